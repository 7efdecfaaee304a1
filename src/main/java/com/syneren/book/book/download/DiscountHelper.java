package com.syneren.book.book.download;

import android.support.annotation.Nullable;

import com.syneren.android.util.DiscountUtils;
import com.syneren.book.base.config.BatchDiscount;
import com.syneren.book.util.DimenUtils;

import net.hzread.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Which batch discount tier applies to a number of chapters bought at once. Rates are percents
 * (100 = full price); a tier counts only when it is below the book's own rate.
 */
public class DiscountHelper {

    /**
     * The book's own discount and the tiers that beat it, such as "本书9折，满10章8折"; empty when
     * there is neither. discounts may be null.
     */
    public static CharSequence buildDiscountTip(int bookDiscount, @Nullable List<BatchDiscount> discounts) {
        List<String> parts = new ArrayList<>();
        if (bookDiscount < 100) {
            parts.add(DimenUtils.getFormattedString(R.string.download_discount_tip_book,
                    DiscountUtils.formatDiscount(bookDiscount)));
        }
        if (discounts != null) {
            for (BatchDiscount discount : discounts) {
                if (discount.discountRate < bookDiscount) {
                    parts.add(DimenUtils.getFormattedString(R.string.download_discount_tip_batch,
                            discount.chapterSize, discount.getStrDiscount()));
                }
            }
        }
        StringBuilder tip = new StringBuilder();
        for (String part : parts) {
            if (tip.length() > 0) {
                tip.append('，');
            }
            tip.append(part);
        }
        return tip;
    }

    /**
     * The lowest-rate tier that buyCount chapters reach; null when none beats the book's rate.
     */
    @Nullable
    public static BatchDiscount findCurrentDiscount(int buyCount, int bookDiscount, @Nullable List<BatchDiscount> discounts) {
        BatchDiscount current = null;
        if (discounts != null) {
            for (BatchDiscount discount : discounts) {
                if (discount.chapterSize <= buyCount && discount.discountRate < bookDiscount
                        && (current == null || discount.discountRate < current.discountRate)) {
                    current = discount;
                }
            }
        }
        return current;
    }

    /**
     * The smallest tier above buyCount chapters whose rate beats both the book's and the current
     * tier's; null when there is none.
     */
    @Nullable
    public static BatchDiscount findNextDiscount(int buyCount, int bookDiscount, @Nullable List<BatchDiscount> discounts) {
        BatchDiscount current = findCurrentDiscount(buyCount, bookDiscount, discounts);
        int rate = current == null ? bookDiscount : current.discountRate;
        BatchDiscount next = null;
        if (discounts != null) {
            for (BatchDiscount discount : discounts) {
                if (discount.chapterSize > buyCount && discount.discountRate < rate
                        && (next == null || discount.chapterSize < next.chapterSize)) {
                    next = discount;
                }
            }
        }
        return next;
    }
}
