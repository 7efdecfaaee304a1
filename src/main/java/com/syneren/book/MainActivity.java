/*
 * Hosts the app's four main tabs (book shelf, home page, free and user) as fragments in a
 * ViewPager kept in step with a bottom navigation bar, and can lay a multi-choice action bar over
 * the screen. Static starters open it with a "position" extra or a URI to route, and handleIntent
 * reads these at initData and on each new intent. initView picks the first tab from config or
 * saved state, then builds the fragments and the pager. Page swipes and tab taps feed each other
 * through onPageSelected and onTabSelected, and currentPosition keeps the last page for state
 * saving.
 */
package com.syneren.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.syneren.android.util.DateUtils;
import com.syneren.android.util.ToastUtil;
import com.syneren.book.base.ui.BaseActivity;
import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.book.TitleActivity;
import com.syneren.book.book.bookstore.BookStoreFragment;
import com.syneren.book.book.charge.FreeFragment;
import com.syneren.book.book.homepage.HomePageFragment;
import com.syneren.book.book.shelf.BookShelfFragment;
import com.syneren.book.common.router.UriRouter;
import com.syneren.book.user.account.UserFragment;
import com.syneren.book.util.AppConfig;
import com.syneren.book.util.DimenUtils;
import com.syneren.book.util.ScreenUtils;
import com.syneren.book.util.prefs.TabPrefs;
import com.syneren.book.view.BottomNavigaBar;
import com.syneren.book.view.MultiChoiceListener;
import com.syneren.book.view.recommenddialog.RecommendDialog;
import com.syneren.book.view.recommenddialog.RecommendDialogBean;

import java.util.ArrayList;
import java.util.List;

import net.hzread.book.R;

public class MainActivity extends BaseActivity implements RecommendDialogHost, BottomNavigaBar.BottomNavigaBarListener {

    @BindView(R.id.view_page)
    ViewPager mViewPage;
    @BindView(R.id.bottomNavigaBar)
    BottomNavigaBar mBottomNavigaBar;

    @BindView(R.id.main_activity_container)
    RelativeLayout mActivityContainer;
    /**
     * Index of the tab to show first and, after any page change, of the last selected page; it
     * starts at 1 (home page) and is what onSaveInstanceState stores.
     */
    private int currentPosition = 1;
    /**
     * Last "position" extra read by handleIntent; -1 when the intent carried none.
     */
    private int position;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackTime = 0;

    /**
     * Tab fragments in pager order: 0 book shelf, 1 home page, 2 free, 3 user; the same list is
     * handed to pagerAdapter and indexed by selectTab.
     */
    private List<Fragment> fragments;
    private MainPagerAdapter pagerAdapter;

    /**
     * Inflated multi-choice bar while it is on screen, null otherwise; its tag holds the listener
     * that receives the bar's actions.
     */
    private View multiChoiceView;


    private RecommendDialog recommendDialog;

    /**
     * Sets no position extra, so handleIntent keeps whatever tab is showing;
     * FLAG_ACTIVITY_CLEAR_TOP closes activities stacked above an existing MainActivity.
     */
    public static void startMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * handle_jump makes handleIntent offer the URI to UriRouter first; only if routing fails does
     * it fall back to the position extra, which this intent lacks, so nothing else changes.
     */
    public static void startFromUri(Context context, Uri uri) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("handle_jump", true);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Each starter below sets "position" to a pager index that handleIntent passes to selectTab; 1
     * here is the home page.
     */
    public static void startHomePage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("position", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * No tab holds the book store, so it opens in TitleActivity with its id and channel.
     */
    public static void startBookStoreChannel(Context context, long id, String channel) {
        TitleActivity.startBookStore(context, id, channel);
    }

    /**
     * Position 0 is the book shelf tab.
     */
    public static void startBookShelf(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("position", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Position 3 is the user tab.
     */
    public static void startUserPage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("position", 3);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Position 2 is the free tab.
     */
    public static void startFreePage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("position", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Routes exactly like startBookStoreChannel, to TitleActivity with the given id and channel.
     */
    public static void openBookStoreChannel(Context context, long id, String channel) {
        TitleActivity.startBookStore(context, id, channel);
    }

    /**
     * recommendDialog is only created in initView, so calling this before then fails on a null
     * field.
     */
    public void refreshRecommendDialog() {
        recommendDialog.load();
    }

    @Override
    @SuppressLint("CheckResult")
    public void initData() {
        // Applies the launching intent's route or tab extra.
        handleIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, as in buildArguments and selectTab, see this
        // newer intent's extras instead of the first one's.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A URI that UriRouter handles takes priority, and the position extra is then ignored.
        if(intent.getBooleanExtra("handle_jump", false)) {
            Uri uri = intent.getData();
            if (uri != null && UriRouter.handleUri(this, uri)) {
                return;
            }
        }

        this.position = intent.getIntExtra("position", -1);
        // A missing extra (-1) keeps the current tab.
        if (position == -1) {
            return;
        }
        selectTab(position);
    }

    /**
     * The list order set here fixes the tab indexes that the pager, the bottom bar and selectTab
     * all use.
     */
    private void setupFragments(Bundle savedInstanceState) {
        fragments = new ArrayList<>();
        Bundle bundle = buildArguments();

        if (savedInstanceState == null) {
            fragments.add(BaseFragment.newInstance(null, BookShelfFragment.class));
            fragments.add(BaseFragment.newInstance(null, HomePageFragment.class));
            fragments.add(BaseFragment.newInstance(null, FreeFragment.class));
            fragments.add(BaseFragment.newInstance(null, UserFragment.class));
        } else {
            // After recreation, each fragment the FragmentManager restored is looked up by its
            // class's simple name, and a new one is made only when none is found, so restored
            // fragment state is reused.
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment bookShelf = getSupportFragmentManager().findFragmentByTag(BookShelfFragment.class.getSimpleName());
            if (bookShelf == null) {
                bookShelf = BaseFragment.newInstance(null, BookShelfFragment.class);
            }

            Fragment homePage = fragmentManager.findFragmentByTag(HomePageFragment.class.getSimpleName());
            if (homePage == null) {
                homePage = BaseFragment.newInstance(null, HomePageFragment.class);
            }

            Fragment free = fragmentManager.findFragmentByTag(FreeFragment.class.getSimpleName());
            if (free == null) {
                free = BaseFragment.newInstance(null, FreeFragment.class);
            }

            if (getSupportFragmentManager().findFragmentByTag(BookStoreFragment.class.getSimpleName()) == null) {
                BaseFragment.newInstance(bundle, BookStoreFragment.class);
            }
            Fragment user = getSupportFragmentManager().findFragmentByTag(UserFragment.class.getSimpleName());
            if (user == null) {
                user = BaseFragment.newInstance(null, UserFragment.class);
            }

            fragments.add(bookShelf);
            fragments.add(homePage);
            fragments.add(free);
            fragments.add(user);
        }

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);

        // A limit equal to the page count keeps every tab's fragment alive while off screen, so
        // switching tabs does not rebuild them.
        mViewPage.setOffscreenPageLimit(fragments.size());
        mViewPage.setAdapter(pagerAdapter);
        mViewPage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mBottomNavigaBar.selectTab(position);
                saveTabPosition(position);
            }
        });

        // Shows the tab chosen in initView, from config or from the saved "cur_prostion".
        selectTab(currentPosition);


    }

    @NonNull
    private Bundle buildArguments() {
        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        long id  = intent.getLongExtra("id", 0);
        String channel = intent.getStringExtra("channel");

        bundle.putLong("id", id);
        bundle.putString("channel", channel);
        return bundle;
    }


    /**
     * Highlights the given tab on the bottom bar; for index 3, when the fragment there is a
     * BookStoreFragment, it also receives the intent's id and channel as arguments and as the
     * channel to select.
     */
    public void selectTab(int position) {
        if(position == 3) {
            Fragment fragment = fragments.get(position);
            if (fragment instanceof BookStoreFragment) {
                BookStoreFragment bookStoreFragment = (BookStoreFragment) fragment;

                Intent intent = getIntent();
                long id  = intent.getLongExtra("id", 0);
                String channel = intent.getStringExtra("channel");

                Bundle bundle = new Bundle();
                bundle.putLong("id", id);
                bundle.putString("channel", channel);
                bookStoreFragment.setArguments(bundle);

                bookStoreFragment.selectTab(id, channel);
            }
        }

        mBottomNavigaBar.selectTab(position);
    }


    /**
     * Writes a tab flag through TabPrefs and keeps the page index so onSaveInstanceState can save
     * it.
     */
    private void saveTabPosition(int position) {
        TabPrefs.save(this, true);
        currentPosition = position;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Config value 0 opens the book shelf, 2 opens the home page, and any other value decides
        // by the last open time.
        int startPage = AppConfig.getInt("default_start_page");
        switch (startPage) {
            case 0:
                currentPosition = 0;
                break;
            case 2:
                currentPosition = 1;
                break;
            default:
                // If the stored time's next reset time, from DateUtils, is still ahead, the shelf
                // tab (0) opens and the stored time stays; once it is past, or the stored value is
                // -1, the current time is saved and the home page (1) stays. Since the time is
                // only rewritten after a reset, it marks the first open in each period.
                long lastOpenTime = AppConfig.getLong("last_open_time");
                long curTime = System.currentTimeMillis();
                if (lastOpenTime != -1) {
                    long nextResetTime = DateUtils.getNextResetTime(lastOpenTime);
                    if (curTime < nextResetTime) {
                        currentPosition = 0;
                    } else {
                        AppConfig.putLong("last_open_time", curTime);
                    }
                } else {
                    AppConfig.putLong("last_open_time", curTime);
                }
                break;
        }

        // A position saved before recreation overrides the start-page choice.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("cur_prostion");
        }
        mBottomNavigaBar.setTabListener(this);
        // currentPosition must be settled before this call, whose last step selects that tab.
        setupFragments(savedInstanceState);

        // The dialog gets this activity as its RecommendDialogHost and loads right away.
        recommendDialog = new RecommendDialog(this);

        refreshRecommendDialog();

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under "cur_prostion", the same key initView reads back.
        outState.putInt("cur_prostion", currentPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        //点击返回, 先关闭多选框
        if (dismissMultiChoiceBar()) {
            return;
        }
        handleBackPress();
    }

    private void handleBackPress() {
        // Two presses within 2000 ms exit: a press at 0 ms shows the toast and stamps the time, a
        // second at 1500 ms cancels the toast and finishes, and one at 2500 ms only shows the
        // toast again.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            ToastUtil.showShort("再按一次退出");
            lastBackTime = System.currentTimeMillis();
        } else {
            ToastUtil.cancel();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    public void showMultiChoiceBar(MultiChoiceListener listener) {
        // Inflated against the container for its layout params but added by hand; top padding
        // equal to the status bar height keeps the content below the status bar.
        multiChoiceView = LayoutInflater.from(this).inflate(R.layout.view_multi_choice, mActivityContainer, false);
        multiChoiceView.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        mActivityContainer.addView(multiChoiceView);
        // The listener rides on the view's tag so dismissMultiChoiceBar can reach it without
        // another field.
        multiChoiceView.setTag(listener);


        multiChoiceView.findViewById(R.id.tv_cancel)
                .setOnClickListener(v -> dismissMultiChoiceBar());
        // Delete reports DELETE and removes the bar itself, so the listener receives no CANCEL
        // afterwards, unlike with the cancel button.
        multiChoiceView.findViewById(R.id.tv_delete)
                .setOnClickListener(v -> {
                    listener.onAction(MultiChoiceListener.Action.DELETE);
                    if (multiChoiceView != null) {
                        mActivityContainer.removeView(multiChoiceView);
                        multiChoiceView = null;
                    }
                });

        TextView selectAllView = multiChoiceView.findViewById(R.id.tv_choice_all);

        // The label decides the action: "全选" (select all) sends SELECT_ALL and any other text
        // sends SELECT_NONE; updateSelectionCount keeps the label in step with the count.
        selectAllView.setOnClickListener(v -> {
            if ("全选".equals(selectAllView.getText())) {
                listener.onAction(MultiChoiceListener.Action.SELECT_ALL);
            } else {
                listener.onAction(MultiChoiceListener.Action.SELECT_NONE);
            }
        });
    }

    /**
     * 消失多选tab
     * @return true改变了消失状态, false表示原先未显示多选
     */
    public boolean dismissMultiChoiceBar() {
        if (multiChoiceView != null) {
            // CANCEL goes to the listener before the view is removed; the true return tells
            // onBackPressed the press has been used.
            MultiChoiceListener multiChoiceListener = (MultiChoiceListener) multiChoiceView.getTag();
            multiChoiceListener.onAction(MultiChoiceListener.Action.CANCEL);
            mActivityContainer.removeView(multiChoiceView);
            multiChoiceView = null;
            return true;
        }
        return false;
    }


    public void updateSelectionCount(int count, int totalCount) {
        // Does nothing while the bar is not shown.
        if (multiChoiceView != null) {
            TextView tv = multiChoiceView.findViewById(R.id.tv_choice);
            tv.setText("已选中 " + count + " 项");

            TextView selectAllView = multiChoiceView.findViewById(R.id.tv_choice_all);
            TextView deleteView = multiChoiceView.findViewById(R.id.tv_delete);
            // Delete is enabled and red only when at least one item is selected; at 0 it is greyed
            // out and disabled.
            if (count > 0) {
                deleteView.setEnabled(true);
                deleteView.setTextColor(DimenUtils.getColor(R.color.color_red_tag_bg));
            } else {
                deleteView.setTextColor(DimenUtils.getColor(R.color.color_black_40));
                deleteView.setEnabled(false);
            }

            // With every item selected, e.g. 5 of 5, the toggle reads "全不选" (select none), so its
            // next tap clears the selection; 3 of 5 shows "全选". Two zero counts also show the
            // select-none label.
            if (count == totalCount) {
                selectAllView.setText("全不选");
            } else {
                selectAllView.setText("全选");
            }
        }
    }

    @Override
    public void onTabSelected(int index) {
        // Skips the pager call when the tab's page is already showing.
        if (index != mViewPage.getCurrentItem()) {
            mViewPage.setCurrentItem(index);
        }
    }

    @Override
    public void onTabUnselected(int index) {

    }

    @Override
    public void onTabReselected(int index) {

    }

    /**
     * Returns false, so swipe-back stays off for the main screen.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void showRecommendDialog(RecommendDialogBean bean) {

    }

    /**
     * Supplies the activity itself as the host context.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Serves pages straight from the shared fragment list: item i is fragments.get(i) and the
     * count is the list size.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> fragments;

        public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
