package com.syneren.book.view;

/**
 * Receives the actions of the multi-choice bar.
 */
public interface MultiChoiceListener {

    enum Action {
        DELETE,
        SELECT_ALL,
        SELECT_NONE,
        CANCEL
    }

    void onAction(Action action);
}
