package com.syneren.book.reader.stats;

import java.util.List;

/**
 * The recent-reads list (`read_track`), one row per book and not per user.
 */
public interface ReadStatsEntryDao {

    /**
     * Inserts the track, or replaces the one of the same book.
     */
    void saveTrack(ReadTrack track);

    /**
     * Every track, the most recently opened first; empty, not null, when there is none.
     */
    List<ReadTrack> getTracks();
}
