package com.syneren.book.reader.note;

import java.util.List;

public interface NoteDao {

    /**
     * Every note and mark of the user, newest first; empty, not null, when there is none.
     */
    List<BookNoteModel> getNotes(long uid);

    /**
     * Stores a new note or mark and returns its row id.
     */
    long insert(BookNoteModel note);

    void delete(long id);
}
