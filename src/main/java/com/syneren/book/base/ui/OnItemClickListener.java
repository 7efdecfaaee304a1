/*
 * One callback for row clicks in all lists. Holders pass an enum value naming the action, so a
 * single listener can branch on it. The item arrives as Object, and the receiver casts it to the
 * type that event implies.
 */
package com.syneren.book.base.ui;

/**
 * Receives the clicks that holders dispatch; event says which part of the row was clicked.
 */
public interface OnItemClickListener {

    void onItemClick(ClickEvent event, Object item, int position);

    enum ClickEvent {
        COMMON_ITEM_CLICK,
        CHARGE_TO_DEFAULT,
        CHARGE_TO_PACKAGE_RECHARGE_BASIC,
        CHARGE_TO_PACKAGE_RECHARGE_SPECIAL,
        CHARGE_TO_BOOK_STORE_CATEGORY_ITEM,
        CHARGE_TO_BOOK_STORE_ENTRY_ITEM,
        CHARGE_TO_HOME_PAGE_MORE_ONE_PLUS_FOUR,
        CHARGE_TO_HOME_PAGE_MORE_TWO_ROW,
        CHARGE_TO_HOME_PAGE_MORE_IMG_ROW,
        CHARGE_TO_HOME_PAGE_MORE_LIMITED_DISCOUNT,
        CHARGE_TO_SEARCH_HISTORY,
        CHARGE_TO_SEARCH_HISTORY_REMOVE,
        CHARGE_TO_SEARCH_HOT_WORD,
        CHARGE_TO_BOOK_SHELF_ITEM,
        CHARGE_TO_BOOK_SHELF_ITEM_LONG_CLICK,
        TO_READER,
        ADD_TO_BOOK_SHELF
    }
}
