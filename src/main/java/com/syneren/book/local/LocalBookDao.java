package com.syneren.book.local;

/**
 * Tables of local books. None yet: a local book is read straight from its file each time it opens.
 */
public interface LocalBookDao {
}
