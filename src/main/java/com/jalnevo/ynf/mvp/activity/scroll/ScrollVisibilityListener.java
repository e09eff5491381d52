/*
 * The pair of callbacks HideOnScrollListener invokes when content should reappear or hide.
 */
package com.jalnevo.ynf.mvp.activity.scroll;

public interface ScrollVisibilityListener {
  public void onShow();
  public void onHide();
}
