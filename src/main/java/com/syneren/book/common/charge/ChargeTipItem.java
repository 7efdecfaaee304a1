/*
 * Account-row subtype whose only role is to let the adapter registry map these rows to
 * ChargeTipBindItemHolder.
 */
package com.syneren.book.common.charge;

import com.syneren.book.common.account.BindAccountActivity;
import com.syneren.book.common.auth.AuthType;

public class ChargeTipItem extends BindAccountActivity.AccountItem {

    public ChargeTipItem(AuthType authType) {
        super(authType);
    }
}
