package com.ralvovio.demo;

/** Resource ids of type xml, taken from the generated R. */
public final class XmlRes {
    public static final int pref_settings_ = R.xml.pref_settings_;
}
