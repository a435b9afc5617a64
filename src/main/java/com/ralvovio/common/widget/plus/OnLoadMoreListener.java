package com.ralvovio.common.widget.plus;

/** Called when a list reaches its end while loading more is enabled. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
