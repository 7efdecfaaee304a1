/*
 * Connects UserFeedbackActivity's view fields to the views found by id in source. It also sends
 * the commit view's clicks to the activity's onViewClicked through a DebouncingOnClickListener.
 * Each lookup uses Butter Knife's required-view helpers, which throw if the id is missing or the
 * view has another type. unbind clears target first, so a second call throws
 * IllegalStateException. It then nulls every bound field and detaches the commit listener.
 */
package com.syneren.book.user.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syneren.book.view.CommonTitleView;

import net.hzread.book.R;

/**
 * Binds the feedback form's views and routes commit-button clicks to onViewClicked.
 */
public class UserFeedbackActivity_ViewBinding implements Unbinder {
  private UserFeedbackActivity target;

  private View commitView;

  @UiThread
  public UserFeedbackActivity_ViewBinding(final UserFeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.mCtvTitle = Utils.findRequiredViewAsType(source, R.id.ctv_feedback_title, "field 'mCtvTitle'", CommonTitleView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.edit_feedback_content, "field 'etContent'", EditText.class);
    target.etContact = Utils.findRequiredViewAsType(source, R.id.edit_feedback_contact, "field 'etContact'", EditText.class);
    target.llRootView = Utils.findRequiredViewAsType(source, R.id.ll_root_view, "field 'llRootView'", LinearLayout.class);
    target.tvFeedbackHint = Utils.findRequiredViewAsType(source, R.id.tv_feedback_hint, "field 'tvFeedbackHint'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.listviewImage = Utils.findRequiredViewAsType(source, R.id.rv_image_listview, "field 'listviewImage'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onViewClicked'");
    target.tvCommit = Utils.castView(view, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    // Kept so unbind can detach the click listener.
    commitView = view;
    // The debouncing listener drops a second click that arrives before the main thread has handled
    // the first, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.more_scroll_view_child, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCtvTitle = null;
    target.etContent = null;
    target.etContact = null;
    target.llRootView = null;
    target.tvFeedbackHint = null;
    target.tvCount = null;
    target.listviewImage = null;
    target.tvCommit = null;
    target.mScrollView = null;

    // commitView was kept for this step. The anonymous listener holds target, so leaving it
    // attached would keep the activity reachable from the view after unbind.
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
