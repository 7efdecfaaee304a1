package com.syneren.book.base.config;

import com.syneren.android.util.DiscountUtils;
import com.syneren.network.ServiceBean;

/**
 * One tier of the batch discount: buying at least chapterSize locked chapters at once costs
 * discountRate percent of their price (100 = full price).
 */
@ServiceBean
public class BatchDiscount {
    public int chapterSize;
    public int discountRate;

    /**
     * The rate on the ten-point scale used for discounts: 85 gives "8.5", 80 gives "8".
     */
    public String getStrDiscount() {
        return DiscountUtils.formatDiscount(discountRate);
    }
}
