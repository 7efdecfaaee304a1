package com.syneren.book.reader.model.local;

import com.syneren.book.reader.model.Book;

/**
 * A text file on the device, known by its path (a file path, or a content or file uri as the
 * shelf keeps it). Its chapters are the file's sections, with ids from 1 in file order.
 */
public class LocalBook extends Book {

    private final String path;
    private String name;

    /**
     * The name is the file's, once the file is read.
     */
    public LocalBook(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
