package com.ralvovio.demo;

/** Resource ids of type dimen, taken from the generated R. */
public final class DimenRes {
    public static final int sizeMargin = R.dimen.sizeMargin;
    public static final int sizeMarginSmall2 = R.dimen.sizeMarginSmall2;
    public static final int sizeMarginStatusBar = R.dimen.sizeMarginStatusBar;
}
