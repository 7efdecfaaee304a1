package com.syneren.book.reader.selection;

import android.app.Activity;
import android.graphics.Rect;

import com.syneren.book.reader.Reader;
import com.syneren.book.reader.menu.SelectionMenu;
import com.syneren.book.reader.model.Note;
import com.syneren.book.reader.model.ReadPosition;

import java.util.Collections;
import java.util.List;

public class SelectionController {

    private final Reader reader;
    private final Activity activity;

    public SelectionController(Reader reader, Activity activity) {
        this.reader = reader;
        this.activity = activity;
    }

    public void setSelectionMenu(SelectionMenu selectionMenu) {
    }

    public boolean hasSelection() {
        return false;
    }

    public void onSelectStart(float x, float y) {
    }

    public void onSelectMove(float x, float y) {
    }

    public void onSelectTouch(float x, float y, boolean isMove) {
    }

    public void onSelectEnd(float x, float y) {
    }

    public void clearSelection() {
    }

    public void cancelSelection() {
    }

    public void selectNoteAt(Note note, ReadPosition position) {
    }

    public void setNote(Note note) {
    }

    public void updateNote(Note note) {
    }

    public void deleteNote(Note note) {
    }

    public Note findNoteAt(float x, float y) {
        return null;
    }

    public void setNoteRects(Note note, List<Rect> rects) {
    }

    public boolean isSelectionMode() {
        return false;
    }

    public void exitSelection() {
    }

    public void release() {
    }
}
