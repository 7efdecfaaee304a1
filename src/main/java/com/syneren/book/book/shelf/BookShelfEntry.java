package com.syneren.book.book.shelf;

/**
 * One book of the shelf grid, made from a BookShelfRecord. bookId and path come from BookShelfItem
 * and are not declared again, so findPosition reads the same fields. selectable is set while the
 * shelf is in select mode, selected when the entry is picked there.
 */
public class BookShelfEntry extends BookShelfItem {
    String bookName;
    String image;
    int bookType;
    boolean isUpdate;
    boolean selected;
    boolean selectable;

    @Override
    public String toString() {
        return "BookShelfEntry{bookId=" + bookId + ", bookName=" + bookName + ", path=" + path + ", bookType="
                + bookType + ", isUpdate=" + isUpdate + ", selected=" + selected + '}';
    }
}
