package com.syneren.book.reader.note;

import java.util.List;

public interface NoteDao {

    /**
     * Every note and mark of the user, newest first; empty, not null, when there is none.
     */
    List<BookNoteModel> getNotes(long uid);
}
