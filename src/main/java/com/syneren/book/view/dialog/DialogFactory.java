/*
 * Builds and shows AlertDialogs through a fluent builder that collects text resources, colors and
 * listeners. The builder applies them in create. Titles, messages and button labels are read with
 * activity.getText, so styled resource text is kept. create shows the dialog before it colors the
 * buttons, because AlertDialog only makes its buttons when it is shown.
 */
package com.syneren.book.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

/**
 * Builds the app's confirm dialogs.
 */
public class DialogFactory {

    /**
     * Only the nested builder is used, so no instance of the outer class is made.
     */
    private DialogFactory() {
    }

    /**
     * Fluent builder for a dialog with an optional title, a message and up to two buttons.
     * {@link #create()} shows the dialog and returns it.
     */
    public static class DialogBuilder {
        private final Activity activity;
        private CharSequence title;
        private CharSequence message;
        private boolean cancelable = true;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Null keeps the dialog's default button color; any value set is an ARGB color, not a
         * resource id.
         */
        private Integer positiveTextColor;
        private Integer negativeTextColor;

        public DialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public DialogBuilder setTitle(int resId) {
            title = activity.getText(resId);
            return this;
        }

        public DialogBuilder setMessage(int resId) {
            message = activity.getText(resId);
            return this;
        }

        /**
         * The message drawn in the given color.
         */
        public DialogBuilder setMessage(int resId, int color) {
            // The span covers the whole text, from 0 to its length, so the entire message takes
            // the ARGB color given.
            SpannableString text = new SpannableString(activity.getText(resId));
            text.setSpan(new ForegroundColorSpan(color), 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            message = text;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            positiveText = activity.getText(resId);
            positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            negativeText = activity.getText(resId);
            negativeListener = listener;
            return this;
        }

        public DialogBuilder setPositiveTextColor(int color) {
            positiveTextColor = color;
            return this;
        }

        public DialogBuilder setNegativeTextColor(int color) {
            negativeTextColor = color;
            return this;
        }

        /**
         * Builds the dialog and shows it. Button colors are applied once it is shown, when its
         * buttons exist.
         */
        public Dialog create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable);
            // A button appears only when its text was set. Its listener, which may be null, is
            // passed to AlertDialog as given.
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, positiveListener);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, negativeListener);
            }
            AlertDialog dialog = builder.create();
            // Buttons exist only after show, so the colors are applied after it. Callers get a
            // dialog that is already showing and must not show it again.
            dialog.show();
            applyTextColor(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveTextColor);
            applyTextColor(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeTextColor);
            return dialog;
        }

        /**
         * getButton returns null for a button that was never added, and a null color means no
         * change; either case leaves the button as it is.
         */
        private static void applyTextColor(Button button, Integer color) {
            if (button != null && color != null) {
                button.setTextColor(color);
            }
        }
    }
}
