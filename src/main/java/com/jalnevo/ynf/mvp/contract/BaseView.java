/*
 * Base for every view contract here: the view is handed the presenter of type T that drives it.
 */
package com.jalnevo.ynf.mvp.contract;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
