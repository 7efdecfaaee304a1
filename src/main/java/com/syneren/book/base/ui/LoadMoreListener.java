package com.syneren.book.base.ui;

/**
 * Callbacks of LoadMoreAdapter: the footer came into view while more rows may follow, or the user
 * tapped the footer in a state (LoadMoreAdapter.STATE_ERROR: retry).
 */
public interface LoadMoreListener {

    void onLoadMore();

    void onStatusChanged(int status);
}
