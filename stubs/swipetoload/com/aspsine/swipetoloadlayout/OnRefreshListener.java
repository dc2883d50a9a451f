// Stand-in for SwipeToLoadLayout 1.0.4 (com.github.Aspsine:SwipeToLoadLayout), OnRefreshListener.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
