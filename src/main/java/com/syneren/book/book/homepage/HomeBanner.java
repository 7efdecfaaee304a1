/*
 * A plain data holder for one banner entry that can be placed in an adapter list; the constructor
 * fills only the four text fields.
 */
package com.syneren.book.book.homepage;

import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.stats.TrackingInfo;

public class HomeBanner implements AdapterItem {
    public String id;
    public String name;
    public String coverUrl;
    public String jumpType;
    /**
     * Not set by the constructor, so it stays null until assigned separately.
     */
    public TrackingInfo tracker;

    public HomeBanner(String id, String name, String coverUrl, String jumpType) {
        this.id = id;
        this.name = name;
        this.coverUrl = coverUrl;
        this.jumpType = jumpType;
    }
}
