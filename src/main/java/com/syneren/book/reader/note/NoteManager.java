package com.syneren.book.reader.note;

import android.support.annotation.WorkerThread;

import com.syneren.android.log.Logger;
import com.syneren.book.common.db.AppDatabase;
import com.syneren.book.reader.model.Book;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the notes and marks of the signed-in user, read from the `book_note` table by
 * loadForUser, and keeps the table in step as notes are added and deleted. Writes run on RxJava's
 * single scheduler; listeners hear of each on the main thread once it is written.
 */
public class NoteManager {

    public interface NoteListener {
        void onNotesAdded(BookNoteModel... notes);

        void onNotesRemoved(BookNoteModel... notes);

        void onNotesDeleted(BookNoteModel... notes);
    }

    private static final String TAG = "NoteManager";
    private static final NoteManager INSTANCE = new NoteManager();

    private final List<BookNoteModel> notes = new ArrayList<>();
    private long loadedUid = Long.MIN_VALUE;
    private final Set<NoteListener> listeners = new CopyOnWriteArraySet<>();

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
        loadedUid = uid;
        Logger.info(TAG, "loadForUser: " + list.size() + " notes of user " + uid);
    }

    public void addListener(NoteListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NoteListener listener) {
        listeners.remove(listener);
    }

    /**
     * The user's notes in the book, newest first.
     */
    @WorkerThread
    public List<BookNoteModel> getNotes(long uid, Book book) {
        return getNotes(uid, book.getBookId(), book.getPath());
    }

    /**
     * The user's notes in the book (a remote one by id, a local one by path), newest first.
     */
    @WorkerThread
    public List<BookNoteModel> getNotes(long uid, long bookId, String path) {
        return find(uid, bookId, path, false);
    }

    /**
     * The user's marks in the book, newest first.
     */
    @WorkerThread
    public List<BookNoteModel> getMarks(long uid, long bookId, String path) {
        return find(uid, bookId, path, true);
    }

    /**
     * Stores the note or mark; it gets its row id.
     */
    public void add(final BookNoteModel note) {
        write(new Runnable() {
            @Override
            public void run() {
                note.id = AppDatabase.getInstance().noteDao().insert(note);
                if (note.uid == loadedUid) {
                    notes.add(0, note);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                for (NoteListener listener : listeners) {
                    listener.onNotesAdded(note);
                }
            }
        });
    }

    public void delete(final BookNoteModel note) {
        write(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance().noteDao().delete(note.id);
                for (int i = notes.size() - 1; i >= 0; i--) {
                    if (notes.get(i).id == note.id) {
                        notes.remove(i);
                    }
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                for (NoteListener listener : listeners) {
                    listener.onNotesDeleted(note);
                }
            }
        });
    }

    private void write(final Runnable write, final Runnable notify) {
        Schedulers.single().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (NoteManager.this) {
                        write.run();
                    }
                } catch (RuntimeException e) {
                    Logger.error(TAG, "write failed", e);
                    return;
                }
                AndroidSchedulers.mainThread().scheduleDirect(notify);
            }
        });
    }

    private synchronized List<BookNoteModel> find(long uid, long bookId, String path, boolean mark) {
        String bookPath = path == null ? "" : path;
        List<BookNoteModel> all = uid == loadedUid ? notes : AppDatabase.getInstance().noteDao().getNotes(uid);
        List<BookNoteModel> result = new ArrayList<>();
        for (BookNoteModel note : all) {
            if (note.bookId == bookId && bookPath.equals(note.path) && note.mark == mark) {
                result.add(note);
            }
        }
        return result;
    }
}
