package com.syneren.book.util;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {

    /**
     * The status bar height in pixels, from the system dimension; 0 if the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
