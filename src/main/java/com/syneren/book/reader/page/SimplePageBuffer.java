/*
 * Keeps the start position, index and bitmap as plain fields and answers every drawing and lookup
 * call as a page with no content. It has no chapter, no note rectangles and no position at a
 * point, and its offset is 0. TextPageBuffer keeps these fields and overrides the lookups.
 */
package com.syneren.book.reader.page;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.syneren.book.reader.model.Chapter;
import com.syneren.book.reader.model.Note;
import com.syneren.book.reader.model.ReadPosition;

import java.util.Collections;
import java.util.List;

/**
 * A page buffer with nothing to show, while no book is open; the base of the buffers that draw.
 */
public class SimplePageBuffer implements PageBuffer {

    /**
     * Null until set, and null again after clear.
     */
    private ReadPosition startPosition;
    private int index;
    private Bitmap bitmap;

    @Override
    public void setStartPosition(ReadPosition position) {
        this.startPosition = position;
    }

    @Override
    public ReadPosition getStartPosition() {
        return startPosition;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Clears the bitmap, so the view's background shows.
     */
    @Override
    public void prepare() {
        // The bitmap may not be set yet, in which case there is nothing to erase.
        if (bitmap != null) {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        // Always true here, so callers treat this buffer as having nothing to show.
        return true;
    }

    @Override
    public void clear() {
        // Only the start position is dropped. The index and bitmap stay, so the buffer can be
        // reused for another page.
        startPosition = null;
    }

    @Override
    public Chapter getChapter() {
        return null;
    }

    @Override
    public List<Rect> getNoteRects(Note note) {
        return Collections.emptyList();
    }

    @Override
    public ReadPosition getPositionAt(int x, int y) {
        return null;
    }
}
