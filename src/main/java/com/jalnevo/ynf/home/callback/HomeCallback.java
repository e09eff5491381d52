/*
 * An interface with no methods, so implementing it adds no behaviour.
 */
package com.jalnevo.ynf.home.callback;

public interface HomeCallback {
}
