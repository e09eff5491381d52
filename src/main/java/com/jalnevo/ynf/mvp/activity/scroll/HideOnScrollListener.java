/*
 * Turns RecyclerView scroll deltas into hide and show calls on a ScrollVisibilityListener,
 * starting visible and flipping only after enough scrolling in one direction.
 */
package com.jalnevo.ynf.mvp.activity.scroll;

import android.support.v7.widget.RecyclerView;

public class HideOnScrollListener extends RecyclerView.OnScrollListener {

  private static final int THRESHOLD = 20;//阀值

  private ScrollVisibilityListener listener;

  private int scrolledDistance = 0;

  private boolean visible = true;

  public HideOnScrollListener(ScrollVisibilityListener listener) {
    super();

    this.listener = listener;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);

    // The check runs before dy is added, so a flip fires on the event after the total passes 20.
    // While visible, dy 15 then 10 reaches 25, and the hide fires on the third event.
    if (scrolledDistance > THRESHOLD && visible) {
      visible = false;
      listener.onHide();
      scrolledDistance = 0;
    } else if (scrolledDistance < -THRESHOLD && visible == false) {
      visible = true;
      listener.onShow();
      scrolledDistance = 0;
    }

    if ((visible && dy > 0) || (visible == false && dy < 0)) {
      scrolledDistance += dy;
    }
  }
}
