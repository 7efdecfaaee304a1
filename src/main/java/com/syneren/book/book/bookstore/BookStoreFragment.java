/*
 * Book-store home screen: loads the tab list from the server, builds a ViewPager of TopTabFragment
 * pages with a SmartTabLayout strip, and tracks the selected page id and its channel.
 * onViewCreated creates the API and tab listener, initData reads the arguments and calls loadTabs,
 * and the load result fills pageIds, tabCount and the adapter. pageIds ties each pager position to
 * a page id, so page selection, selectTab and saved state all go through it. Child fragments
 * restored by the system are dropped so the pager rebuilds them from fresh data.
 */
package com.syneren.book.book.bookstore;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syneren.android.log.Logger;
import com.syneren.android.util.GsonUtil;
import com.syneren.book.util.ScreenUtils;
import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.book.bookstore.toptab.TopTabFragment;
import com.syneren.book.book.homepage.HomePageBean;
import com.syneren.book.book.search.SearchActivity;
import com.syneren.book.view.StateLayout;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.List;

import net.hzread.book.R;

/**
 * @description 书城的首页
 */
public class BookStoreFragment extends BaseFragment {
    @BindView(R.id.smart_tab_layout)
    SmartTabLayout mSmartTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.state_layout)
    StateLayout mStateLayout;

    /**
     * Created in onViewCreated; loadTabs calls it, so that must have run first.
     */
    private BookStoreApi api;
    private FragmentPagerItemAdapter pagerAdapter;
    /**
     * Zero until tabs load, which makes updateTabStyles reject every position before then.
     */
    private int tabCount;
    /**
     * Id of the selected page, updated on page change, selectTab and load; saved in
     * onSaveInstanceState.
     */
    private long pageId = 0;
    private String channel = "";
    /**
     * Channel remembered per page id, read back when state is saved.
     */
    private LongSparseArray<String> channelMap = new LongSparseArray<>();
    /**
     * Page ids in pager order, filled by loadTabs; index i is the id of pager position i.
     */
    private List<Long> pageIds = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookstore_charge;
    }

    @Override
    public void onViewCreated(View view) {
        Logger.info(TAG, "initView --- ");

        // Top padding equal to the status bar height keeps the tab strip below the status bar.
        view.setPadding(0, ScreenUtils.getStatusBarHeight(context), 0, 0);
        // Tabs inflate book_top_tab_view, and updateTabStyles finds the title in it by tab_title.
        mSmartTabLayout.setCustomTabView(R.layout.book_top_tab_view, R.id.tab_title);
        mSmartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A position with no recorded id leaves pageId unchanged, though the styles still
                // update.
                if (pageIds.size() > position) {
                    pageId = pageIds.get(position);
                } else {
                    Logger.warn(TAG, "position out of mPageIds index");
                }
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        api = ServiceFactory.getInstance().create(BookStoreApi.class);
    }

    //改变tab的样式
    private void updateTabStyles(int position) {
        if (mSmartTabLayout == null) {
            Logger.warn(TAG, "smartTabLayout is null");
            return;
        }
        // Rejects any position outside 0..tabCount-1; for example with 3 tabs, position 3 is
        // logged and ignored.
        if (tabCount < 0 || position < 0 || position >= tabCount) {
            Logger.warn(TAG, "position or childCount error, mChildCount = " + tabCount + ", position = " + position);
            return;
        }
        for (int i = 0; i < tabCount; i++) {
            View view = mSmartTabLayout.getTabAt(i);
            if (view != null) {
                TextView titleTv = view.findViewById(R.id.tab_title);
                if (titleTv != null) {
                    // The selected tab gets 24sp bold text and every other tab 16sp normal;
                    // setTextSize(float) takes sp units.
                    float size = (i == position) ? 24 : 16;
                    titleTv.setTextSize(size);
                    titleTv.setTypeface(Typeface.defaultFromStyle(i == position ? Typeface.BOLD : Typeface.NORMAL));
                } else {
                    Logger.debug("onPageSelected --- " + "titleTv is null in tab position " + i);
                }
            } else {
                Logger.debug("onPageSelected --- " + "view is null " + i);
            }
        }
    }

    //选中对应的tab及其子类
    public void selectTab(long id, String channel) {
        // The id and channel are stored even when tabs have not loaded yet, so they still reach
        // saved state.
        Logger.info(TAG, "setSelectTab() called with: pageId = [" + id + "], channel = [" + channel + "]");
        pageId = id;
        this.channel= channel;
        channelMap.put(id, channel);

        // Before the first successful load there is no pager page to move to, so only the stored
        // values change.
        if (pageIds == null || pageIds.isEmpty()) {
            return;
        }

        // Finds the pager position of the id, then moves the pager and passes the selection to the
        // TopTabFragment there.
        int i = pageIds.indexOf(id);
        Fragment fragment = pagerAdapter.getPage(i);
        mViewPager.setCurrentItem(i);
        if (fragment instanceof TopTabFragment) {
            ((TopTabFragment) fragment).selectTab(id, channel);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        Logger.info(TAG, "onViewStateRestored --- ");
        super.onViewStateRestored(savedInstanceState);
        // Removes every child fragment the system restored, so the pager builds new tab fragments
        // after loadTabs.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                Logger.info(TAG, "fragment.tag = " + fragment.getTag() + ", fragment.id = " + fragment.getId());
                transaction.remove(fragment);
            }
            // Allows the commit even when the state has already been saved.
            transaction.commitAllowingStateLoss();
        }

        if (savedInstanceState != null) {
            pageId = savedInstanceState.getLong("id", 0);
            // getString returns "boy" when the key is missing or was saved as null, for example
            // when no channel was recorded for the saved pageId.
            channel = savedInstanceState.getString("channel", "boy");
            channelMap.put(pageId, channel);
        }
    }

    @Override
    public void initData() {
        Logger.info(TAG, "initData --- ");

        // With no arguments, loading uses pageId 0 and channel "". If only "channel" is missing,
        // getString gives null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageId = bundle.getLong("id", 0);
            channel = bundle.getString("channel");
        }
        loadTabs(pageId, channel);
    }

    /**
     * The parameters are captured by the retry listener, so a retry repeats the same request.
     */
    private void loadTabs(final long pageId, final String channel) {
        mStateLayout.showLoading();
        // getBookStoreTabs is blocking, so it is wrapped in map to run on the io scheduler, and
        // the result is handled on the main thread.
        addDisposable(Observable.just(true)
                .map(new Function<Boolean, HttpResultBean<List<HomePageBean>>>() {
                    @Override
                    public HttpResultBean<List<HomePageBean>> apply(Boolean aBoolean) {
                        return api.getBookStoreTabs(pageId, channel, 0);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<List<HomePageBean>>>() {
                    @Override
                    public void accept(HttpResultBean<List<HomePageBean>> result) {
                        // A throw inside the success consumer is passed to the error consumer,
                        // which shows the error state.
                        if (!result.isSuccess()) {
                            throw new RuntimeException(result.getMessage());
                        }
                        List<HomePageBean> pageBeans = result.getValue();
                        FragmentPagerItems pages = new FragmentPagerItems(getContext());
                        int index = -1;
                        for (int i = 0; i < pageBeans.size(); i++) {
                            HomePageBean data = pageBeans.get(i);
                            Bundle bundle = new Bundle();
                            pageIds.add(data.id);
                            // Only tabs that carry both modules and channels get their whole bean
                            // as JSON, others get just their id. For example, if tab 0 has no
                            // modules but tab 1 has both, index becomes 1.
                            if (data.modules != null && data.channels != null) {
                                bundle.putString("book_store_tab_json", GsonUtil.toJson(data));
                                // 有数据的第一个
                                index = index == -1 ? i : index;
                            } else {
                                bundle.putLong("id", data.id);
                            }

                            pages.add(FragmentPagerItem.of(data.title, TopTabFragment.class, bundle));
                        }
                        // With no tab holding data, the first is selected.
                        index = Math.max(index, 0);
                        // Stores the selected tab's id in the field, which the parameter of the
                        // same name hides.
                        BookStoreFragment.this.pageId = pageIds.get(index);

                        pagerAdapter = new BookStorePagerAdapter(getChildFragmentManager(), pages);
                        tabCount = pages.size();
                        mViewPager.setAdapter(pagerAdapter);
                        // 将ViewPager变量和tabLayout变量建立对应关系
                        mSmartTabLayout.setViewPager(mViewPager);
                        // Styles are set directly because setCurrentItem to the pager's current
                        // item, 0 after setAdapter, fires no onPageSelected.
                        updateTabStyles(index);
                        mViewPager.setCurrentItem(index);
                        mStateLayout.showContent();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mStateLayout.showError();
                        // Retry re-runs the load with the same page id and channel.
                        mStateLayout.setOnRetryClickListener(new StateLayout.OnRetryListener() {
                            @Override
                            public void onRetry() {
                                loadTabs(pageId, channel);
                            }
                        });
                        Logger.error(TAG, throwable);
                    }
                }));
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Logs a page view each time the fragment becomes visible to the user.
            Analytics.trackPage("book_store");
        }
    }

    @OnClick({R.id.iv_search})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_search) {
            SearchActivity.start(getActivity());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Logger.info(TAG, "onSaveInstanceState --- ");
        outState.putLong("id", pageId);
        // Stores the channel recorded for the current page, or null if none was, which restores as
        // "boy".
        outState.putString("channel", channelMap.get(pageId));
        super.onSaveInstanceState(outState);
    }

    /**
     * Only records the mapping; it has no effect on the pager.
     */
    public void saveChannel(Long id, String channel) {
        channelMap.put(id, channel);
    }
}
