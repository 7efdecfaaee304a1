/*
 * Splits a chapter list into consecutive groups of GROUP_SIZE chapters, each titled with its
 * 1-based first and last chapter numbers.
 */
package com.syneren.book.book.download;

import com.syneren.book.book.catalog.CatalogChapter;
import com.syneren.book.util.DimenUtils;

import net.hzread.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's chapters cut into groups of GROUP_SIZE, in reading order, for choosing them group by
 * group.
 */
public class ChapterGroups {

    private static final int GROUP_SIZE = 20;

    public static class GroupHolder {
        /**
         * Such as "第21-40章".
         */
        public String title;
        public List<CatalogChapter> chapters = new ArrayList<>();
    }

    public static List<GroupHolder> group(List<CatalogChapter> chapters) {
        List<GroupHolder> groups = new ArrayList<>();
        // With 45 chapters the groups hold 1-20, 21-40 and 41-45, the last one shorter; an empty
        // list gives no groups, and each group copies its slice into its own list.
        for (int start = 0; start < chapters.size(); start += GROUP_SIZE) {
            int end = Math.min(start + GROUP_SIZE, chapters.size());
            GroupHolder group = new GroupHolder();
            group.title = DimenUtils.getFormattedString(R.string.download_group_title, start + 1, end);
            group.chapters.addAll(chapters.subList(start, end));
            groups.add(group);
        }
        return groups;
    }
}
