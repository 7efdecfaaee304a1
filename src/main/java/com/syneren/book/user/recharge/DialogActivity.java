/*
 * Runs in one of two modes, chosen by the "mode" extra. Plans mode dims the screen behind it and
 * shows the panel with a RechargePlanFragment that receives source; the panel closes on the empty
 * area or the close button. Pay mode hides the panel and fetches the pay methods on an io thread
 * behind a loading dialog. On the main thread it then opens RechargeActivity with the package
 * extras and the methods as JSON; any failure shows a toast and finishes. Both modes learn how the
 * payment went in onActivityResult under request code 1000.
 */
package com.syneren.book.user.recharge;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syneren.android.log.Logger;
import com.syneren.android.util.GsonUtil;
import com.syneren.android.util.ToastUtil;
import com.syneren.book.base.ui.BaseActivity;
import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.user.account.UserService;
import com.syneren.book.view.dialog.LoadingDialog;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import java.util.List;

import net.hzread.book.R;

/**
 * Recharge over the calling screen. start shows the recharge packages in a panel at the bottom;
 * startPay goes straight to paying for one package: it asks the server for the pay methods and
 * opens RechargeActivity with them. RechargeActivity's result (1001 paid, 1002 failed) is handed
 * back to the caller under request code 1000, and a plans panel closes once a package was paid.
 */
public class DialogActivity extends BaseActivity {

    /**
     * These are the two values of the "mode" extra. isPlansMode compares only against MODE_PLANS,
     * so any other or missing mode acts as pay mode.
     */
    private static final String MODE_PLANS = "plans";
    private static final String MODE_PAY = "pay";

    /**
     * Created in initView and shown only in pay mode while the pay methods load. onDestroy
     * dismisses it so it is not left showing after the activity is gone.
     */
    private LoadingDialog loadingDialog;

    /**
     * The package panel; source goes with the recharge click events.
     */
    public static void start(Context context, String title, int source) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("mode", MODE_PLANS);
        intent.putExtra("title", title);
        intent.putExtra("source", source);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Pays for one package. amount is in fen. From an Activity the result comes back to it under
     * request code 1000.
     */
    public static void startPay(Context context, int amount, long planId, long packageId, int credits,
                                int creditsGift, String title, boolean bindAccount) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("mode", MODE_PAY);
        intent.putExtra("payAmount", amount);
        intent.putExtra("rechargePlanId", planId);
        intent.putExtra("packageId", packageId);
        intent.putExtra("credits", credits);
        intent.putExtra("creditsGift", creditsGift);
        intent.putExtra("title", title);
        intent.putExtra("bindAccount", bindAccount);
        // Only an Activity can receive a result. From any other context the screen still pays, but
        // no caller gets the 1001 or 1002 result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 1000);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Only the plans panel dims the caller, at 0.4; a pay screen shows nothing of its own.
        if (window != null && isPlansMode()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.4f);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_recharge;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    private boolean isPlansMode() {
        return MODE_PLANS.equals(getIntent().getStringExtra("mode"));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(this);
        View panel = findViewById(R.id.ll_panel);
        View emptyView = findViewById(R.id.empty_view);
        // In pay mode no part of the layout is shown. The screen only waits for loadData and then
        // RechargeActivity's result.
        if (!isPlansMode()) {
            panel.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            return;
        }

        // An empty or missing title falls back to the recharge_title string.
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? getString(R.string.recharge_title) : title);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        // Tapping the empty area or the close icon finishes without setting a result.
        emptyView.setOnClickListener(close);
        findViewById(R.id.img_close).setOnClickListener(close);

        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            // Passes the caller's source on to the plan fragment, or 0 when none was given.
            bundle.putInt("source", getIntent().getIntExtra("source", 0));
            BaseFragment planFragment = BaseFragment.newInstance(bundle, RechargePlanFragment.class);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, planFragment);
            // commitAllowingStateLoss lets the commit go through even after state was saved; in
            // exchange, this transaction can be lost in a later restore.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void loadData() {
        // Plans mode fetches nothing here; only pay mode needs the pay methods.
        if (isPlansMode()) {
            return;
        }
        loadingDialog.show(R.string.loading_to_load);
        addDisposable(ServiceFactory.getInstance()
                .create(UserService.class)
                .getPayType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<List<String>>>() {
                    @Override
                    public void accept(HttpResultBean<List<String>> bean) throws Exception {
                        // A null or empty list counts as a failure. Throwing sends it to the error
                        // consumer, which shows a toast and closes, since there would be no method
                        // to pay with.
                        if (!bean.isSuccess() || bean.getValue() == null || bean.getValue().isEmpty()) {
                            throw new Exception("no payment type: " + bean.getMessage());
                        }
                        loadingDialog.dismiss();
                        Intent intent = getIntent();
                        // Missing extras default to 0, and bindAccount defaults to true; the pay
                        // methods go as a JSON string. This activity is not finished here, so it
                        // stays underneath to receive the result.
                        RechargeActivity.start(DialogActivity.this,
                                intent.getIntExtra("payAmount", 0),
                                intent.getLongExtra("rechargePlanId", 0),
                                intent.getLongExtra("packageId", 0),
                                intent.getIntExtra("credits", 0),
                                intent.getIntExtra("creditsGift", 0),
                                intent.getStringExtra("title"),
                                GsonUtil.toJson(bean.getValue()),
                                intent.getBooleanExtra("bindAccount", true));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error(TAG, "load payment types exception : " + throwable);
                        loadingDialog.dismiss();
                        ToastUtil.showShortResId(R.string.network_exception);
                        finish();
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the base class.
        if (requestCode != 1000) {
            return;
        }
        // A pay screen always hands its result on and closes; the package panel closes only once
        // a package was paid.
        if (!isPlansMode() || resultCode == 1001) {
            // Passes on whatever result code and data came back, unchanged, so the caller sees
            // 1001 or 1002 as if it came from here. In plans mode a 1002 leaves the panel open so
            // another package can be picked.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before the dialog was created, and clearing the field
        // drops the dialog's reference to this activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
