/*
 * Result of the delete dialog; onConfirm's flag says whether local book files are removed too.
 */
package com.syneren.book.book.shelf;

public interface DeleteCallback {
  void onConfirm(boolean delLocal);
  void onCancel();
}
