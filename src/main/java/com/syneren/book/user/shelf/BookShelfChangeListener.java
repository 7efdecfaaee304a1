package com.syneren.book.user.shelf;

import java.util.List;

/**
 * Told of shelf changes by BookShelfManager, always on the main thread.
 */
public interface BookShelfChangeListener {

    /**
     * Records were put on the shelf (isAdd) or taken off it.
     */
    void onRecordsChanged(boolean isAdd, List<BookShelfRecord> records);

    /**
     * Records already on the shelf were saved again and are now the latest.
     */
    void onRecordsAdded(List<BookShelfRecord> records);

    /**
     * The shelf was synced with the server; records is the whole shelf, latest first.
     */
    void onSyncRecords(List<BookShelfRecord> records);
}
