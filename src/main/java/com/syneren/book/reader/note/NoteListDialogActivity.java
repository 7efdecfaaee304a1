package com.syneren.book.reader.note;

import android.app.Activity;

import com.syneren.book.reader.model.Book;
import com.syneren.book.reader.model.ReadPosition;

public class NoteListDialogActivity {
    public static void start(Activity activity, Book book, ReadPosition position) {
    }
}
