/*
 * Connects PhoneGrantFragment's annotated fields to views in the given layout through ButterKnife.
 * The constructor looks up each of the five ids in source and assigns the matching field.
 * findRequiredViewAsType throws when a view is missing or has the wrong type, with the field name
 * in the message. unbind sets those same fields back to null.
 */
package com.syneren.book.user.account.phone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.hzread.book.R;

public class PhoneGrantFragment_ViewBinding implements Unbinder {
    private PhoneGrantFragment target;

    @UiThread
    public PhoneGrantFragment_ViewBinding(PhoneGrantFragment target, View source) {
        this.target = target;

        target.btnPhoneLogin = Utils.findRequiredViewAsType(source, R.id.btn_phone_login, "field 'btnPhoneLogin'", TextView.class);
        target.etInputPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_input_phone_num, "field 'etInputPhoneNum'", EditText.class);
        target.etInputVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_input_verify_code, "field 'etInputVerifyCode'", EditText.class);
        target.btnGetVerityCode = Utils.findRequiredViewAsType(source, R.id.btn_get_verity_code, "field 'btnGetVerityCode'", TextView.class);
        target.tipEnterRightNum = Utils.findRequiredViewAsType(source, R.id.tip_enter_right_num, "field 'tipEnterRightNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PhoneGrantFragment target = this.target;
        // A second unbind call fails here because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnPhoneLogin = null;
        target.etInputPhoneNum = null;
        target.etInputVerifyCode = null;
        target.btnGetVerityCode = null;
        target.tipEnterRightNum = null;
    }
}
