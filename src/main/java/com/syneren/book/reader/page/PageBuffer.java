package com.syneren.book.reader.page;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.syneren.book.reader.model.Chapter;
import com.syneren.book.reader.model.Note;
import com.syneren.book.reader.model.ReadPosition;

import java.util.List;

/**
 * One page to show: where it starts (null for none), its place relative to the page shown (0, -1
 * for the one before, 1 for the one after) and the bitmap it draws into.
 */
public interface PageBuffer {

    void setStartPosition(ReadPosition position);

    ReadPosition getStartPosition();

    void setIndex(int index);

    int getIndex();

    void setBitmap(Bitmap bitmap);

    Bitmap getBitmap();

    /**
     * Draws the page into the bitmap.
     */
    void prepare();

    /**
     * Where the page's text starts, from the top of the page.
     */
    int getOffset();

    /**
     * True when there is no laid-out page to show at the start position.
     */
    boolean isEmpty();

    /**
     * Forgets the start position.
     */
    void clear();

    /**
     * The chapter of the start position; null for none.
     */
    Chapter getChapter();

    /**
     * The rectangles of the note's text on this page, a line each; empty when it is not here.
     */
    List<Rect> getNoteRects(Note note);

    /**
     * The position of the character under the point; null where there is no text.
     */
    ReadPosition getPositionAt(int x, int y);
}
