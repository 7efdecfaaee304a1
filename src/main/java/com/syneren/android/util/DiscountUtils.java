package com.syneren.android.util;

import java.text.DecimalFormat;

/**
 * Number parsing for uri parameters and the display of discount rates.
 */
public class DiscountUtils {

    /**
     * The number in text, or defaultValue when text is null or not an int.
     */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The number in text, or defaultValue when text is null or not a long.
     */
    public static long parseLong(String text, long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * A rate in percent shown on the ten-point scale used for discounts: 85 gives "8.5", 80 gives
     * "8".
     */
    public static String formatDiscount(int rate) {
        return new DecimalFormat("#.#").format(rate / 10.0f);
    }
}
