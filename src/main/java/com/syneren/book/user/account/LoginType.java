/*
 * Names two login flows: a plain login and switching accounts.
 */
package com.syneren.book.user.account;

public enum LoginType {
    LOGIN,
    SWITCH_ACCOUNT;
}
