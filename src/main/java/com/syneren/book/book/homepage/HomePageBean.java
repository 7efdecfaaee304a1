package com.syneren.book.book.homepage;

import com.syneren.network.ServiceBean;

import java.util.List;

/**
 * One tab of the home, free, page-list or book store pages. The server fills the modules of the
 * tab it was asked for (by pageId, or its default one) and leaves the others null; such a tab asks
 * for its own modules by its id when it is first shown.
 */
@ServiceBean
public class HomePageBean {
    public long id;
    public String title;
    public List<ModuleBean> modules;
    /**
     * The channels a book store tab switches between; null elsewhere.
     */
    public List<ChannelBean> channels;
    /**
     * Set on the tabs of a page list: the pageType to ask for the tab again.
     */
    public String pageType;

    /**
     * One section of a page. type picks its row: one_plus_four, row_two, row_three,
     * limited_discount or column on the home pages; entry or category in the book store.
     */
    @ServiceBean
    public static class ModuleBean {
        public long id;
        public String type;
        public String title;
        /**
         * Where "more" leads, as a route (syneren://.../booklist?id=...); empty for none.
         */
        public String linkUrl;
        /**
         * Start and end of a limited offer in milliseconds, 0 when the section has none.
         */
        public long startTime;
        public long endTime;
        public List<ItemBean> items;
    }

    @ServiceBean
    public static class ItemBean {
        public long bookId;
        public String name;
        public String author;
        public String coverUrl;
        public String shortDesc;
        public String category;
        public String endStatus;
        public List<String> tags;
        /**
         * Text of the corner mark, e.g. 限免; empty for none.
         */
        public String mark;
        public String payType;
        /**
         * "reader" opens the book in the reader, anything else its detail page.
         */
        public String jumpType;
        public boolean showDownload;
        public String linkUrl;
    }

    @ServiceBean
    public static class ChannelBean {
        public String name;
        public String channel;
        /**
         * True for the channel whose modules the answer holds.
         */
        public boolean picked;
    }
}
