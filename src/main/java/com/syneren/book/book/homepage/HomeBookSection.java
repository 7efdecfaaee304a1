/*
 * Describes one homepage book section: a header with a column id, title, subtitle and a start and
 * end time, plus an inherited items list that the constructor starts empty. Each book entry is a
 * HomeBookSectionItem whose id and name go into fields inherited from HomeItemBaseEntry. The
 * remaining display, tracking and charge fields are public and set directly by whoever builds the
 * section.
 */
package com.syneren.book.book.homepage;

import com.syneren.book.base.stats.TrackingInfo;
import com.syneren.book.book.charge.ChargeContract;

import java.util.ArrayList;
import java.util.List;

public class HomeBookSection extends HomeItemBase<HomeBookSection.HomeBookSectionItem> {
    public int columnId;
    public String title;
    public String subtitle;
    public long startTime;
    public long endTime;

    public TrackingInfo bookSource;

    public HomeBookSection(int columnId, String title, String subtitle, long startTime, long endTime) {
        this.columnId = columnId;
        this.title = title;
        this.subtitle = subtitle;
        this.startTime = startTime;
        this.endTime = endTime;
        // items is inherited; it starts empty here, and entries are added to it afterwards.
        items = new ArrayList<>();
    }


    public static class HomeBookSectionItem extends HomeItemBase.HomeItemBaseEntry {
        public String title;
        public String author;
        public String coverUrl;
        public String description;
        /**
         * category has no constructor parameter, so it stays null unless it is assigned.
         */
        public String category;
        public String endStatus;
        public List<String> tags;
        public String label;
        public String jumpType;
        public TrackingInfo source;

        public boolean showDownload;
        public ChargeContract action;

        /**
         * Title comes before name here, unlike the other section item types. source, showDownload and
         * action are not set here and keep their defaults until assigned.
         */
        public HomeBookSectionItem(long id, String title, String name, String author, String coverUrl, String description, String endStatus, List<String> tags, String label, String jumpType) {
            this.id = id;
            this.name = name;
            this.title = title;
            this.author = author;
            this.coverUrl = coverUrl;
            this.description = description;
            this.endStatus = endStatus;
            this.tags = tags;
            this.label = label;
            this.jumpType = jumpType;
        }
    }
}
