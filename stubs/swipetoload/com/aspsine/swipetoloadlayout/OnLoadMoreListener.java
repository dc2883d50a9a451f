// Stand-in for SwipeToLoadLayout 1.0.4 (com.github.Aspsine:SwipeToLoadLayout), OnLoadMoreListener.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
