package com.ralvovio.demo;

public class FeatureFlags {
    public static final int STATUS_BAR_STYLE_NORMAL = 0;
    public static final int STATUS_BAR_STYLE_FULL = 1;
    /** The status bar style in use; the full style draws the content under the status bar. */
    public static final int STATUS_BAR_STYLE = STATUS_BAR_STYLE_NORMAL;
    /** Whether the mine tab shows the website row. */
    public static final boolean showWebsite = true;
}
