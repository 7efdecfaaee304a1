/*
 * Every public method funnels into log, which writes one line of the form "kind: name" followed by
 * the parameters. params and with build the parameter maps as LinkedHashMaps, so keys print in the
 * order given. The methods differ only in the kind they use (page, event, book, read, error,
 * exposure, click, route, source, request) and in which parameters they pack. Nothing is kept
 * between calls.
 */
package com.syneren.book.base.stats;

import com.syneren.android.log.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's analytics events. No analytics service is called: every event is written to the
 * Logger under the tag "Analytics", with its kind, name and parameters.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    // Pages

    public static void trackPage(String page) {
        log("page", page, null);
    }

    public static void trackPage(String page, String key, String value) {
        // One pair gives a map holding just that key; a null key or value is still logged, as
        // null.
        log("page", page, params(key, value));
    }

    // Events

    public static void trackEvent(String event) {
        log("event", event, null);
    }

    public static void trackEvent(String event, Map<String, String> params) {
        log("event", event, params);
    }

    public static void trackEvent(String event, String page) {
        // The page goes first as the only parameter; a null page gives an empty map and so a bare
        // event line.
        log("event", event, with("page", page, null));
    }

    public static void trackEvent(String event, String key, String value) {
        log("event", event, params(key, value));
    }

    public static void trackEvent(String event, String page, Map<String, String> params) {
        log("event", event, with("page", page, params));
    }

    /**
     * An event with a number, such as a price.
     */
    public static void trackEvent(String event, String page, Map<String, String> params, int value) {
        // with returns a new map, so adding value leaves the caller's params untouched; a value
        // key already in params is overwritten.
        Map<String, String> all = with("page", page, params);
        all.put("value", String.valueOf(value));
        log("event", event, all);
    }

    public static void trackLogin(String grantType, boolean hasGuest) {
        log("event", "login", params("grant_type", grantType, "has_guest", String.valueOf(hasGuest)));
    }

    public static void onCatalogItemClick() {
        log("event", "catalog_item_click", null);
    }

    // Books

    /**
     * A book event, such as added to the shelf or downloaded.
     */
    public static void logBookEvent(long bookId, String bookName, String event, String page) {
        log("book", event, params("page", page, "book_id", String.valueOf(bookId), "book_name", bookName));
    }

    public static void logAddToShelf(long bookId, String bookName, String page, String source) {
        log("book", "add_to_shelf", params("page", page, "source", source,
                "book_id", String.valueOf(bookId), "book_name", bookName));
    }

    // Reader

    public static void reportChapterRead(String bookName, String bookId, String chapterId) {
        // bookId is a String here and is logged as given, unlike logBookEvent, which converts a
        // long.
        log("read", "chapter_read", params("book_name", bookName, "book_id", bookId, "chapter_id", chapterId));
    }

    public static void reportReadTime(String bookName, String bookId, String theme, long duration) {
        log("read", "read_time", params("book_name", bookName, "book_id", bookId, "theme", theme,
                "duration", String.valueOf(duration)));
    }

    public static void reportOpenError(String book, Throwable throwable) {
        log("error", "open_error", params("book", book, "error", String.valueOf(throwable)));
    }

    public static void reportPositionError(String book, String position, Throwable throwable) {
        log("error", "position_error", params("book", book, "position", position,
                "error", String.valueOf(throwable)));
    }

    // Exposures and clicks of tracked sections and items

    public static void reportModuleExposure(String module, String key, String value) {
        log("exposure", module, params(key, value));
    }

    public static void reportExposure(TrackingInfo info) {
        // The info is logged through its toString, which lists id, name, position, page and
        // source; a null info logs as the text null.
        log("exposure", "module", params("info", String.valueOf(info)));
    }

    public static void reportItemExposure(TrackingInfo info, int position, String name, long bookId) {
        log("exposure", "item", itemParams(info, position, name, bookId));
    }

    public static void reportItemClick(TrackingInfo info, int position, String name, long bookId) {
        log("click", "item", itemParams(info, position, name, bookId));
    }

    // Routes and requests

    public static void trackRoute(String path, String source) {
        log("route", path, params("source", source));
    }

    public static void trackSource(String source) {
        log("source", source, null);
    }

    public static void trackRequest(String url, String partition, Map<String, String> params) {
        log("request", url, with("partition", partition, params));
    }

    private static Map<String, String> itemParams(TrackingInfo info, int position, String name, long bookId) {
        return params("info", String.valueOf(info), "position", String.valueOf(position),
                "name", name, "book_id", String.valueOf(bookId));
    }

    /**
     * A copy of params with key first; a null value is left out.
     */
    private static Map<String, String> with(String key, String value, Map<String, String> params) {
        // For example, with("page", "home", {a=1}) gives {page=home, a=1}; a page key inside
        // params would replace home while keeping first place.
        Map<String, String> all = new LinkedHashMap<>();
        if (value != null) {
            all.put(key, value);
        }
        if (params != null) {
            all.putAll(params);
        }
        return all;
    }

    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new LinkedHashMap<>();
        // Pairs each key with the value after it; an odd count drops the last key, so params("a",
        // "1", "b") gives {a=1}. A repeated key keeps the later value.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    private static void log(String kind, String name, Map<String, String> params) {
        // A null or empty map prints only kind and name, such as "event: catalog_item_click";
        // otherwise the map's toString follows, such as "event: login {grant_type=…,
        // has_guest=false}".
        if (params == null || params.isEmpty()) {
            Logger.info(TAG, kind + ": " + name);
        } else {
            Logger.info(TAG, kind + ": " + name + " " + params);
        }
    }
}
