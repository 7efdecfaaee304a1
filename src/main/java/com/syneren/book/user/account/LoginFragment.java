/*
 * Runs a login for one authentication type and reports the outcome to the hosting activity through
 * its result. The "type" argument picks either UserManager's login list or its switch-account
 * list. A list with a single entry logs in at once, and a longer list is shown as clickable rows.
 * login() calls UserManager.login on an io thread behind a loading dialog. It then finishes the
 * activity with result code 201, the user as JSON and the auth type name, or with code 202 on any
 * error.
 */
package com.syneren.book.user.account;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.syneren.android.log.Logger;
import com.syneren.android.util.GsonUtil;
import com.syneren.android.util.ToastUtil;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.base.ui.RecyclerViewFragment;
import com.syneren.book.common.account.BindAccountActivity;
import com.syneren.book.common.auth.AuthException;
import com.syneren.book.common.auth.AuthHelper;
import com.syneren.book.common.auth.AuthType;
import com.syneren.book.user.account.phone.PhoneAuthority;
import com.syneren.book.view.dialog.LoadingDialog;
import com.syneren.book.view.loading.LoadingTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.hzread.book.R;

@SuppressWarnings("unchecked")
public class LoginFragment extends RecyclerViewFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.frag_login;
    }

    /**
     * Left empty because the rows are built in onViewCreated from the fragment argument, not
     * loaded.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void onViewCreated(View root) {
        super.onViewCreated(root);

        // The "type" argument is required and is compared by enum name, so a switch-account
        // request must pass exactly LoginType.SWITCH_ACCOUNT.name().
        String loginType = getArguments().getString("type");
        List<AuthType> types = UserManager.getInstance().getLoginTypes();
        if (loginType.equals(LoginType.SWITCH_ACCOUNT.name())) {
            types = UserManager.getInstance().getSwitchAccountTypes();
        }

        // With one type there is nothing to choose, so login starts without showing a list; both
        // lists UserManager builds hold one entry, so this branch is the one taken.
        if (types.size() == 1) {
            login(types.get(0));
        } else {
            //注册登录类型适配器
            AdapterRegistry.getInstance().register(AccountItem.class, R.layout.item_account_bind, AccountItemHolder.class);
            //创建数据
            List data = new ArrayList<>();
            // Each auth type becomes one row, in the same order as the list.
            for(AuthType authType : types){
                data.add(new AccountItem(authType));
            }
            getAdapter().setData(data);

            // Only COMMON_ITEM_CLICK starts a login; any other event is ignored.
            getAdapter().setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(OnItemClickListener.ClickEvent event, Object item, int position) {
                    switch (event) {
                        case COMMON_ITEM_CLICK:
                            final AuthType authType = ((AccountItem) item).authType;

                            login(authType);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Finishes the hosting activity on every outcome: a missing app for AuthType.WX, a successful
     * login or an error.
     */
    public void login(final AuthType authType) {
        // When AuthHelper reports the app missing, a toast is shown and the activity finishes with
        // no result set here.
        if (authType.equals(AuthType.WX)) {
            if (!AuthHelper.getInstance().isWeChatInstalled(activity)) {
                ToastUtil.showShort("没有安装微信");
                activity.finish();
                return;
            }
        }
        // The mode must be set before the callable below runs on the io thread, because
        // UserManager.login calls authorize from there.
        if (authType == AuthType.PHONE) {
            PhoneAuthority.getInstance().setMode("login");
        }
        // UserManager.login blocks on authorization and network calls, so it runs inside a
        // callable on the io scheduler, and a thrown AuthException arrives at the error consumer.
        Observable observable = Observable.fromCallable(new Callable<User>() {

            @Override
            public User call() throws AuthException {
                return UserManager.getInstance().login(authType);
            }
        });
        addDisposable(observable
                .subscribeOn(Schedulers.io())
                .compose(new LoadingTransformer(new LoadingDialog(activity, getResources().getString(R.string.loading_to_login))))
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) {
                        // Records a login_success event in the "user" category, tagged with the
                        // auth type name.
                        Map<String, String> map = new HashMap<>();
                        map.put("login_type",authType.name());
                        Analytics.trackEvent("login_success","user",map);

                        //返回用户信息
                        Intent intent = new Intent();
                        intent.putExtra("user_info", GsonUtil.toJson(user));
                        intent.putExtra("login_type", authType.name());
                        // Code 201 signals success to the caller, and the extras carry the user as
                        // JSON under user_info and the type name under login_type.
                        LoginFragment.this.activity.setResult(201, intent);
                        LoginFragment.this.activity.finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.error("RecyclerViewFragment", "login exception : " + throwable.toString());

                        // Any failure, including an AuthException from authorization, returns code
                        // 202 with no extras.
                        LoginFragment.this.activity.setResult(202);
                        LoginFragment.this.activity.finish();
                    }
                }));
    }

    /**
     * Reuses the bind-account row model but replaces its label with the auth type's login name
     * resource.
     */
    public static class AccountItem extends BindAccountActivity.AccountItem {
        public AccountItem(AuthType authType) {
            super(authType);

            nameRes = authType.getLoginName();
        }

    }

    /**
     * Row holder for the login list; ButterKnife.bind fills the inherited views before bind reads
     * them.
     */
    public static class AccountItemHolder extends BindAccountActivity.BindAccountItemHolder {
        public AccountItemHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bind(BindAccountActivity.AccountItem item, int position) {
            // The cast relies on the adapter holding only LoginFragment.AccountItem rows, as
            // onViewCreated creates them.
            final AccountItem accountItem = (AccountItem) item;
            final Resources res = itemView.getContext().getResources();
            //设置图标数据
            ImageLoader.load(ivAvatar, accountItem.iconRes);

            tvTitle.setText(res.getString(accountItem.nameRes));

            // The description line is hidden, so login rows show only the icon and the title.
            tvDesc.setVisibility(View.GONE);
            //设置背景色
            ImageLoader.setBackgroundColor(mRootView, res.getColor(accountItem.bgColorRes));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is passed as 0; LoginFragment's handler reads only the item's
                    // authType.
                    dispatchClick(OnItemClickListener.ClickEvent.COMMON_ITEM_CLICK,
                            accountItem, 0);
                }
            });
        }
    }
}
