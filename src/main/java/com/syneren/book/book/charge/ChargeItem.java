/*
 * Book details and pay type handed to the charge actions.
 */
package com.syneren.book.book.charge;

public class ChargeItem {
    public long bookId;
    public String title;
    public String coverUrl;

    public String payType;
}
