package com.ralvovio.common.widget.plus;

/** Called for a pull-to-refresh and for the error page's retry. */
public interface RefreshListener {
    void onRefresh();
}
