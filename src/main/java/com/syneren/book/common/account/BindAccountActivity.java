/*
 * Lists the account types a guest may bind and binds the chosen one. initView fills the list from
 * GuestAccountManager, and each row shows the type and any credit award. A tap runs bindAccount
 * off the main thread: it authorizes with the chosen provider, then either parses the phone result
 * or binds the guest account on the server. After that it clears the local guest record, tracks
 * the login and, when credits are offered, requests the award. Back on the main thread it reloads
 * the user from authEntity, shows a toast and finishes. authEntity is written by the background
 * step and read by reloadUser. currentUser decides whether taps are acted on.
 */
package com.syneren.book.common.account;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.android.log.Logger;
import com.syneren.android.util.GsonUtil;
import com.syneren.android.util.ToastUtil;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.BaseActivity;
import com.syneren.book.base.ui.BaseAdapter;
import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.base.config.ApiHost;
import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.common.auth.AuthEntity;
import com.syneren.book.common.auth.AuthException;
import com.syneren.book.common.auth.AuthFailureException;
import com.syneren.book.common.auth.AuthHelper;
import com.syneren.book.common.auth.AuthService;
import com.syneren.book.common.auth.AuthType;
import com.syneren.book.user.account.User;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.user.account.guest.GuestAccountManager;
import com.syneren.book.user.account.phone.PhoneAuthority;
import com.syneren.book.view.CommonTitleView;
import com.syneren.book.view.dialog.LoadingDialog;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import net.hzread.book.R;

import java.util.ArrayList;
import java.util.List;

public class BindAccountActivity extends BaseActivity {

    /**
     * Optional, so it is null when the layout lacks this id. initView still calls findViewById for
     * it before using it.
     */
    @Nullable
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Also optional, but initView dereferences it directly to set the back listener.
     */
    @Nullable
    @BindView(R.id.ctv_title)
    CommonTitleView ctvTitle;

    private AccountAdapter accountAdapter;

    /**
     * Written on the io thread inside doOnBinding and read later by reloadUser. It is null if
     * binding never produced an entity.
     */
    private AuthEntity authEntity;

    /**
     * Stays null until a reloadUser call succeeds. A null value counts as allowed to bind in the
     * row click handler.
     */
    private User currentUser;

    /**
     * A new dialog is created for each bindAccount call. Both the success and the error callbacks
     * dismiss it.
     */
    private LoadingDialog loadingDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, BindAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_account;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ctvTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pairs AccountItem with the item_account_bind layout and BindAccountItemHolder. It runs
        // before the adapter receives any AccountItem rows.
        AdapterRegistry.getInstance().register(AccountItem.class, R.layout.item_account_bind, BindAccountItemHolder.class);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        accountAdapter = new AccountAdapter();
        mRecyclerView.setAdapter(accountAdapter);

        accountAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ClickEvent event, Object item, int position) {
                switch (event) {
                    case COMMON_ITEM_CLICK:
                        // Binding proceeds only when no user is loaded yet or the current user id
                        // is a guest account. A fully registered user's tap is logged and ignored.
                        if (currentUser == null || GuestAccountManager.getInstance().isGuestAccount(currentUser.id)) {
                            AccountItem accountItem = (AccountItem) item;
                            Logger.info("BindAccountActivity", "onClick: bind account: " + accountItem.authType);
                            bindAccount(accountItem.authType);

                        } else {
                            Logger.info("BindAccountActivity", "onClick: can not bind account!");
                        }
                        break;
                }
            }
        });
        // Called last so the adapter already exists when setData runs.
        refreshAccountList();
    }

    /**
     * 获取绑定赠送书币
     */
    protected int getAwardCredits(AuthType authType) {
        return GuestAccountManager.getInstance().getAwardCredits(authType);
    }

    public void refreshAccountList() {

        // With no bind types, it returns before setData, and the adapter keeps whatever rows it
        // already had.
        if (!GuestAccountManager.getInstance().hasBindTypes()) {
            return;
        }

        List<AuthType> supportedAuthTypes = GuestAccountManager.getInstance().getBindTypes();

        // The capacity equals the number of supported types, which is the most rows this list can
        // get.
        List list = new ArrayList<>(supportedAuthTypes.size());

        // Only types whose canBind() is true get a row, in the order getBindTypes gives.
        for (AuthType authType : supportedAuthTypes) {
            if (authType.canBind()) {
                list.add(new AccountItem(authType));
            }
        }

        accountAdapter.setData(list);
        // setData is followed by a full refresh, so every visible row is rebound.
        accountAdapter.notifyDataSetChanged();
    }

    protected void bindAccount(final AuthType authType) {

        // WeChat binding is refused before any dialog or network work when the WeChat app is
        // missing.
        if (authType.equals(AuthType.WX) && !AuthHelper.getInstance().isWeChatInstalled(this)) {
            ToastUtil.showShort("没有安装微信");
            return;
        }

        // Captured once and used twice: doOnBinding skips the award request when it is 0 or less,
        // and the success toast names the amount only when it is positive.
        final int awardCredits = getAwardCredits(authType);

        if (authType == AuthType.PHONE) {
            // Puts PhoneAuthority into bind mode before authorize is called for PHONE.
            PhoneAuthority.getInstance().setMode("bind");
        }

        Logger.debug("BindAccountActivity", "auth() called with: authType = [" + authType + "]");

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show(R.string.loading_to_login);

        // Runs on an io scheduler thread. Any exception it throws reaches the error consumer below
        // unchanged, which is why that consumer can test the exception's type.
        final Function<Boolean, Boolean> doOnBinding = new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean tag) throws BindException, AuthException, BindAwardException {

                // 提前存储是否有游客账号，登录后缓存游客信息将被移除
                boolean hasGuest = GuestAccountManager.getInstance().isGuestAccount(UserManager.getInstance().getUserId());

                // 尝试使用第三方登录
                String token = AuthHelper.getInstance().authorize(authType);

                AuthService service = ServiceFactory.getInstance().create(AuthService.class);

                if (authType == AuthType.PHONE) {

                    // For PHONE, the string returned by authorize is parsed as AuthEntity JSON and
                    // bindGuest is not called. A null parse result throws BindException("") and is
                    // shown as the generic bind-failed text.
                    authEntity = GsonUtil.fromJson(token, AuthEntity.class);

                    if (authEntity == null) {
                        Logger.debug("BindAccountActivity", "mAuthEntity is null when auth from phone back");
                        throw new BindException("");
                    } else {
                        saveBindState();
                    }

                } else {
                    // Every other type is bound on the server. Success also clears the local guest
                    // record inside bindGuest.
                    authEntity = bindGuest(token, service, authType);
                }

                // bindGuest can return null when the server result carries no value. In that case
                // the login is not tracked, but the flow still continues.
                if (authEntity != null) {
                    // 登录统计
                    Analytics.trackLogin(authType.getGrantType(), hasGuest);
                }

                // Example: with an award of 0, the flow returns true without an award request. The
                // success toast then shows the plain completion text, because awardCredits > 0 is
                // false.
                if (awardCredits <= 0) {
                    return true;
                }

                // Returns the server's Boolean. With an award of 50 and a true result, the toast
                // names 50 credits. A false result shows the plain completion text.
                return requestBindAward(service, authType);
            }
        };

        // The whole bind runs on Schedulers.io(), and both result consumers run on the main
        // thread, so they may touch views and the dialog.
        addDisposable(Observable.just(true).map(doOnBinding)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        Logger.debug("BindAccountActivity", "auth token success: " + result);
                        // Starts its own asynchronous reload with authEntity. finish() below does
                        // not wait for it.
                        reloadUser();
                        if(result && awardCredits > 0){
                            ToastUtil.showShort("完成绑定，获得" + awardCredits + "书币");
                        }else {
                            ToastUtil.showShort("完成绑定");
                        }
                        loadingDialog.dismiss();
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error("BindAccountActivity", "bind exception : " + throwable.toString());
                        loadingDialog.dismiss();
                        String message = throwable.getMessage();
                        // An AuthException whose cause is AuthFailureException shows the cancelled
                        // text. Any other AuthException shows the account-not-found text.
                        if (throwable instanceof AuthException) {
                            if (throwable.getCause() instanceof AuthFailureException) {
                                ToastUtil.showShort("取消绑定");
                            } else {
                                ToastUtil.showShort("账号不存在");
                            }
                        } else if (throwable instanceof BindException) {
                            ToastUtil.showShort(message != null && !message.isEmpty() ? message : "绑定失败");
                        } else if (throwable instanceof BindAwardException) {
                            ToastUtil.showShort(message != null && !message.isEmpty() ? message : "绑定成功，书币赠送失败，请联系客服");
                            reloadUser();
                        } else {
                            ToastUtil.showShort("绑定失败");
                        }
                    }
                }));
    }

    /**
     * 绑定游客账号
     */
    private AuthEntity bindGuest(String token, AuthService service, AuthType authType) throws BindException {

        HttpResultBean<AuthEntity> result;
        AuthEntity authEntity;
        try {
            result = service.bindGuestAccount(
                    ApiHost.FUSER_HOST.getString(),
                    authType.getGrantType(),
                    "345234",
                    token,
                    UserManager.getInstance().getAccessToken()
            );

            if (!result.isSuccess()) {
                throw new BindException(result.getMessage());
            }

            saveBindState();

            authEntity = result.getValue();

        } catch (BindException e) {
            // Rethrown as is, so the catch-all below does not replace the server message with an
            // empty one.
            throw e;
        } catch (Exception e) {
            throw new BindException("");
        }

        return authEntity;
    }

    /**
     * Asks the server for the bind award for this user type. A non-success result throws
     * BindAwardException with the server message. Any other failure throws one without a message,
     * so the error handler shows its default award text.
     */
    private Boolean requestBindAward(AuthService service, AuthType authType) throws BindAwardException {
        HttpResultBean<Boolean> result;

        try {
            result = service.guestBindAward(
                    authType.getBindUserType()
            );
            if (!result.isSuccess()) {
                throw new BindAwardException(result.getMessage());
            }

            return result.getValue();

        } catch (BindAwardException e) {
            throw e;
        } catch (Exception e) {
            throw new BindAwardException();
        }
    }

    /**
     * Removes the guest record for the current user id. It runs after the doOnBinding function has
     * read hasGuest, so that value still reflects the guest state before the bind.
     */
    private void saveBindState() {
        GuestAccountManager.getInstance().clearGuestAccount(UserManager.getInstance().getUserId());
    }

    /**
     * Logs in again with authEntity on the io thread and stores the returned user as currentUser
     * on the main thread. A failure is only logged, and currentUser keeps its old value.
     */
    private void reloadUser() {
        addDisposable(Observable.just(true).map(new Function<Boolean, User>() {
            @Override
            public User apply(Boolean tag) {
                return UserManager.getInstance().loginWithEntity(authEntity, false);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<User>() {
            @Override
            public void accept(User user) {
                currentUser = user;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.error("BindAccountActivity", "load user exception", throwable);
            }
        }));
    }

    /**
     * Adds nothing to BaseAdapter. Its rows rely on the AccountItem registration made in initView.
     */
    public static class AccountAdapter extends BaseAdapter {
    }

    /**
     * Copies the background colour, icon and name resource ids from the AuthType when the item is
     * built.
     */
    public static class AccountItem implements AdapterItem {
        public AuthType authType;
        @ColorRes
        public int bgColorRes;
        @DrawableRes
        public int iconRes;
        @StringRes
        public int nameRes;

        public AccountItem(AuthType authType) {
            this.authType = authType;
            bgColorRes = authType.getBindBgColor();
            iconRes = authType.getBindIcon();
            nameRes = authType.getBindName();
        }
    }

    public static class BindAccountItemHolder extends BaseViewHolder<AccountItem> {

        @BindView(R.id.iv_avatar)
        public ImageView ivAvatar;

        @BindView(R.id.tv_title)
        public TextView tvTitle;

        @BindView(R.id.tv_desc)
        public TextView tvDesc;

        @BindView(R.id.ll_hw_item)
        public LinearLayout mRootView;

        public BindAccountItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bind(final AccountItem item, int position) {

            Resources res = itemView.getContext().getResources();

            ImageLoader.load(ivAvatar, item.iconRes);

            tvTitle.setText(res.getString(item.nameRes));

            ImageLoader.setBackgroundColor(mRootView, res.getColor(item.bgColorRes));

            int awardCredits = getAwardCredits(item.authType);

            // Any non-zero award shows the description. For example, 20 credits formats
            // guest_account_welfare with 20. Zero hides the description, which a recycled row
            // needs because it may have been shown before.
            if (awardCredits != 0) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(res.getString(R.string.guest_account_welfare, awardCredits));
            } else {
                tvDesc.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is passed as 0, and the activity's listener does not use it.
                    dispatchClick(OnItemClickListener.ClickEvent.COMMON_ITEM_CLICK, item, 0);

                }
            });
        }

        /**
         * 获取绑定赠送书币
         */
        protected int getAwardCredits(AuthType authType) {
            // PHONE and WX each read their own ApiHost entry. Every other type shares the generic
            // entry.
            switch (authType) {
                case PHONE:
                    return ApiHost.BIND_ACCOUNT_AWARD_CREDITS_GIFT_PHONE.getInt(0);
                case WX:
                    return ApiHost.BIND_ACCOUNT_AWARD_CREDITS_GIFT_WX.getInt(0);
                default:
                    return ApiHost.BIND_ACCOUNT_AWARD_CREDITS_GIFT.getInt(0);
            }
        }

    }
}
