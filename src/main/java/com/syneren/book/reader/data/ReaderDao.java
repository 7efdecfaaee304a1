package com.syneren.book.reader.data;

/**
 * The reader's own tables. None yet: nothing the reader does so far is stored here.
 */
public interface ReaderDao {
}
