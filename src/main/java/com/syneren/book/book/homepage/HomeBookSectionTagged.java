/*
 * Models a tagged homepage section whose header holds a section id, title, subtitle and start and
 * end times, with HomeBookSectionTaggedItem entries kept in the inherited items list. Each entry
 * adds an author, a cover, a tag list and an end status to the inherited id and name. Its
 * tracking, charge and download fields stay public for the caller to fill.
 */
package com.syneren.book.book.homepage;

import com.syneren.book.base.stats.TrackingInfo;
import com.syneren.book.book.charge.ChargeContract;

import java.util.ArrayList;
import java.util.List;

public class HomeBookSectionTagged extends HomeItemBase<HomeBookSectionTagged.HomeBookSectionTaggedItem> {
    public int sectionId;
    public String title;
    public String subtitle;
    public long startTime;
    public long endTime;

    public TrackingInfo statsInfo;

    public HomeBookSectionTagged(int sectionId, String title, String subtitle, long startTime, long endTime) {
        this.sectionId = sectionId;
        this.title = title;
        this.subtitle = subtitle;
        this.startTime = startTime;
        this.endTime = endTime;
        // Starts with an empty inherited items list, to which entries are added later.
        items = new ArrayList<>();
    }

    public static class HomeBookSectionTaggedItem extends HomeItemBase.HomeItemBaseEntry {
        public String title;
        public String author;
        public String coverUrl;
        public List<String> tags;
        public String endStatus;
        public String label;
        /**
         * jumpType has no constructor parameter, so it stays null until it is assigned.
         */
        public String jumpType;
        public TrackingInfo statsInfo;

        public ChargeContract action;
        public boolean showDownload;

        /**
         * Parameter order is name, title, author, and tags come before endStatus. statsInfo,
         * action and showDownload keep their defaults until the caller sets them.
         */
        public HomeBookSectionTaggedItem(long id, String name, String title, String author, String coverUrl, List<String> tags, String endStatus, String label) {
            this.id = id;
            this.name = name;
            this.title = title;
            this.author = author;
            this.coverUrl = coverUrl;
            this.tags = tags;
            this.endStatus = endStatus;
            this.label = label;
        }
    }
}
