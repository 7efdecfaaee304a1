/*
 * Butter Knife binding for FirstChargeTipBindAccountActivity. After the parent binding runs, it
 * assigns the close icon and the options list from the inflated layout. unbind nulls both fields
 * and then calls the parent's unbind, so teardown runs subclass first.
 */
package com.syneren.book.common.charge;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.syneren.book.common.account.BindAccountActivity_ViewBinding;

import net.hzread.book.R;

public class FirstChargeTipBindAccountActivity_ViewBinding extends BindAccountActivity_ViewBinding {
  private FirstChargeTipBindAccountActivity target;

  @UiThread
  public FirstChargeTipBindAccountActivity_ViewBinding(FirstChargeTipBindAccountActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Both lookups are required: a missing id or a view of another type throws, and the quoted
    // field name appears in the message.
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.bindAccountOptions = Utils.findRequiredViewAsType(source, R.id.bind_account_options, "field 'bindAccountOptions'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FirstChargeTipBindAccountActivity target = this.target;
    // Repeating unbind throws because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.bindAccountOptions = null;

    super.unbind();
  }
}
