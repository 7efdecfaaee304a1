package com.syneren.book.reader.model.local;

import com.syneren.book.reader.model.Book;

/**
 * A text file on the device, known by its path (a file path, or a content or file uri as the
 * shelf keeps it). Its chapters are the file's sections, with ids from 1 in file order.
 */
public class LocalBook extends Book {

    private final String path;
    private final String name;

    public LocalBook(String path, String name) {
        this.path = path;
        this.name = name;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return name;
    }
}
