package com.syneren.book.reader.stats;

import java.util.List;

/**
 * Reading times (`read_time`) and chapter reading history (`read_history`) kept until uploaded.
 */
public interface ReadStatsDao {

    void saveReadTime(ReadTime stats);

    void saveReadHistory(ReadHistory history);

    /**
     * Deletes the rows with these ids.
     */
    void deleteReadHistory(ReadHistory... historyList);

    /**
     * Every history row of the user; empty, not null, when there is none.
     */
    List<ReadHistory> queryReadHistory(long uid);
}
