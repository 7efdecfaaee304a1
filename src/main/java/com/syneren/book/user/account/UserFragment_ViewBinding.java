/*
 * Connects UserFragment's annotated fields and click handler to views in its layout. The
 * constructor looks up each view by id, assigns the four fields, and routes clicks on the settings
 * icon and the user header to onViewClicked. unbind reverses this and may run only once.
 */
package com.syneren.book.user.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.hzread.book.R;

public class UserFragment_ViewBinding implements Unbinder {
    private UserFragment target;

    private View viewUser;
    private View viewSetting;

    @UiThread
    public UserFragment_ViewBinding(final UserFragment target, View source) {
        this.target = target;

        View view;
        target.mImgUser = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'mImgUser'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        // img_setting is both a field and a click target, so it is looked up once, cast for the
        // field and kept in viewSetting for unbind. findRequiredView throws if the id is absent,
        // naming the binding in its message.
        view = Utils.findRequiredView(source, R.id.img_setting, "field 'mImgSetting' and method 'onViewClicked'");
        target.mImgSetting = Utils.castView(view, R.id.img_setting, "field 'mImgSetting'", ImageView.class);
        viewSetting = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // opens only one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mRecyclerView'", RecyclerView.class);
        // ll_user has no field; it is kept only so unbind can clear its listener.
        view = Utils.findRequiredView(source, R.id.ll_user, "method 'onViewClicked'");
        viewUser = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing this.target first makes a second unbind throw. The fields are then set to null
        // so the fragment holds no views once its own view is gone.
        UserFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgUser = null;
        target.mTvName = null;
        target.mImgSetting = null;
        target.mRecyclerView = null;

        viewSetting.setOnClickListener(null);
        viewSetting = null;
        viewUser.setOnClickListener(null);
        viewUser = null;
    }
}
