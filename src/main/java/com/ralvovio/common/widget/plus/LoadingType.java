package com.ralvovio.common.widget.plus;

/** What the current load is for: the first page, a pull-to-refresh, or the next page. */
public enum LoadingType {
    Get, Refresh, More
}
