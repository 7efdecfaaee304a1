package com.syneren.book.reader.note;

import com.syneren.book.reader.PositionItem;
import com.syneren.book.reader.PositionListFragment;
import com.syneren.book.reader.model.ReadPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalog's notes tab: the user's notes in the book, newest first, each with the text it
 * marks under what was written on it.
 */
public class NoteFragment extends PositionListFragment {

    @Override
    protected List<PositionItem> loadItems(long uid) {
        List<PositionItem> items = new ArrayList<>();
        for (BookNoteModel note : NoteManager.getInstance().getNotes(uid, bookId, path)) {
            items.add(new PositionItem(note.content, note.text, new ReadPosition(note.alignChapterId,
                    note.alignParagraphIndex, note.alignElementIndex, note.alignCharIndex), theme));
        }
        return items;
    }
}
