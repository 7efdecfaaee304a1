package com.syneren.android.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.syneren.android.log.Logger;

import java.lang.reflect.Type;

/**
 * One shared Gson. Text that is not valid JSON for the type gives null (and a log line), so
 * callers only check for null.
 */
public class GsonUtil {

    private static final String TAG = "GsonUtil";
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            Logger.e(TAG, "fromJson " + type.getName(), e);
            return null;
        }
    }

    /**
     * For generic types, e.g. a TypeToken's getType().
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            Logger.e(TAG, "fromJson " + type, e);
            return null;
        }
    }
}
