package com.syneren.book.reader;

import android.graphics.Rect;

import com.syneren.book.reader.model.Book;
import com.syneren.book.reader.model.Line;
import com.syneren.book.reader.model.Note;
import com.syneren.book.reader.model.ReadPosition;
import com.syneren.book.reader.settings.ReaderSettings;

import java.util.List;

/**
 * The reader as its view, its scroller and its host see it: opening, turning pages (the
 * callbacks it takes from ReaderSettings), its lifecycle, bookmarks, and selecting text and notes
 * on the page shown.
 */
public interface Reader extends ReaderSettings.OpenCallback, ReaderSettings.PageListener,
        ReaderSettings.SettingsListener {

    Book getBook();

    /**
     * The user the open book's data was loaded for; -1 for none.
     */
    long getUserId();

    void acquireWakeLock();

    void attachScroller();

    void detachScroller();

    void enterFullScreen();

    void exitFullScreen();

    void onResume();

    void onPause();

    /**
     * True when the reader used the back key.
     */
    boolean handleBackPressed();

    void onPrepare();

    void destroy();

    void onEvent(String action, String type);

    void initRestorePosition();

    boolean isBookmarked();

    void addBookmark();

    void removeBookmark();

    /**
     * Draws the page shown again.
     */
    void refreshView();

    boolean isViewReady();

    /**
     * The text of a laid-out line.
     */
    String getLineText(Line line);

    boolean hasSelection();

    void onSelectStart(float x, float y);

    void onSelectMove(float x, float y);

    void onSelectEnd(float x, float y);

    void onSelectTouch(float x, float y, boolean isMove);

    void clearSelection();

    void cancelSelection();

    void selectNoteAt(Note note, ReadPosition position);

    void setNote(Note note);

    void updateNote(Note note);

    void deleteNote(Note note);

    Note findNoteAt(float x, float y);

    void setNoteRects(Note note, List<Rect> rects);

    List<Rect> getNoteRects(Note note);

    boolean isSelectionMode();

    void exitSelection();

    /**
     * True when the reader took the tap.
     */
    boolean onTouch(float x, float y);

    /**
     * False while a dialog or popup covers the page.
     */
    boolean isInteractive();

    void onEnter();

    void onExit();

    void openNoteList(ReadPosition position);

    /**
     * The position of the character under the point of the page shown; null where there is none.
     */
    ReadPosition getPositionAt(int pageX, int pageY);
}
