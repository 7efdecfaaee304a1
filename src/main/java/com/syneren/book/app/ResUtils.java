package com.syneren.book.app;

import android.support.annotation.StringRes;

import com.syneren.android.util.AppContext;

/**
 * Resources read through the application context, for code that holds no Context.
 */
public class ResUtils {

    public static String getString(@StringRes int resId) {
        return AppContext.getContext().getString(resId);
    }
}
