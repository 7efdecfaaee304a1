package com.syneren.book.book.bookstore.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of one filter row, in the order they are shown.
 */
public class FilterGroup {
    public List<FilterOption> options = new ArrayList<>();

    /**
     * One option: its label, the category id it stands for (0 for the other filters), and the
     * request parameter it sets (key) to value.
     */
    public static class FilterOption {
        public String name;
        public int id;
        public String key;
        public String value;
        public boolean selected;

        public FilterOption(String name, int id, String key, String value, boolean selected) {
            this.name = name;
            this.id = id;
            this.key = key;
            this.value = value;
            this.selected = selected;
        }
    }
}
