package com.syneren.book.book.homepage;

import com.syneren.book.base.stats.TrackingInfo;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.BaseAdapter;
import com.syneren.book.book.charge.ChargeContract;

import java.util.ArrayList;
import java.util.List;

/**
 * A limited free or limited discount section: a title, a countdown to endTime and a grid of
 * books.
 */
public class LimitedDiscountData implements AdapterItem {
    public TrackingInfo trackInfo;
    /**
     * The inner adapter of the holder that last bound this section.
     */
    public BaseAdapter adapter;
    public String title;
    /**
     * End of the offer in milliseconds; 0 or less hides the countdown.
     */
    public long endTime;
    /**
     * Server time minus device time in milliseconds.
     */
    public long jet;
    public List<LimitedDiscountBook> books = new ArrayList<>();

    public LimitedDiscountData(String title, long endTime, long jet) {
        this.title = title;
        this.endTime = endTime;
        this.jet = jet;
    }

    public static class LimitedDiscountBook implements AdapterItem {
        public TrackingInfo trackInfo;
        public long bookId;
        public String bookName;
        public String coverUrl;
        public String markText;
        public String payType;
        public String jumpType;
        public boolean showDownload;
        /**
         * 0 not downloaded, 1 downloading, 2 ready to read.
         */
        public int downloadState;
        /**
         * Buys or opens the book when the download icon is tapped; null shows no reaction.
         */
        public ChargeContract downloadListener;

        public LimitedDiscountBook(long bookId, String bookName, String coverUrl, String markText,
                                   String payType, String jumpType, boolean showDownload) {
            this.bookId = bookId;
            this.bookName = bookName;
            this.coverUrl = coverUrl;
            this.markText = markText;
            this.payType = payType;
            this.jumpType = jumpType;
            this.showDownload = showDownload;
        }
    }
}
