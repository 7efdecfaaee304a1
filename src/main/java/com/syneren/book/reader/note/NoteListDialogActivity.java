package com.syneren.book.reader.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syneren.book.base.ui.BaseActivity;
import com.syneren.book.reader.model.Book;
import com.syneren.book.reader.model.ReadPosition;
import com.syneren.book.reader.settings.ReaderSettings;

import net.hzread.book.R;

/**
 * The book's notes over the reader, as a dialog: NoteFragment's list. A note chosen goes back to
 * the reader (request 3444, as from the catalog), which opens it.
 */
public class NoteListDialogActivity extends BaseActivity {

    public static void start(Activity activity, Book book, ReadPosition position) {
        Intent intent = new Intent(activity, NoteListDialogActivity.class);
        intent.putExtra("bookId", book.getBookId());
        intent.putExtra("path", book.getPath());
        intent.putExtra("chapterId", position == null ? -1 : position.chapterId);
        activity.startActivityForResult(intent, 3444);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_list_dialog;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putLong("bookId", getIntent().getLongExtra("bookId", 0));
        args.putString("path", getIntent().getStringExtra("path"));
        args.putLong("chapterId", getIntent().getLongExtra("chapterId", -1));
        // The catalog's themes: 1 for the day themes, 2 for night.
        args.putInt("catalogTheme", ReaderSettings.getInstance().getTheme().isDay() ? 1 : 2);
        NoteFragment fragment = new NoteFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_notes, fragment).commit();
    }
}
