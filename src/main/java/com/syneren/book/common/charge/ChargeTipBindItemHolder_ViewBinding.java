/*
 * Butter Knife binding for ChargeTipBindItemHolder. The parent binding is run first to fill the
 * inherited views, and then containerTitleAndDesc is assigned. unbind clears that field before
 * deferring to the parent.
 */
package com.syneren.book.common.charge;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.syneren.book.common.account.BindAccountActivity$BindAccountItemHolder_ViewBinding;

import net.hzread.book.R;

public class ChargeTipBindItemHolder_ViewBinding extends BindAccountActivity$BindAccountItemHolder_ViewBinding {
  private ChargeTipBindItemHolder target;

  @UiThread
  public ChargeTipBindItemHolder_ViewBinding(ChargeTipBindItemHolder target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name appears in that error.
    target.containerTitleAndDesc = Utils.findRequiredViewAsType(source, R.id.container_title_and_desc, "field 'containerTitleAndDesc'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ChargeTipBindItemHolder target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerTitleAndDesc = null;

    super.unbind();
  }
}
