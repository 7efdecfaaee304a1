/*
 * Hosts RechargePlanFragment under a CommonTitleView. The title comes from the intent or falls
 * back to recharge_title, and the source extra goes into the fragment's arguments.
 * onActivityResult lets only one request and result pair close the screen; any other result leaves
 * it open.
 */
package com.syneren.book.reader.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.user.recharge.RechargePlanFragment;
import com.syneren.book.view.CommonTitleView;
import com.syneren.book.widget.swipeback.SwipeBackActivity;

import net.hzread.book.R;

/**
 * The recharge packages on a full screen with a title bar. It closes once a package was paid
 * (RechargeActivity's 1001 under request code 1000), handing that result on.
 */
public class CoinRechargeActivity extends SwipeBackActivity {

    /**
     * source goes with the recharge click events.
     */
    public static void start(Context context, String title, int source) {
        Intent intent = new Intent(context, CoinRechargeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("source", source);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commontitle;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        CommonTitleView titleView = findViewById(R.id.title_view);
        String title = getIntent().getStringExtra("title");
        // A missing or empty title falls back to the default string.
        titleView.setTitle(TextUtils.isEmpty(title) ? getString(R.string.recharge_title) : title);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Null only on first creation; after a recreation the fragment manager restores the added
        // fragment, and adding it again would stack a second plan list.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("source", getIntent().getIntExtra("source", 0));
            BaseFragment planFragment = BaseFragment.newInstance(bundle, RechargePlanFragment.class);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, planFragment);
            // Unlike commit, this does not throw when the state was already saved; the add may
            // then be lost.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves the screen open.
        if (requestCode == 1000 && resultCode == 1001) {
            setResult(resultCode, data);
            finish();
        }
    }
}
