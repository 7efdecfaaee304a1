package com.syneren.book.reader.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syneren.book.reader.setting.theme.ReaderTheme;
import com.syneren.book.reader.settings.ReaderSettings;

import net.hzread.book.R;

/**
 * The popup over selected text: a new selection may become a note (written in a dialog) or a
 * mark; a stored note may be looked up in the book's note list or deleted. Closing it ends the
 * selection.
 */
public class SelectionMenu {

    public interface Listener {
        void onNote(String content);

        void onMark();

        void onOpenNotes();

        void onDelete();

        void onDismiss();
    }

    private final Activity activity;
    private Listener listener;
    private PopupWindow popup;

    public SelectionMenu(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /**
     * Shows the menu above the text's first line on the anchor, for a new selection or a stored
     * note.
     */
    public void show(View anchor, Rect text, boolean stored) {
        dismiss();
        LinearLayout items = new LinearLayout(activity);
        ReaderTheme theme = ReaderSettings.getInstance().getTheme();
        items.setBackgroundColor(theme.overlayColor());
        if (stored) {
            addItem(items, R.string.reader_open_notes, new Runnable() {
                @Override
                public void run() {
                    listener.onOpenNotes();
                }
            });
            addItem(items, R.string.reader_delete_note, new Runnable() {
                @Override
                public void run() {
                    listener.onDelete();
                }
            });
        } else {
            addItem(items, R.string.note, new Runnable() {
                @Override
                public void run() {
                    askNote();
                }
            });
            addItem(items, R.string.reader_mark, new Runnable() {
                @Override
                public void run() {
                    listener.onMark();
                }
            });
        }
        popup = new PopupWindow(items, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
        int height = dp(44);
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, text.left, Math.max(0, text.top - height));
    }

    public void dismiss() {
        if (popup != null) {
            PopupWindow shown = popup;
            popup = null;
            shown.setOnDismissListener(null);
            shown.dismiss();
        }
    }

    private void addItem(LinearLayout items, int text, final Runnable action) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextColor(ReaderSettings.getInstance().getTheme().textColor26());
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setGravity(Gravity.CENTER);
        item.setPadding(dp(16), 0, dp(16), 0);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
        items.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
    }

    /**
     * The note is written in a dialog; saving it makes the selection a note.
     */
    private void askNote() {
        final EditText input = new EditText(activity);
        input.setHint(R.string.reader_note_hint);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.note)
                .setView(input)
                .setPositiveButton(R.string.reader_save_note, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNote(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private int dp(int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }
}
