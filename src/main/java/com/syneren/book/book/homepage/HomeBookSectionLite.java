/*
 * Holds a banner-style homepage section: a banner id, title, image and start and end times, with
 * HomeBookSectionLiteItem entries in an items list that the constructor starts empty. Each entry
 * carries a title, subtitle, image and url on top of the inherited id and name. Its tracking,
 * charge and download fields are public and filled in after construction.
 */
package com.syneren.book.book.homepage;

import com.syneren.book.base.stats.TrackingInfo;
import com.syneren.book.book.charge.ChargeContract;

import java.util.ArrayList;

public class HomeBookSectionLite extends HomeItemBase<HomeBookSectionLite.HomeBookSectionLiteItem> {
    public int bannerId;
    public String bannerTitle;
    public String bannerImage;
    public long startTime;
    public long endTime;

    public TrackingInfo statsInfo;

    public HomeBookSectionLite(int bannerId, String bannerTitle, String bannerImage, long startTime, long endTime) {
        this.bannerId = bannerId;
        this.bannerTitle = bannerTitle;
        this.bannerImage = bannerImage;
        this.startTime = startTime;
        this.endTime = endTime;
        // The inherited items list starts empty; callers append entries after construction.
        items = new ArrayList<>();
    }

    public static class HomeBookSectionLiteItem extends HomeItemBase.HomeItemBaseEntry {
        public String title;
        public String subtitle;
        public String imageUrl;
        /**
         * url is stored as given; nothing here checks or parses it.
         */
        public String url;
        public String label;
        public String jumpType;
        public TrackingInfo statsInfo;
        public ChargeContract action;
        public boolean showDownload;

        /**
         * Name comes before title here. statsInfo, action and showDownload are not set by this
         * constructor and stay null or false until assigned.
         */
        public HomeBookSectionLiteItem(long id, String name, String title, String subtitle, String imageUrl, String url) {
            this.id = id;
            this.name = name;
            this.title = title;
            this.subtitle = subtitle;
            this.imageUrl = imageUrl;
            this.url = url;
        }
    }
}
