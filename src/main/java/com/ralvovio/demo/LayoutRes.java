package com.ralvovio.demo;

/** Resource ids of type layout, taken from the generated R. */
public final class LayoutRes {
    public static final int plus_frame_refresh_empty = R.layout.plus_frame_refresh_empty;
    public static final int plus_frame_refresh_error = R.layout.plus_frame_refresh_error;
    public static final int plus_frame_refresh_loading = R.layout.plus_frame_refresh_loading;
    public static final int plus_layout_classic_refresh = R.layout.plus_layout_classic_refresh;
    public static final int plus_recycler_footerview = R.layout.plus_recycler_footerview;
}
