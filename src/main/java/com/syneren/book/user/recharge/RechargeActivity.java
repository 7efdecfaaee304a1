/*
 * Shows a dimmed, see-through pay dialog for one recharge package. It reads the amount, plan,
 * package and credits from the launch Intent, lists the pay methods named in a JSON array, and on
 * the pay button sends the selected row through a throttled Rx stream into recharge. recharge
 * builds a PurchaseRequest for PurchaseManager. On success it sets result 1001 and either finishes
 * or first checks whether a guest account must be bound; on failure it sets 1002 and stays open.
 * initView must run before initData, which uses the adapter and title view that initView creates.
 */
package com.syneren.book.user.recharge;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syneren.android.log.Logger;
import com.syneren.android.util.GsonUtil;
import com.syneren.android.util.ToastUtil;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.BaseActivity;
import com.syneren.book.base.ui.BaseAdapter;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.common.charge.FirstChargeTipBindAccountActivity;
import com.syneren.book.common.pay.PayType;
import com.syneren.book.user.account.User;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.user.account.guest.GuestAccountManager;
import com.syneren.book.user.purchase.PurchaseManager;
import com.syneren.book.user.purchase.PurchaseRequest;
import com.syneren.book.util.DimenUtils;
import com.syneren.book.view.DividerItemDecoration;
import com.syneren.book.view.dialog.DialogFactory;
import com.syneren.book.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.hzread.book.R;

/**
 * 充值窗口
 */
public class RechargeActivity extends BaseActivity{

    @BindView(R.id.listview)
    RecyclerView mListview;
    @BindView(R.id.tv_price)
    TextView mTvPrice;

    /**
     * These values are copied from the launch extras in initData and passed unchanged into the
     * PurchaseRequest. payAmount is in hundredths of a yuan, since the price text divides it by
     * 100.
     */
    private long rechargePlanId;
    private long packageId;
    private int payAmount;
    private int credits;
    private int creditsGift;
    private String title;
    /**
     * Read with a default of true, so a caller that omits the extra still gets the guest-account
     * check after a successful payment.
     */
    private boolean bindAccount;

    /**
     * Holds only RechargeItem rows; both click handlers cast each item to RechargeItem.
     */
    BaseAdapter adapter;

    /**
     * 加载中的loading框
     */
    private LoadingDialog loadingDialog;

    /**
     * 退出确认框
     */
    private Dialog exitDialog;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 微信，支付宝
     */
    private ObservableEmitter<RechargeItem> rechargeEmitter;

    /**
     * Callers get a result on request code 1000: 1001 after a payment, with payAmount, credits and
     * creditsGift extras, or 1002 after a failed one. json_string must be a JSON array of pay
     * keys; keys other than wxpay and alipay give a blank, uninstalled row.
     */
    public static void start(Activity context, int amount, long planId, long packageId, int credits, int creditsGift, String title,String json_string,boolean bindAccount) {
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra("rechargePlanId", planId);
        intent.putExtra("packageId", packageId);
        intent.putExtra("payAmount", amount);
        intent.putExtra("credits", credits);
        intent.putExtra("creditsGift", creditsGift);
        intent.putExtra("title", title);
        intent.putExtra("json_string", json_string);
        intent.putExtra("bindAccount", bindAccount);
        context.startActivityForResult(intent, 1000);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window background and dims what lies behind to 0.4, so the activity looks
        // like a dialog over the previous screen.
        Window window = getWindow();
        if(window != null){
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.4f);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }


    @Override
    public void initView(Bundle arguments) {
        // Registers the row type with its layout and holder, so BaseAdapter can build
        // RechargeViewHolder rows for RechargeItem data.
        AdapterRegistry.getInstance().register(RechargeItem.class, R.layout.item_recharge, RechargeViewHolder.class);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.shelf_item_divider));
        itemDecoration.setInsets(getResources().getDimensionPixelSize(R.dimen.distance_56),0,
                getResources().getDimensionPixelSize(R.dimen.distance_16),0);
        itemDecoration.setMode(1);
        mListview.addItemDecoration(itemDecoration);

        adapter = new BaseAdapter();
        mListview.setAdapter(adapter);
        mListview.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(OnItemClickListener.ClickEvent event, Object data, int position) {
                // This is a single choice: every row is cleared except the clicked position, then
                // the whole list is redrawn, so exactly one row is selected after any click.
                for (int index = 0;index < adapter.getItemCount();index++) {
                    RechargeItem item = (RechargeItem) adapter.getItem(index);
                    item.selected = (position == index);
                }
                adapter.notifyDataSetChanged();
            }
        });

        loadingDialog = new LoadingDialog(this);
        titleView = findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        // Missing extras default to 0, so a launch without them sends zero plan, package and
        // amount values to the purchase.
        payAmount = getIntent().getIntExtra("payAmount", 0);
        rechargePlanId = getIntent().getLongExtra("rechargePlanId", 0);
        packageId = getIntent().getLongExtra("packageId", 0);
        credits = getIntent().getIntExtra("credits", 0);
        creditsGift = getIntent().getIntExtra("creditsGift", 0);
        title = getIntent().getStringExtra("title");
        bindAccount = getIntent().getBooleanExtra("bindAccount", true);
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.recharge_title);
        }
        titleView.setText(title);
        // The price shows in yuan from hundredths: payAmount 1990 gives 19.9元 and 1000 gives
        // 10.0元. At 0 or below, the layout's own price text stays.
        if (payAmount > 0) {
            double price = payAmount / 100.0;
            mTvPrice.setText(price + "元");
        }

        String json_string = getIntent().getStringExtra("json_string");
        // A missing or empty json_string, or an empty list, leaves the adapter empty, and the pay
        // button then emits nothing.
        if (!TextUtils.isEmpty(json_string)) {
            List<String> list = (List<String>) GsonUtil.fromJson(json_string, new TypeToken<List<String>>() {
            }.getType());
            if (list != null && !list.isEmpty()) {
                setupPayMethods(list);
            }
        }

        // The emitter is kept so that onViewClicked can push the chosen row into this chain. The
        // 800 ms argument sits between the push and recharge. Errors are only logged.
        addDisposable(Observable.create(new ObservableOnSubscribe<RechargeItem>() {
            @Override
            public void subscribe(ObservableEmitter<RechargeItem> emitter) {
                rechargeEmitter = emitter;
            }
        }).throttleFirst(800, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RechargeItem>() {
            @Override
            public void accept(RechargeItem rechargeItem) {
                recharge(rechargeItem);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.error("RechargeActivity","init recharge exception : " + throwable);
            }
        }));

    }

    private void setupPayMethods(List<String> list) {
        List<RechargeItem> modelList = new ArrayList<>();
        // Rows follow the key order of the list, and duplicate keys give duplicate rows.
        for (String key: list) {
            String title = "";

            boolean installed = false;
            int icon = -1;

            boolean selected = false;
            // Only wxpay starts selected, so a list without it opens with no row chosen until the
            // user taps one.
            switch (key) {
                case "wxpay":
                    icon = R.drawable.ic_wechatpay;
                    title = "微信支付";
                    installed = isAppInstalled("com.tencent.mm");
                    selected = true;
                    break;
                case "alipay":
                    icon = R.drawable.ic_alipay;
                    title = "支付宝";
                    installed = isAppInstalled("com.eg.android.AlipayGphone");
                    selected = false;
                    break;
                default:
                    break;
            }
            // Unknown keys still get a row with icon -1, an empty title and installed false.
            // Choosing such a row only brings up the install toast.
            modelList.add(new RechargeItem(key, icon, title, selected, installed));
        }

        adapter.setData(modelList);
        adapter.notifyDataSetChanged();
    }

    private  boolean isAppInstalled(String packageName) {

        PackageManager pm = getPackageManager();

        // Scans every installed package in a line and matches the name exactly; flag 0 asks for no
        // extra package details.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);

        if(pinfo != null){
            for(int i=0;i<pinfo.size();i++){
                String pn = pinfo.get(i).packageName;
                if(pn.equals(packageName)){
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        // Each exit path tags the dialog with its own reason (back, cancel or close). The reason
        // is sent with the analytics event only if the user confirms.
        Map<String,String> map = new HashMap<>();
        map.put("error_message","back");
        showExitDialog(map);
    }

    @OnClick({R.id.empty_view, R.id.img_close, R.id.tv_pay})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.empty_view) {
            Map<String,String> map = new HashMap<>();
            map.put("error_message","cancel");
            showExitDialog(map);
        }
        else if (viewId != R.id.img_close) {
            //点击预设的支付方法
            if (viewId == R.id.tv_pay) {
                // choice ends as the index of the last row emitted, or 0 when none was, and it is
                // only logged.
                int choice = 0;
                for (int index = 0;index < adapter.getItemCount();index++) {
                    RechargeItem item = (RechargeItem) adapter.getItem(index);
                    // A selected, installed row is pushed to the throttled stream. A selected row
                    // whose app is missing shows an install toast and stops the scan. Rows are
                    // visited in order, so with duplicate selected rows the first uninstalled one
                    // ends the loop after any earlier emits.
                    if (item.selected && item.installed) {
                        choice = index;
                        rechargeEmitter.onNext(item);
                    }
                    else if (item.selected && !item.installed) {
                        ToastUtil.showShort("请先安装" + item.name);
                        return;
                    }
                }
                Logger.debug("RechargeActivity","choice = " + choice);

            }
        } else {
            Map<String,String> map = new HashMap<>();
            map.put("error_message","close");
            showExitDialog(map);
        }
    }

    /**
     * Builds the confirm dialog and keeps it in exitDialog so onDestroy can dismiss it. Cancel
     * only closes the dialog; confirm records recharge_cancel with the given reason map and
     * finishes the activity.
     */
    public void showExitDialog(final Map<String, String> map) {
        exitDialog = new DialogFactory.DialogBuilder(this)
                .setMessage(R.string.exit_recharge)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.trackEvent("recharge_cancel","recharge_dialog",map);
                        finish();
                        dialog.dismiss();
                    }
                })
                .setNegativeTextColor(DimenUtils.getColor(R.color.color_black_40))
                .setPositiveTextColor(DimenUtils.getColor(R.color.theme_color))
                .create();
    }

    private void recharge(final RechargeItem rechargeItem) {
        Logger.info("RechargeActivity", "recharge() called with: rechargeItem = [" + new Gson().toJson(rechargeItem) + "]");

        // The loading dialog stays up until the purchase succeeds or fails, and both callbacks
        // dismiss it.
        loadingDialog.show(R.string.loading_to_load);

        final PayType type;
        // Any key other than wxpay maps to PayType.ALI, while the raw key still travels in the
        // request.
        if ("wxpay".equals(rechargeItem.type)) {
            type = PayType.WX;
        } else {
            type = PayType.ALI;
        }
        PurchaseRequest request = new PurchaseRequest(type, rechargeItem.type, rechargePlanId, packageId, payAmount, credits, creditsGift);

        // The callbacks are moved to the main thread because they touch dialogs, toasts and the
        // activity result.
        addDisposable(PurchaseManager.getInstance().purchase(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        Logger.debug("RechargeActivity", "recharge success");
                        Map<String,String> map = new HashMap<>();
                        map.put("pay_type",type.toString());
                        Analytics.trackEvent("recharge_success","recharge_dialog",map);
                        Intent intent = new Intent();
                        intent.putExtra("payAmount", payAmount);
                        intent.putExtra("credits", credits);
                        intent.putExtra("creditsGift", creditsGift);
                        ToastUtil.showShort("支付成功");
                        // The result is set before any finish, so the caller sees 1001 whether or
                        // not the bind prompt follows.
                        setResult(1001, intent);
                        loadingDialog.dismiss();

                        //首次充值需绑定帐号
                        if (bindAccount) {
                            checkBindAccount();
                        }
                        else {
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error("RechargeActivity", "recharge exception : " + throwable);
                        Map<String,String> map = new HashMap<>();
                        map.put("error_message",throwable.getMessage());
                        map.put("pay_type",type.toString());
                        Analytics.trackEvent("recharge_error","recharge_dialog",map);
                        loadingDialog.dismiss();
                        ToastUtil.showShort("支付失败");
                        // A failure sets 1002 but leaves the activity open, so the user can pick a
                        // method and pay again. A later success overwrites the result with 1001.
                        setResult(1002);
                    }
                }));
    }

    private void checkBindAccount() {
        // The user and guest lookups run on the io scheduler. The result is true only for a guest
        // account that has no bound account.
        addDisposable(Observable.just(true).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) {
                User user = UserManager.getInstance().getCurrentUser();
                boolean isGuest = GuestAccountManager.getInstance().isGuestAccount(user.id);
                boolean hasBindAccount = GuestAccountManager.getInstance().hasBindAccount(user);
                return isGuest && !hasBindAccount;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() {
                finish();
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (aBoolean) {
                    FirstChargeTipBindAccountActivity.launch(RechargeActivity.this);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.exception("RechargeActivity", throwable);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed and dropped here, so neither outlives the window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }
}
