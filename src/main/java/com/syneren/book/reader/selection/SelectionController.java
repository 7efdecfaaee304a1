/*
 * Ties the reader's touch events to a text selection kept as the book's selected note, with anchor
 * as its fixed end. setSelectionMenu must be called before a selection ends, because showMenu uses
 * the menu without a check. showMenu and cancelSelection switch selectionMode and the shared
 * popupShowing flag together. The menu callbacks build a BookNoteModel from the selection, open
 * the note list or delete. Each callback clears the selection through exitSelection, after reading
 * the note when it still needs it.
 */
package com.syneren.book.reader.selection;

import android.app.Activity;
import android.graphics.Rect;

import com.syneren.android.util.TimeUtils;
import com.syneren.book.reader.BaseReader;
import com.syneren.book.reader.menu.SelectionMenu;
import com.syneren.book.reader.model.Book;
import com.syneren.book.reader.model.Chapter;
import com.syneren.book.reader.model.Note;
import com.syneren.book.reader.model.ReadPosition;
import com.syneren.book.reader.note.BookNoteModel;
import com.syneren.book.reader.note.NoteManager;
import com.syneren.book.reader.settings.ReaderSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Selecting text on the page shown, and the notes and marks made of it. A long press starts a
 * selection at the character under the finger; moving stretches it from there; lifting shows the
 * selection menu, which saves it as a note or a mark (NoteManager). A tap on a stored note selects
 * it again, with the menu to open the note list or delete it. While the menu shows, the page takes
 * no taps.
 */
public class SelectionController implements SelectionMenu.Listener {

    private final BaseReader reader;
    private final Activity activity;
    /**
     * Null until setSelectionMenu; only cancelSelection checks for null.
     */
    private SelectionMenu selectionMenu;
    /**
     * Where the selection started; it stretches from here.
     */
    private ReadPosition anchor;
    /**
     * True from showMenu until cancelSelection.
     */
    private boolean selectionMode;
    /**
     * Stored by setNoteRects; its first rect places the menu.
     */
    private List<Rect> selectionRects = Collections.emptyList();

    public SelectionController(BaseReader reader, Activity activity) {
        this.reader = reader;
        this.activity = activity;
    }

    public void setSelectionMenu(SelectionMenu selectionMenu) {
        this.selectionMenu = selectionMenu;
        // Menu callbacks (onNote, onMark, onOpenNotes, onDelete, onDismiss) come back to this
        // controller.
        selectionMenu.setListener(this);
    }

    private Note selected() {
        // The selection lives in the Book, so there is none while no book is open.
        Book book = reader.getBook();
        return book == null ? null : book.getSelectedNote();
    }

    public boolean hasSelection() {
        return selected() != null;
    }

    public void onSelectStart(float x, float y) {
        // Null when no character is under the finger; nothing is selected then, and later moves
        // return early.
        anchor = reader.getPositionAt((int) x, (int) y);
        if (anchor != null) {
            // Starts as a one-character selection.
            select(anchor, anchor);
        }
    }

    public void onSelectMove(float x, float y) {
        ReadPosition position = reader.getPositionAt((int) x, (int) y);
        if (anchor == null || position == null) {
            return;
        }
        // Keeps first before last so dragging backwards works: with the anchor at paragraph 3,
        // element 5 and the finger at paragraph 2, element 0, the selection runs from the finger
        // to the anchor.
        if (position.compareTo(anchor) < 0) {
            select(position, anchor);
        } else {
            select(anchor, position);
        }
    }

    /**
     * Selects from the first character to the last, both included.
     */
    private void select(ReadPosition first, ReadPosition last) {
        // The end is exclusive, one element past the last one with charIndex 0, so the last
        // character is included: a last element 7 gives an end at element 8.
        reader.getBook().setSelectedNote(new Note(first,
                new ReadPosition(last.chapterId, last.paragraphIndex, last.elementIndex + 1, 0)));
        reader.refreshView();
    }

    public void onSelectTouch(float x, float y, boolean isMove) {
        if (isMove) {
            onSelectMove(x, y);
        } else {
            onSelectEnd(x, y);
        }
    }

    public void onSelectEnd(float x, float y) {
        // The lift point is applied as a final move before the menu shows.
        onSelectMove(x, y);
        Note note = selected();
        // No menu when nothing was selected, for example when the press missed the text.
        if (note != null) {
            showMenu(note, false);
        }
    }

    private void showMenu(Note note, boolean stored) {
        selectionMode = true;
        ReaderSettings.getInstance().setPopupShowing(true);
        reader.setNoteRects(note, reader.getNoteRects(note));
        // An empty list places the menu at an empty Rect.
        Rect first = selectionRects.isEmpty() ? new Rect() : selectionRects.get(0);
        selectionMenu.show(activity.getWindow().getDecorView(), first, stored);
    }

    public void clearSelection() {
        anchor = null;
        selectionRects = Collections.emptyList();
        // Guarded because the book may be gone, but the view is refreshed in every case.
        if (reader.getBook() != null) {
            reader.getBook().setSelectedNote(null);
        }
        reader.refreshView();
    }

    public void cancelSelection() {
        selectionMode = false;
        ReaderSettings.getInstance().setPopupShowing(false);
        if (selectionMenu != null) {
            selectionMenu.dismiss();
        }
        clearSelection();
    }

    public void selectNoteAt(Note note, ReadPosition position) {
        // A stored note is selected as it is; anchor is left untouched, so a later move does not
        // stretch it.
        reader.getBook().setSelectedNote(note);
        reader.refreshView();
        showMenu(note, true);
    }

    /**
     * Stores the note (or mark) of its model.
     */
    public void setNote(Note note) {
        NoteManager.getInstance().add(note.getModel());
    }

    public void updateNote(Note note) {
        // Replaced by removing the old entry and then adding the model again.
        NoteManager.getInstance().delete(note.getModel());
        NoteManager.getInstance().add(note.getModel());
    }

    public void deleteNote(Note note) {
        NoteManager.getInstance().delete(note.getModel());
    }

    /**
     * The stored note or mark whose text is under the point; null for none.
     */
    public Note findNoteAt(float x, float y) {
        ReadPosition position = reader.getPositionAt((int) x, (int) y);
        Book book = reader.getBook();
        if (position == null || book == null) {
            return null;
        }
        // A copy, so the book's lists stay unchanged; notes are checked before marks, and the
        // first match wins.
        List<BookNoteModel> models = new ArrayList<>(book.getNotes());
        models.addAll(book.getMarks());
        for (BookNoteModel model : models) {
            Note note = new Note(model);
            if (note.contains(position)) {
                return note;
            }
        }
        return null;
    }

    /**
     * Keeps where the selected text is on the page, for the menu.
     */
    public void setNoteRects(Note note, List<Rect> rects) {
        // Null becomes an empty list, so showMenu can test isEmpty.
        selectionRects = rects == null ? Collections.<Rect>emptyList() : rects;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void exitSelection() {
        cancelSelection();
    }

    public void release() {
        cancelSelection();
    }

    /**
     * A note or mark of the selected text, for the signed-in user.
     */
    private BookNoteModel createModel(boolean mark, String content) {
        // Needs a selection and a book; save checks selected() before calling.
        Note note = selected();
        Book book = reader.getBook();
        BookNoteModel model = new BookNoteModel();
        model.uid = reader.getUserId();
        model.bookId = book.getBookId();
        model.path = book.getPath() == null ? "" : book.getPath();
        model.alignChapterId = note.getStartPosition().chapterId;
        model.alignParagraphIndex = note.getStartPosition().paragraphIndex;
        model.alignElementIndex = note.getStartPosition().elementIndex;
        model.alignCharIndex = note.getStartPosition().charIndex;
        // The text is taken from the chapter of the start position only.
        model.text = textOf(book.getChapter(model.alignChapterId), note);
        model.content = content;
        model.mark = mark;
        model.createTime = TimeUtils.now();
        return model;
    }

    /**
     * The note's text in the chapter, paragraphs joined by line breaks.
     */
    private static String textOf(Chapter chapter, Note note) {
        // Paragraphs are the content split on line breaks, and elementIndex is used as a character
        // offset. Example: "abcdefg" and "xyz12", start at paragraph 0, element 4, end at
        // paragraph 1, element 3, give "efg", a line break, then "xyz".
        String[] paragraphs = chapter.getContent().split("\n");
        ReadPosition start = note.getStartPosition();
        ReadPosition end = note.getEndPosition();
        StringBuilder text = new StringBuilder();
        // Stops at the last paragraph of the content even if the end lies beyond it.
        for (int p = start.paragraphIndex; p <= end.paragraphIndex && p < paragraphs.length; p++) {
            int from = p == start.paragraphIndex ? start.elementIndex : 0;
            int to = p == end.paragraphIndex ? Math.min(end.elementIndex, paragraphs[p].length()) : paragraphs[p].length();
            if (p > start.paragraphIndex) {
                text.append('\n');
            }
            // Math.min keeps the range valid: a start past the paragraph's end adds an empty
            // piece.
            text.append(paragraphs[p], Math.min(from, to), to);
        }
        return text.toString();
    }

    private void save(boolean mark, String content) {
        if (selected() != null) {
            // Without a selection nothing is saved; the menu still closes.
            reader.setNote(new Note(createModel(mark, content)));
        }
        exitSelection();
    }

    @Override
    public void onNote(String content) {
        save(false, content);
    }

    @Override
    public void onMark() {
        save(true, null);
    }

    @Override
    public void onOpenNotes() {
        // Read before exitSelection, which clears the book's selected note.
        Note note = selected();
        exitSelection();
        if (note != null) {
            reader.openNoteList(note.getStartPosition());
        }
    }

    @Override
    public void onDelete() {
        Note note = selected();
        exitSelection();
        // Only a note with a model is passed to reader.deleteNote.
        if (note != null && note.getModel() != null) {
            reader.deleteNote(note);
        }
    }

    @Override
    public void onDismiss() {
        cancelSelection();
    }
}
