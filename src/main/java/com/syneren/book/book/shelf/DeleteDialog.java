package com.syneren.book.book.shelf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import net.hzread.book.R;

/**
 * Asks before the selected books leave the shelf, with a box to delete their downloaded or local
 * files too. Confirm gives that choice to the callback; cancel, back or a touch outside call
 * onCancel. dismiss alone tells the callback nothing.
 */
public class DeleteDialog {

    private final Dialog dialog;
    private final CheckBox deleteLocalView;
    private DeleteCallback callback;

    public DeleteDialog(Context context) {
        dialog = new Dialog(context, R.style.CommonDialogTheme);
        dialog.setContentView(R.layout.dialog_delete_book);
        deleteLocalView = dialog.findViewById(R.id.cb_delete_local);
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm(deleteLocalView.isChecked());
                }
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public void setCallback(DeleteCallback callback) {
        this.callback = callback;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
