package com.syneren.book.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.syneren.android.util.AppContext;

/**
 * Resource values read through the application context.
 */
public class DimenUtils {

    /**
     * The colour as an Integer: some callers call intValue() on it, the rest unbox it.
     */
    public static Integer getColor(int colorResId) {
        return ContextCompat.getColor(AppContext.getContext(), colorResId);
    }

    /**
     * The dimension in pixels, unrounded.
     */
    public static float getDimension(int dimenResId) {
        return getResources().getDimension(dimenResId);
    }

    /**
     * The dimension in whole pixels, rounded as for a size.
     */
    public static int getDimenPx(int dimenResId) {
        return getResources().getDimensionPixelSize(dimenResId);
    }

    public static Drawable getDrawable(int drawableResId) {
        return ContextCompat.getDrawable(AppContext.getContext(), drawableResId);
    }

    public static String getString(int stringResId) {
        return getResources().getString(stringResId);
    }

    public static String getFormattedString(int stringResId, Object... args) {
        return getResources().getString(stringResId, args);
    }

    private static Resources getResources() {
        return AppContext.getContext().getResources();
    }
}
