/*
 * Screen listing ways to bind the account, opened through launch. initView registers ChargeTipItem
 * with its layout and holder, then builds one row per auth type returned by
 * GuestAccountManager.getBindTypes. A row click passes that row's authType to the inherited
 * bindAccount, and the close icon finishes the activity. The layout comes from getLayoutId, and
 * its views are assigned by the matching ViewBinding class.
 */
package com.syneren.book.common.charge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.BaseAdapter;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.common.account.BindAccountActivity;
import com.syneren.book.common.auth.AuthType;
import com.syneren.book.user.account.guest.GuestAccountManager;

import net.hzread.book.R;

import java.util.ArrayList;
import java.util.List;

public class FirstChargeTipBindAccountActivity extends BindAccountActivity {
    @BindView(R.id.bind_account_options)
    RecyclerView bindAccountOptions;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    public static void launch(final Context context) {
        // Starts the screen with no extras; everything it shows is read from GuestAccountManager
        // in setupBindOptions.
        context.startActivity(new Intent(context, FirstChargeTipBindAccountActivity.class));
    }

    @Override
    public void initView(Bundle state) {
        // Registration must come before setupBindOptions so the adapter can map ChargeTipItem rows to
        // ChargeTipBindItemHolder.
        AdapterRegistry.getInstance().register(ChargeTipItem.class, R.layout.item_account_bind, ChargeTipBindItemHolder.class);

        setupBindOptions();

        setupCloseButton();
    }

    private void setupBindOptions() {
        List<AuthType> supportedAuthTypes = GuestAccountManager.getInstance().getBindTypes();

        List<ChargeTipItem> items = new ArrayList<>();
        // The list holds only ChargeTipItem instances, which the cast in the click listener relies
        // on. An empty bind-type list gives an empty RecyclerView with no placeholder.
        for (AuthType type : supportedAuthTypes) {
            items.add(new ChargeTipItem(type));
        }

        BaseAdapter adapter = new BaseAdapter();
        bindAccountOptions.setAdapter(adapter);
        bindAccountOptions.setLayoutManager(new LinearLayoutManager(this));
        adapter.setData(items);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ClickEvent event, Object item, int position) {
                // Only COMMON_ITEM_CLICK is acted on; every other event is ignored.
                switch (event) {
                    case COMMON_ITEM_CLICK:
                        ChargeTipItem chargeItem = (ChargeTipItem) item;
                        bindAccount(chargeItem.authType);
                        break;
                }
            }
        });
    }

    private void setupCloseButton() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the screen binds nothing; it only finishes the activity.
                finish();
            }
        });
    }

    /**
     * No-op here: rows are built once in setupBindOptions.
     */
    @Override
    public void refreshAccountList() {
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain iv_close and bind_account_options, or the required lookups in
        // the binding class throw.
        return R.layout.activitiy_first_charge_tip_bind_account;
    }
}
