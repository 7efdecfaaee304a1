package com.syneren.book.reader.note;

import android.support.annotation.WorkerThread;

import com.syneren.android.log.Logger;
import com.syneren.book.common.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the notes and marks of the signed-in user, read from the `book_note` table by
 * loadForUser.
 */
public class NoteManager {

    private static final String TAG = "NoteManager";
    private static final NoteManager INSTANCE = new NoteManager();

    private final List<BookNoteModel> notes = new ArrayList<>();

    public static NoteManager getInstance() {
        return INSTANCE;
    }

    private NoteManager() {
    }

    /**
     * Replaces the held notes and marks with the user's.
     */
    @WorkerThread
    public synchronized void loadForUser(long uid) {
        List<BookNoteModel> list = AppDatabase.getInstance().noteDao().getNotes(uid);
        notes.clear();
        notes.addAll(list);
        Logger.info(TAG, "loadForUser: " + list.size() + " notes of user " + uid);
    }
}
