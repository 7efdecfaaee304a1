/*
 * Actions the charge screen can request from its presenter.
 */
package com.syneren.book.book.charge;

public interface ChargeContract {
    //购买
    void purchase(ChargeItem item);
    //开始阅读 (阅读器)
    void openReader(ChargeItem item, int source);

    void detach();
}
