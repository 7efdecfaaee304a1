/*
 * Hosts one fragment under a common title bar and picks the fragment from the extras of the Intent
 * that started it. Each static starter puts a title into the Intent, plus either a linkUrl or a
 * type string with any further arguments. initView reads these back and checks linkUrl first, by
 * its path. It uses type only when no link is present, and copies the needed values into the
 * fragment's arguments. finish lets a phone grant fragment cancel its pending authority before the
 * activity closes.
 */
package com.syneren.book.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.syneren.android.log.Logger;
import com.syneren.book.util.DefaultSubscriber;
import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.book.bookstore.BookStoreFragment;
import com.syneren.book.book.bookstore.SideListFragment;
import com.syneren.book.book.bookstore.filter.ExpandFilterFragment;
import com.syneren.book.book.homepage.booklist.BookListFragment;
import com.syneren.book.user.AboutFragment;
import com.syneren.book.user.account.LoginFragment;
import com.syneren.book.user.account.LoginType;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.user.account.phone.PhoneGrantFragment;
import com.syneren.book.user.feedback.FeedbackFragment;
import com.syneren.book.user.purchase.PurchasedBookFragment;
import com.syneren.book.user.recharge.CoinsDetailFragment;
import com.syneren.book.user.setting.AutoBuyFragment;
import com.syneren.book.user.setting.NotificationFragment;
import com.syneren.book.user.setting.SettingFragment;
import com.syneren.book.user.setting.StartPageFragment;
import com.syneren.book.view.CommonTitleView;
import com.syneren.book.widget.swipeback.SwipeBackActivity;

import io.reactivex.functions.Consumer;

import net.hzread.book.R;

public class TitleActivity extends SwipeBackActivity {
    /**
     * Assigned by TitleActivity_ViewBinding from the layout's title_view; it is left
     * package-private so that class can set it.
     */
    @BindView(R.id.title_view)
    CommonTitleView mTitleView;

    @Override
    protected int getLayoutId() {
        // The layout must hold title_view and the container id that initView adds the fragment to.
        return R.layout.activity_commontitle;
    }

    /**
     * The link's path, not its query, picks the fragment in initView. For example, "/ranklist?x=1"
     * opens SideListFragment, and the whole link and the title go into the fragment's arguments.
     */
    public static void startWithLink(final Context context, String title, String linkUrl) {
        Logger.log("start rank list activity title = " + title + " linkurl = " + linkUrl);
        Intent intent = new Intent(context, TitleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("linkUrl", linkUrl);
        context.startActivity(intent);
    }

    /**
     * The book store page with this id, opened at the given channel.
     */
    public static void startBookStore(final Context context, long id, String channel) {
        Intent intent = new Intent(context, TitleActivity.class);
        // The title is fixed here rather than passed in; initView reads id and channel only for
        // the bookstore type.
        intent.putExtra("title", "书城");
        intent.putExtra("type", "bookstore");
        intent.putExtra("id", id);
        intent.putExtra("channel", channel);
        context.startActivity(intent);
    }

    /**
     * Each type-based starter puts a type that matches one case in initView's type switch; a type
     * with no case there opens a page with only the title bar.
     */
    public static void startSetting(final Context context, String title) {
        Intent intent = new Intent(context, TitleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", "setting");
        context.startActivity(intent);
    }

    public static void startPurchasedBook(final Context context, String title) {
        Intent intent = new Intent(context, TitleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", "purchased_book");
        context.startActivity(intent);
    }

    public static void startAutoBuy(final Context context, String title) {
        Intent intent = new Intent(context, TitleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", "auto_buy");
        context.startActivity(intent);
    }


    public static void startDefaultStartPage(final Context context, String title) {
        Intent intent = new Intent(context, TitleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", "default_start_page");
        context.startActivity(intent);
    }


    /**
     * initView forwards type, bookId and size to BookListFragment, and the type is the only value
     * that tells this list apart from guest-you-like.
     */
    public static void startSameAuthor(final Context context, long bookId, int size, String title) {
        Intent intent = new Intent(context, TitleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", "same_author");
        intent.putExtra("bookId", bookId);
        intent.putExtra("size", size);

        context.startActivity(intent);
    }

    public static void startGuestYouLike(final Context context, long bookId, int size, String title) {
        Intent intent = new Intent(context, TitleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", "guest_you_like");
        intent.putExtra("bookId", bookId);
        intent.putExtra("size", size);

        context.startActivity(intent);
    }

    /**
     * Opens the feedback page only after requireLogin emits a uid. Nothing in the chain runs until
     * subscribe, and DefaultSubscriber is the final receiver of the stream.
     */
    public static void startFeedbackIfLoggedIn(final Context context, final String title) {
        // -1 means the user did not log in
        UserManager.getInstance().requireLogin(context)
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long uid) {
                        if (uid != -1L) {
                            startMyFeedback(context, title);
                        }
                    }
                }).subscribe(new DefaultSubscriber());
    }

    /**
     * Private, so the feedback page is reached only through the login check above.
     */
    private static void startMyFeedback(final Context context, String title) {
        Intent intent = new Intent(context, TitleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", "my_feedback");
        context.startActivity(intent);
    }


    public static void startCoinsDetail(final Context context, String title) {
        Intent intent = new Intent(context, TitleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", "coins_detail");
        context.startActivity(intent);
    }

    /**
     * Uses a fixed link rather than a type, so initView takes its link branch with path
     * "/open_history" and opens BookListFragment.
     */
    public static void startOpenHistory(final Context context,String title) {
        Intent intent = new Intent(context, TitleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("linkUrl", "/open_history");
        context.startActivity(intent);
    }


    public static void startAbout(final Context context,String title) {
        Intent intent = new Intent(context, TitleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", "about");
        context.startActivity(intent);
    }



    /**
     * All three for-result starters use request code 200, so the caller's onActivityResult cannot
     * tell them apart by that code alone.
     */
    public static void startLoginForResult(Activity activity,String title) {
        Intent intent = new Intent(activity, TitleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", "login");
        activity.startActivityForResult(intent, 200);
    }

    public static void startSwitchAccountForResult(Activity activity,String title) {
        Intent intent = new Intent(activity, TitleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", "switch_account");
        activity.startActivityForResult(intent, 200);
    }

    /**
     * Accepts any type string, including ones with no starter here such as "notification",
     * "phone_login" and "phone_bind"; an unknown type yields no fragment.
     */
    public static void startForResult(Activity activity,String title,String type){
        Intent intent = new Intent(activity, TitleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 200);
    }

    /**
     * Picks at most one fragment from the Intent, adds it to the container, and wires the title
     * bar's back button.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        // Returning here also skips the title and back-listener setup below.
        if (intent == null) {
            return;
        }
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("linkUrl");
        // A missing or empty title shows as an empty string.
        mTitleView.setTitle(TextUtils.isEmpty(title) ? "" : title);

        BaseFragment fragment = null;

        // Every fragment gets linkUrl and title in its arguments, even when linkUrl is null in the
        // type branch.
        Bundle bundle = new Bundle();
        bundle.putString("linkUrl", url);
        bundle.putString("title", title);
        // A non-empty link takes precedence, and type is not read at all when linkUrl is set.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // getPath drops the scheme, host and query. For example, "/booklist?id=5" gives
            // "/booklist", and a path that matches no case leaves fragment null.
            String path = uri.getPath();
            switch (path) {
                // Book list, discount list and open history all open BookListFragment; only the
                // linkUrl in the arguments differs.
                case "/booklist":
                    fragment = BaseFragment.newInstance(bundle, BookListFragment.class);
                    break;
                case "/discountlist":
                    fragment = BaseFragment.newInstance(bundle, BookListFragment.class);
                    break;
                case "/ranklist":
                    fragment = BaseFragment.newInstance(bundle, SideListFragment.class);
                    break;
                case "/condition_query":
                    fragment = BaseFragment.newInstance(bundle, ExpandFilterFragment.class);
                    break;
                case "/open_history":
                    fragment = BaseFragment.newInstance(bundle, BookListFragment.class);
                    break;
            }
        } else {
            String type = intent.getStringExtra("type");
            if(!TextUtils.isEmpty(type)){
                switch (type){
                    // Both list types share one fragment and are told apart by the type put into
                    // its arguments; missing bookId or size extras become 0.
                    case "same_author":
                    case "guest_you_like":
                        bundle.putString("type",intent.getStringExtra("type"));
                        bundle.putLong("bookId",intent.getLongExtra("bookId",0));
                        bundle.putInt("size",intent.getIntExtra("size",0));
                        fragment = BaseFragment.newInstance(bundle, BookListFragment.class);
                        break;
                    case "bookstore":
                        // A missing id becomes 0 and a missing channel stays null.
                        bundle.putLong("id", intent.getLongExtra("id", 0));
                        bundle.putString("channel", intent.getStringExtra("channel"));
                        fragment = BaseFragment.newInstance(bundle, BookStoreFragment.class);
                        break;
                    case "setting":
                        fragment = BaseFragment.newInstance(bundle, SettingFragment.class);
                        break;
                    case "purchased_book":
                        fragment = BaseFragment.newInstance(bundle, PurchasedBookFragment.class);
                        break;
                    case "auto_buy":
                        fragment = BaseFragment.newInstance(bundle, AutoBuyFragment.class);
                        break;
                    case "notification":
                        fragment = BaseFragment.newInstance(bundle,NotificationFragment.class);
                        break;
                    case "default_start_page":
                        fragment = BaseFragment.newInstance(bundle, StartPageFragment.class);
                        break;
                    case "my_feedback":
                        fragment = BaseFragment.newInstance(bundle, FeedbackFragment.class);
                        break;
                    case "coins_detail":
                        fragment = BaseFragment.newInstance(bundle, CoinsDetailFragment.class);
                        break;
                    case "about":
                        fragment = BaseFragment.newInstance(bundle, AboutFragment.class);
                        break;
                    case "login":
                        // Login and switch account share LoginFragment, which is passed
                        // LoginType's enum name, such as "LOGIN", rather than the intent's
                        // lower-case type.
                        bundle.putString("type",LoginType.LOGIN.name());
                        fragment = BaseFragment.newInstance(bundle, LoginFragment.class);
                        break;
                    case "switch_account":
                        bundle.putString("type",LoginType.SWITCH_ACCOUNT.name());
                        fragment = BaseFragment.newInstance(bundle, LoginFragment.class);
                        break;
                    case "phone_login":
                    case "phone_bind":
                        // Both phone types open PhoneGrantFragment and pass the raw type through
                        // unchanged.
                        bundle.putString("type",type);
                        fragment = BaseFragment.newInstance(bundle, PhoneGrantFragment.class);
                        break;

                }
            }
        }

        // An unmatched type or path adds no fragment. The title bar and its back button still
        // work. After a restore the container already holds the restored fragment.
        if (fragment != null && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, fragment);
            // commitAllowingStateLoss does not throw if state was already saved, but in that case
            // this add may be lost.
            transaction.commitAllowingStateLoss();
        }

        // The back button closes the whole activity through finish rather than popping fragments.
        mTitleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Any call to finish, including the title bar's back button, first cancels a pending phone
     * authority when the container shows a PhoneGrantFragment.
     */
    @Override
    public void finish() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if(f instanceof PhoneGrantFragment){
            ((PhoneGrantFragment) f).cancelAuthority();
        }
        super.finish();
    }

    /**
     * Overrides the base class hook with no work.
     */
    @Override
    public void release() {

    }



}
