/*
 * Wires the help screen: assigns the title view field and puts a click listener on the feedback
 * entry that calls onViewClicked. unbind reverses both and can run only once.
 */
package com.syneren.book.user.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syneren.book.view.CommonTitleView;

import net.hzread.book.R;

public class HelpAndFeedbackActivity_ViewBinding implements Unbinder {
  private HelpAndFeedbackActivity target;

  /**
   * Kept so unbind can detach the listener from the same view it was set on.
   */
  private View feedbackView;

  @UiThread
  public HelpAndFeedbackActivity_ViewBinding(final HelpAndFeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.mCtvTitle = Utils.findRequiredViewAsType(source, R.id.ctv_help_and_feedback, "field 'mCtvTitle'", CommonTitleView.class);
    view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onViewClicked'");
    feedbackView = view;
    // DebouncingOnClickListener drops further clicks until the current click has been handled, so
    // a burst of rapid taps calls onViewClicked once.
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
    HelpAndFeedbackActivity target = this.target;
    // The first unbind sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCtvTitle = null;

    // Removing the listener stops it from holding a reference to the activity after unbind.
    feedbackView.setOnClickListener(null);
    feedbackView = null;
  }
}
