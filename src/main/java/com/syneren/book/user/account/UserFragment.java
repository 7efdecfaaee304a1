/*
 * Shows the account tab: an avatar and name header above a RecyclerView of rows. showUser rebuilds
 * the list whenever initData loads the current user or UserManager pushes one through
 * onUserChanged. The fragment registers with UserManager and PurchaseManager in onViewCreated and
 * unregisters in onDestroyView. While registered, onCreditsUpdated patches the coin row in place.
 * currentUser is the shared state: each click checks it to decide between opening a screen and
 * starting login. Credits are requested again from showUser and onResume, but only when a user is
 * present.
 */
package com.syneren.book.user.account;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syneren.android.log.Logger;
import com.syneren.android.util.ToastUtil;
import com.syneren.book.base.config.ApiHost;
import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.BaseAdapter;
import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.book.TitleActivity;
import com.syneren.book.user.account.guest.GuestAccountManager;
import com.syneren.book.user.feedback.UserFeedbackActivity;
import com.syneren.book.user.purchase.PurchaseManager;
import com.syneren.book.user.recharge.CreditsBean;
import com.syneren.book.user.recharge.UserCoinsActivity;
import com.syneren.book.user.shelf.BookShelfManager;
import com.syneren.book.util.DimenUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.hzread.book.R;

public class UserFragment extends BaseFragment implements UserChangeListener, PurchaseManager.CreditsListener {

    @BindView(R.id.img_user)
    ImageView mImgUser;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.list_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.img_setting)
    ImageView mImgSetting;

    /**
     * Only showUser fills this, by clearing and refilling it. onCreditsUpdated walks its current
     * items, so credits that arrive before the first showUser change nothing.
     */
    BaseAdapter adapter;
    /**
     * Null means logged out. It is set by initData's success path and by onUserChanged, and every
     * click branch reads it.
     */
    private User currentUser;

    @Override protected int getLayoutId() {
        return R.layout.tab_user_fragment_charge;
    }

    @Override public void onViewCreated(View rootView) {

        // Maps each item class to its row layout and view holder. This runs before showUser hands
        // any item to the adapter.
        AdapterRegistry.getInstance()
                .register(AccountItem.class, R.layout.item_account_view, AccountViewHolder.class);
        AdapterRegistry.getInstance()
                .register(CoinsItem.class, R.layout.item_user_coin, CoinsItemHolder.class);

        BookShelfManager.getInstance();//检查初始化
        UserManager.getInstance().addUserListener(this);
        PurchaseManager.getInstance().addCreditsListener(this);

        adapter = new BaseAdapter();

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A CoinsItem row and the COINS AccountItem behave the same way: they open the coins
        // screen when logged in and start login otherwise. Any other object is cast to AccountItem
        // and dispatched on its key.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(OnItemClickListener.ClickEvent event, Object object, int position) {
                if (object instanceof CoinsItem) {
                    if (currentUser != null) {
                        UserCoinsActivity.launch(activity);
                    } else {
                        startLogin();
                    }
                    return;
                }

                AccountItem item = (AccountItem) object;
                switch (item.key) {
                    case AccountItem.COINS:
                        if (currentUser != null) {
                            UserCoinsActivity.launch(activity);
                        } else {
                            startLogin();
                        }
                        break;
                    case AccountItem.BUYED:
                        TitleActivity.startPurchasedBook(activity, "已购买");
                        Analytics.trackEvent("user_buyed_click", "user");
                        break;
                    case AccountItem.HISTORY:
                        TitleActivity.startOpenHistory(activity, getString(R.string.open_history));
                        Analytics.trackEvent("user_history_click", "user");
                        break;
                    case AccountItem.ABOUT:
                        TitleActivity.startAbout(activity, "关于");
                        break;
                    case AccountItem.FEEDBACK:
                        UserFeedbackActivity.checkLoginAndOpen(activity);
                        Analytics.trackEvent("user_feedback_click", "user");
                        break;
                    case AccountItem.JUMP:
                        // 通用的跳转
                        if (item.jumpIntent == null) {
                            return;
                        }
                        // startActivity comes first, so the analytics event carrying the Intent's
                        // package, action and data string is sent only if the launch does not
                        // throw. Any Throwable, such as ActivityNotFoundException, is swallowed,
                        // and the click then does nothing.
                        try {
                            activity.startActivity(item.jumpIntent);

                            Map<String, String> param = new HashMap<>();

                            param.put("pkg", item.jumpIntent.getPackage());
                            param.put("action", item.jumpIntent.getAction());
                            param.put("uri", item.jumpIntent.getDataString());

                            Analytics.trackEvent("user_entry_click", "user", param);
                        } catch (Throwable ignored) {
                        }
                        break;
                    // BIND and any key not listed above end up here and get no action from this
                    // listener.
                    default:

                }
            }
        });
    }

    /**
     * getCurrentUser and refreshGrantTypes run on the io scheduler to keep them off the main
     * thread. The result is delivered on the main thread because showUser touches views.
     */
    @Override public void initData() {
        addDisposable(Single.just(true)
                .map(new Function<Boolean, User>() {
                    @Override public User apply(Boolean aBoolean) {
                        User user = UserManager.getInstance().getCurrentUser();
                        // In RxJava 2, a null from map fails the Single with a
                        // NullPointerException. The logged-out case therefore ends in the error
                        // consumer, which calls showUser(null) and leaves currentUser unchanged.
                        if (user == null) {
                            return null;
                        }
                        // A user whose grantTypes list was never filled in gets it refreshed
                        // before display. If that refresh throws, the error consumer runs as well.
                        if (user.grantTypes == null) {
                            user = UserManager.getInstance().refreshGrantTypes(user);
                        }

                        return user;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<User>() {
                    @Override public void accept(User user) {
                        currentUser = user;
                        showUser(currentUser);
                    }
                }, new Consumer<Throwable>() {
                    // The error is not logged; the header and list simply fall back to the
                    // logged-out layout.
                    @Override public void accept(Throwable throwable) {
                        showUser(null);
                    }
                }));
    }

    /**
     * Rebuilds every row for the given user, where null means logged out. Example: a logged-in
     * user with no bound account gets five rows (coins, purchased, bind, feedback, about), the
     * same user with a bound account gets four, and a logged-out user gets three (coins, feedback,
     * about).
     */
    void showUser(User user) {
        List<AdapterItem> accountItems = new ArrayList<>();
        // Default drawable passed to ImageLoader; guests get icon_avatar_guest instead. The icon
        // field is read directly, so User.getIcon's guest override does not apply here.
        int resId = R.drawable.icon_avatar_fail;
        if (user != null) {
            // Reads currentUser.id rather than user.id. Every caller in this class assigns
            // currentUser = user before calling, so both refer to the same user.
            if (GuestAccountManager.getInstance().isGuestAccount(currentUser.id)) {
                resId = R.drawable.icon_avatar_guest;
            }
            ImageLoader.load(mImgUser, user.icon, resId);
            mTvName.setText(user.nickname);
            accountItems.add(new AccountItem(R.drawable.ic_user_coin, "我的书币", "", true, AccountItem.COINS));
            accountItems.add(new AccountItem(R.drawable.ic_user_buyed, "已购买", "", true, AccountItem.BUYED));

            if (!GuestAccountManager.getInstance().hasBindAccount(user)) {
                Logger.log("bindAccount", "UserFragment --- loadData() ---- accountItems.add(GuestManager.getInstance().getBindAccountItem(AccountItem.BIND, user.id));");
                accountItems.add(GuestAccountManager.getInstance().createBindAccountItem(AccountItem.BIND));
            }
        } else {
            mTvName.setText("点击登录");
            ImageLoader.load(mImgUser, "", R.drawable.icon_avatar_fail);
            accountItems.add(new AccountItem(R.drawable.ic_user_coin, "书币", "", true, AccountItem.COINS));
        }

        accountItems.add(new AccountItem(R.drawable.ic_user_feedback, "帮助", "", true, AccountItem.FEEDBACK));
        // About comes last, so it is the only row built with showDivider false.
        accountItems.add(new AccountItem(R.drawable.ic_user_about, "关于", "", false, AccountItem.ABOUT));
        // Replaces every row, so a coin value and tip set earlier by onCreditsUpdated are lost
        // until that callback runs again.
        adapter.clear();
        adapter.addAll(accountItems);
        adapter.notifyDataSetChanged();
        // The balance reaches the list through onCreditsUpdated, not through a return value.
        refreshPurchase(user);
    }

    /**
     * Requests credits again on each resume, so a balance that changed while another screen was in
     * front can reach the coin row.
     */
    @Override public void onResume() {
        super.onResume();
        refreshPurchase(currentUser);
    }

    private void refreshPurchase(User user) {
        if (user != null) {
            PurchaseManager.getInstance().refreshCredits();
        }
    }

    /**
     * The header row opens AccountActivity for a logged-in user and starts login otherwise. The
     * settings icon works in both states.
     */
    @OnClick({ R.id.img_setting, R.id.ll_user })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_setting:
                TitleActivity.startSetting(activity, DimenUtils.getString(R.string.settings));
                break;
            case R.id.ll_user:
                if (currentUser != null) {
                    AccountActivity.start(activity);
                } else {
                    startLogin();
                }
                break;
        }
    }

    /**
     * Subscribes to UserManager.requireLoginThen. Either outcome sends login_click plus
     * login_success or login_fail, tagged with UserManager's login type. On failure, the
     * Throwable's message becomes login_result_code, a toast is shown and the error is logged.
     * This method does not set currentUser itself.
     */
    private void startLogin() {
        addDisposable(UserManager.getInstance().requireLoginThen(activity, null)
                .subscribe(new Consumer<Boolean>() {
                    @Override public void accept(Boolean aBoolean) {
                        Map<String, String> map = new HashMap<>();
                        map.put("login_type", UserManager.getInstance().getLoginType());
                        Analytics.trackEvent("login_click", "user", map);
                        Analytics.trackEvent("login_success", "user", map);
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) {
                        Map<String, String> map = new HashMap<>();
                        map.put("login_result_code", throwable.getMessage());
                        map.put("login_type", UserManager.getInstance().getLoginType());
                        Analytics.trackEvent("login_click", "user", map);
                        Analytics.trackEvent("login_fail", "user", map);
                        ToastUtil.showLongResId(R.string.toast_login_fail);
                        Logger.logError(TAG, throwable);
                    }
                }));
    }

    @Override protected boolean isLazyLoad() {
        return true;
    }

    /**
     * Called by UserManager while this fragment is registered. A null user makes showUser draw the
     * logged-out layout.
     */
    @Override public void onUserChanged(User user) {
        currentUser = user;
        showUser(currentUser);
    }

    /**
     * Counts a page view each time the tab becomes visible to the user.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Analytics.trackPage("user");
        }
    }

    /**
     * Pairs with the registration in onViewCreated. Without it, the managers would keep calling back
     * into a fragment whose view is gone.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        PurchaseManager.getInstance().removeCreditsListener(this);
        UserManager.getInstance().removeUserListener(this);
    }

    /**
     * Patches matching rows in place instead of rebuilding the list, and notifies each changed
     * position on its own. CoinsItem rows get the total, gift and soon-to-expire amounts. The
     * COINS AccountItem gets a text value plus the tip from ApiHost.RECHARGE_TIPS; for example, a
     * totalAmount of 120 sets value to "120书币".
     */
    @Override public void onCreditsUpdated(CreditsBean creditsBean) {
        String tips = ApiHost.RECHARGE_TIPS.getValue();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            AdapterItem item = adapter.getItem(i);
            if (item instanceof CoinsItem) {
                CoinsItem coinsItem = (CoinsItem) item;
                coinsItem.coins = creditsBean.totalAmount;
                coinsItem.giftCoins = creditsBean.creditsGiftAmount;
                coinsItem.expireCoins = creditsBean.expireSoonAmount;
                adapter.notifyItemChanged(i);
            } else if (item instanceof AccountItem) {
                AccountItem accountItem = (AccountItem) item;
                if (AccountItem.COINS.equals(accountItem.key)) {
                    accountItem.value = creditsBean.totalAmount + "书币";
                    accountItem.setTip(tips);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }
}
