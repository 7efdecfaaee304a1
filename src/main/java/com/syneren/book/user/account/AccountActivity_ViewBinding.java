/*
 * Binds four views by id into AccountActivity's fields and routes clicks on the exit-login view to
 * onViewClicked. That view is also kept in exitLoginView so unbind can detach its listener. unbind
 * nulls every bound field and the target, and throws IllegalStateException if called twice.
 */
package com.syneren.book.user.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syneren.book.view.CommonTitleView;

import net.hzread.book.R;

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  private View exitLoginView;

  @UiThread
  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    View view;
    target.ctvTitle = Utils.findRequiredViewAsType(source, R.id.ctv_title, "field 'ctvTitle'", CommonTitleView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    // Found as a plain View first because it serves both the tvExitLogin field and the click
    // handler; castView then checks it is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_exit_login, "field 'tvExitLogin' and method 'onViewClicked'");
    target.tvExitLogin = Utils.castView(view, R.id.tv_exit_login, "field 'tvExitLogin'", TextView.class);
    exitLoginView = view;
    // DebouncingOnClickListener drops clicks arriving in quick succession, so one tap triggers
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctvTitle = null;
    target.ivAvatar = null;
    target.tvNickname = null;
    target.tvExitLogin = null;

    // The listener is removed through the kept view, because target.tvExitLogin has already been
    // nulled above.
    exitLoginView.setOnClickListener(null);
    exitLoginView = null;
  }
}
