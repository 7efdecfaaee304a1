/*
 * Base for shelf list items; findPosition matches records by bookId and path.
 */
package com.syneren.book.book.shelf;

import com.syneren.book.base.ui.AdapterItem;

public abstract class BookShelfItem implements AdapterItem {
  long bookId;
  String path;
}
