package com.syneren.book.base.stats;

/**
 * Where a tracked item sits, carried by list items and sections and passed to Analytics.
 * reported and exposed are set by the view holders once an item's show or exposure has been
 * reported, so a rebind does not report it again.
 */
public class TrackingInfo {
    public long id;
    public String name;
    public int position;
    public String page;
    public String source;

    public boolean reported;
    public boolean exposed;

    public TrackingInfo(long id, String name, int position, String page, String source) {
        this.id = id;
        this.name = name;
        this.position = position;
        this.page = page;
        this.source = source;
    }

    @Override
    public String toString() {
        return "TrackingInfo{id=" + id + ", name=" + name + ", position=" + position
                + ", page=" + page + ", source=" + source + "}";
    }
}
