package com.ralvovio.demo;

import java.util.Locale;

public class PriceFormatter {
    /**
     * An amount in cents as yuan with two decimals: 1250 gives "￥12.50".
     */
    public static String formatPrice(long cents) {
        return String.format(Locale.US, "\uffe5%.2f", cents / 100.0);
    }
}
