package com.syneren.book.book.homepage;

import com.syneren.book.base.stats.TrackingInfo;

import java.util.List;

/**
 * A column of books, one per row: cover on the left, name, author and description beside it.
 */
public class HomeBookItem extends HomeItemBase<HomeBookItem.HomeBookItemEntry> {

    public static class HomeBookItemEntry extends HomeItemBase.HomeItemBaseEntry {
        public String author;
        public String description;
        public String coverUrl;
        public String category;
        public String endStatus;
        /**
         * Text of the corner mark; empty for none.
         */
        public String label;
        /**
         * Only the first tag is shown.
         */
        public List<String> tags;
        public TrackingInfo statsInfo;

        /**
         * statsInfo is left null for the caller to set.
         */
        public HomeBookItemEntry(long id, String author, String name, String description, String coverUrl,
                                 String category, String endStatus, String label, List<String> tags) {
            this.id = id;
            this.author = author;
            this.name = name;
            this.description = description;
            this.coverUrl = coverUrl;
            this.category = category;
            this.endStatus = endStatus;
            this.label = label;
            this.tags = tags;
        }
    }
}
