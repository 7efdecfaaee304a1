package com.syneren.book.reader.model.remote;

import com.syneren.book.reader.model.Book;

/**
 * A book on the server, known by its id; its chapters are RemoteChapters from the catalog.
 */
public class RemoteBook extends Book {

    private final long bookId;
    private String name;
    private String author;
    private String coverUrl;
    private String shortDesc;

    public RemoteBook(long bookId) {
        this.bookId = bookId;
    }

    @Override
    public long getBookId() {
        return bookId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * The one-line description that lists show.
     */
    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }
}
