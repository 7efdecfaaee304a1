package com.syneren.book.reader.stats;

import android.support.annotation.WorkerThread;

import com.syneren.book.common.db.AppDatabase;

import java.util.List;

/**
 * The recent-reads list: the reader adds a track when a remote book opens, the open-history list
 * reads them.
 */
public class ReadTrackManager {

    private static final ReadTrackManager INSTANCE = new ReadTrackManager();

    public static ReadTrackManager getInstance() {
        return INSTANCE;
    }

    private ReadTrackManager() {
    }

    /**
     * The tracks, the most recently opened book first.
     */
    @WorkerThread
    public List<ReadTrack> getTracks() {
        return AppDatabase.getInstance().readStatsEntryDao().getTracks();
    }

    /**
     * Puts the book at the top of the list, replacing its earlier track.
     */
    @WorkerThread
    public void addTrack(ReadTrack track) {
        AppDatabase.getInstance().readStatsEntryDao().saveTrack(track);
    }
}
