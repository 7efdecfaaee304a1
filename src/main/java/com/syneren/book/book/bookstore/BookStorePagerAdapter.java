package com.syneren.book.book.bookstore;

import android.support.v4.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * The book store's tabs, one TopTabFragment each; getPage gives the tab's fragment once it exists.
 */
public class BookStorePagerAdapter extends FragmentPagerItemAdapter {

    public BookStorePagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }
}
