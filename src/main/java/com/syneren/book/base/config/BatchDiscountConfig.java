/*
 * Keeps one list of discount tiers in a volatile field that the main thread and an io thread
 * share. init reads the saved JSON and then schedules fetch, which replaces the list and saves the
 * server's copy. Both paths go through setDiscounts, so readers only ever see a sorted list. init
 * must run before anything else, because fetch writes to the preferences that init opens.
 */
package com.syneren.book.base.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syneren.android.log.Logger;
import com.syneren.android.util.GsonUtil;
import com.syneren.network.ApiService;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import io.reactivex.schedulers.Schedulers;

import retrofit2.http.GET;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The batch discount tiers the server sets, ordered by chapterSize, smallest first. init shows the
 * tiers kept from the last start at once and fetches them anew on an io thread; the new ones are
 * kept for the next start.
 */
public class BatchDiscountConfig {
    private static final String TAG = "BatchDiscountConfig";
    private static final String PREFS_NAME = "batch_discount";
    private static final String KEY_DISCOUNTS = "discounts";

    private static final BatchDiscountConfig instance = new BatchDiscountConfig();

    @ApiService
    public interface BatchDiscountService {
        @GET("/system/batch-discount/list")
        HttpResultBean<List<BatchDiscount>> getBatchDiscounts();
    }

    /**
     * The list is replaced as a whole, never changed in place, and the field is volatile, so a
     * reader on the main thread sees either the old list or the new sorted one published from the
     * io thread.
     */
    private volatile List<BatchDiscount> discounts;
    private SharedPreferences preferences;

    public static BatchDiscountConfig getInstance() {
        return instance;
    }

    private BatchDiscountConfig() {
    }

    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = preferences.getString(KEY_DISCOUNTS, null);
        // When nothing is saved, as on the first start, the list stays null until the fetch
        // succeeds; saved JSON that cannot be read is logged and likewise leaves it null.
        if (!TextUtils.isEmpty(json)) {
            try {
                setDiscounts(GsonUtil.<List<BatchDiscount>>fromJson(json, new TypeToken<List<BatchDiscount>>() {
                }.getType()));
            } catch (RuntimeException e) {
                Logger.error(TAG, "read saved discounts exception", e);
            }
        }
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        });
    }

    private void fetch() {
        try {
            HttpResultBean<List<BatchDiscount>> result =
                    ServiceFactory.getInstance().create(BatchDiscountService.class).getBatchDiscounts();
            // A failed result or an exception leaves both the shown tiers and the saved JSON as
            // they were, so the last good tiers survive to the next start.
            if (result.isSuccess() && result.getValue() != null) {
                setDiscounts(result.getValue());
                preferences.edit().putString(KEY_DISCOUNTS, GsonUtil.toJson(result.getValue())).apply();
            } else {
                Logger.warn(TAG, "fetch discounts failed: " + result.getMessage());
            }
        } catch (RuntimeException e) {
            Logger.error(TAG, "fetch discounts exception", e);
        }
    }

    private void setDiscounts(List<BatchDiscount> list) {
        // Sorts a copy, so the caller's list keeps its order; tiers of 20, 10 and 50 chapters come
        // out as 10, 20, 50.
        List<BatchDiscount> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<BatchDiscount>() {
            @Override
            public int compare(BatchDiscount a, BatchDiscount b) {
                return a.chapterSize - b.chapterSize;
            }
        });
        discounts = sorted;
    }

    /**
     * Null when no tiers are known.
     */
    @Nullable
    public List<BatchDiscount> getBatchDiscounts() {
        return discounts;
    }
}
