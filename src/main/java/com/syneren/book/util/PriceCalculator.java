package com.syneren.book.util;

import java.text.DecimalFormat;

/**
 * Prices in coins after a discount rate, and word counts for display.
 */
public class PriceCalculator {

    /**
     * price at rate percent, rounded half up to whole coins: 15 at 85 gives 13 (12.75).
     */
    public static int applyDiscount(int price, int rate) {
        return (int) ((price * (long) rate + 50) / 100);
    }

    /**
     * Counts under 10000 as they are; larger ones in units of ten thousand with one decimal:
     * 123456 gives "12.3万".
     */
    public static String formatWordCount(long wordCount) {
        if (wordCount < 10000) {
            return String.valueOf(wordCount);
        }
        return new DecimalFormat("#.#").format(wordCount / 10000.0) + "万";
    }
}
