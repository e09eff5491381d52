/*
 * Base contract for presenters: start() is their single shared entry point.
 */
package com.jalnevo.ynf.mvp.presenter;

public interface BasePresenter {
    void start();
}
