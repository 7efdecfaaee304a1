package com.syneren.book.book.homepage;

import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.BaseAdapter;

import java.util.List;

/**
 * A home page section: a row of the page list whose books are the rows of its own inner list.
 */
public class HomeItemBase<T extends AdapterItem> implements AdapterItem {
    public List<T> items;

    /**
     * Server time minus device time in milliseconds, for the section's countdown.
     */
    public long jet;

    /**
     * The inner adapter of the holder that last bound this section.
     */
    public BaseAdapter adapter;

    /**
     * One book of a section.
     */
    public static class HomeItemBaseEntry implements AdapterItem {
        public long id;
        public String name;
        /**
         * "limited_free" picks the free mark and lets ChargePresenter open the book without a
         * purchase.
         */
        public String payType;
        /**
         * 0 not downloaded, 1 downloading, 2 ready to read.
         */
        public int downloadState;
    }
}
