package com.ralvovio.demo;

/** Resource ids of type id, taken from the generated R. */
public final class IdRes {
    public static final int ivArrow = R.id.ivArrow;
    public static final int layoutLottie = R.id.layoutLottie;
    public static final int plus_content_view = R.id.plus_content_view;
    public static final int plus_footer_hint = R.id.plus_footer_hint;
    public static final int plus_footer_image = R.id.plus_footer_image;
    public static final int plus_footer_layout = R.id.plus_footer_layout;
    public static final int plus_footer_progress = R.id.plus_footer_progress;
    public static final int plus_recycler_footer = R.id.plus_recycler_footer;
    public static final int progressbar = R.id.progressbar;
    public static final int tvRefresh = R.id.tvRefresh;
}
