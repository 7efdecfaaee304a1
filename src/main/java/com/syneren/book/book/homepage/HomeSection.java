/*
 * A data holder for a home-page section: an int type plus a list of child entries, each itself an
 * adapter item with two texts, an image URL and its own tracking info.
 */
package com.syneren.book.book.homepage;

import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.stats.TrackingInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeSection implements AdapterItem {
    public int type;
    public List<HomeSectionItem> items;
    public TrackingInfo tracker;

    public HomeSection(int type) {
        this.type = type;
        // Starts as an empty mutable list, so callers can add entries right after construction
        // without a null check.
        this.items = new ArrayList<>();
    }

    public static class HomeSectionItem implements AdapterItem {
        public String title;
        public String subtitle;
        public String imageUrl;
        /**
         * Not set by the constructor, so it stays null until assigned separately.
         */
        public TrackingInfo tracker;

        public HomeSectionItem(String title, String subtitle, String imageUrl) {
            this.title = title;
            this.subtitle = subtitle;
            this.imageUrl = imageUrl;
        }
    }
}
