/*
 * Shows the online book library home page as a row of tabs over a pager, one tab per channel
 * returned by getHomePage. initData fetches the channel list on an IO thread and handles it on the
 * main thread. Each channel becomes a ChoicenessFragment whose arguments carry the channel as
 * JSON. The pager is then linked to the SmartTabLayout, and a channel that has module data is
 * selected. onViewCreated must install the retry and page listeners before data arrives, while
 * updateTabs and the title report depend on fragmentPagerAdapter, which exists only after a
 * successful load. StateLayout switches between the loading, content and error views, and retry
 * re-runs the whole load.
 */
package com.syneren.book.book.homepage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syneren.android.log.Logger;
import com.syneren.android.util.GsonUtil;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.book.BookApiService;
import com.syneren.book.book.search.SearchActivity;
import com.syneren.book.util.DimenUtils;
import com.syneren.book.util.ScreenUtils;
import com.syneren.book.view.StateLayout;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import net.hzread.book.R;

/**
 * 线上书库
 */
public class HomePageFragment extends BaseFragment {
    @BindView(R.id.stl_tab)
    protected SmartTabLayout mStlTab;
    @BindView(R.id.view_page)
    protected ViewPager mViewPage;
    @BindView(R.id.state_layout)
    protected StateLayout mStateLayout;
    /**
     * Built anew on each successful load; it stays null until then, so updateTabs logs and returns
     * early.
     */
    protected FragmentPagerItemAdapter fragmentPagerAdapter;

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_home_page;
    }

    @Override
    public void onViewCreated(View rootView) {
        // Pushes the content down by the status bar height so the tabs sit below it.
        rootView.setPadding(0, ScreenUtils.getStatusBarHeight(context), 0, 0);
        // Retry calls initData again, which shows the loading view and repeats the request from
        // scratch.
        mStateLayout.setOnRetryClickListener(new StateLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });
        // updateTabs looks up R.id.tab_title inside each tab, so this custom tab layout must
        // contain a TextView with that id.
        mStlTab.setCustomTabView(R.layout.book_top_tab_view, R.id.tab_title);
        mStlTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change restyles every tab and reports the newly current title to
                // analytics.
                updateTabs(position);
                reportCurrentTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Styles the tab at position as selected (24sp, bold) and every other tab as normal (16sp,
     * regular); for example, with 3 tabs and position 1, tab 1 grows and tabs 0 and 2 shrink. It
     * returns without changes if the tab layout or adapter is null or if position is outside
     * 0..count-1.
     */
    protected void updateTabs(int position) {
        if (mStlTab == null) {
            Logger.debug(TAG, "smartTabLayout is null");
            return;
        }
        if (fragmentPagerAdapter == null) {
            Logger.error(TAG, "mFragmentPagerItemAdapter is null");
            return;
        }
        int count = fragmentPagerAdapter.getCount();
        if (position < 0 || position >= count) {
            return;
        }
        final float normalSize = 16;
        final float selectedSize = 24;

        // A tab with no view or no title view is logged and skipped, so the remaining tabs are
        // still styled.
        for (int i = 0; i < count; i++) {
            View view = mStlTab.getTabAt(i);
            if (view != null) {
                TextView titleTv = view.findViewById(R.id.tab_title);
                if (titleTv != null) {
                    titleTv.setTextSize(i == position ? selectedSize : normalSize);
                    titleTv.setTypeface(Typeface.defaultFromStyle(i == position ? Typeface.BOLD : Typeface.NORMAL));
                } else {
                    Logger.info("onPageSelected --- titleTv is null in tab position " + i);
                }
            } else {
                Logger.info("onPageSelected --- view is null " + i);
            }
        }

    }

    @Override
    public void initData() {
        mStateLayout.showLoading();
        // Requests the home page with arguments 0L and 0, runs the network call on the IO
        // scheduler and delivers the result on the main thread so views can be touched; the
        // subscription is handed to addDisposable.
        addDisposable(ServiceFactory.getInstance().create(BookApiService.class)
                .getHomePage(0L, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<List<HomePageBean>>>() {
                    @Override
                    public void accept(HttpResultBean<List<HomePageBean>> result) throws Exception {
                        // A result that is not a success is thrown as an Exception, which RxJava
                        // routes to the error consumer below and so shows the error view.
                        if (result.isSuccess()) {
                            List<HomePageBean> datas = result.getValue();
                            FragmentPagerItems.Creator builder = FragmentPagerItems.with(context);
                            for (int i = 0; i < datas.size(); i++) {
                                HomePageBean channel = datas.get(i);
                                Bundle bundle = new Bundle();
                                // The channel is stored as a JSON string under "choiceness_data",
                                // and its title becomes the tab label.
                                bundle.putSerializable("choiceness_data", GsonUtil.toJson(channel));
                                builder.add(FragmentPagerItem.of(channel.title, ChoicenessFragment.class, bundle));
                            }
                            // Uses the child fragment manager because the page fragments are
                            // nested inside this fragment.
                            fragmentPagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), builder.create());
                            mViewPage.setAdapter(fragmentPagerAdapter);
                            // Must follow setAdapter, since the tab layout builds its tabs from
                            // the pager's adapter.
                            mStlTab.setViewPager(mViewPage);
                            //解决太少,tab太分散的问题
                            if (fragmentPagerAdapter.getCount() < 4) {
                                mStateLayout.setPadding((int) DimenUtils.getDimension(R.dimen.distance_45),
                                        0, (int) DimenUtils.getDimension(R.dimen.distance_45), 0);
                            } else {
                                mStateLayout.setPadding((int) DimenUtils.getDimension(R.dimen.distance_20),
                                        0, (int) DimenUtils.getDimension(R.dimen.distance_20), 0);
                            }
                            mStateLayout.showContent();

                            //初始化标题
                            //找到存在module数据的页签显示
                            int curruntIndex = 0;
                            // The search stops at the first channel whose modules are non-null;
                            // with none, index 0 is kept. For example, if modules is null at 0 and
                            // 1 and set at 2, index 2 is chosen. An empty list makes datas.get(0)
                            // throw, and that exception reaches the error consumer.
                            for (int i = 0; i < datas.size(); i++) {
                                HomePageBean channel = datas.get(i);
                                if (channel.modules != null) {
                                    curruntIndex = i;
                                    break;
                                }
                            }
                            Analytics.trackPage("featured", "title", datas.get(curruntIndex).title);
                            // Selecting index 0 on a pager that is already at 0 fires no
                            // page-selected callback, so the first tab is styled directly; any
                            // other index is styled through the listener set in onViewCreated.
                            mViewPage.setCurrentItem(curruntIndex);
                            if (curruntIndex == 0) {
                                updateTabs(0);
                            }
                        } else {
                            throw new Exception(result.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mStateLayout.showError();
                        Logger.debug(TAG, "init data exception : " + throwable);
                    }
                })
        );
    }

    /**
     * Reports the plain "featured" page each time the fragment becomes visible; becoming hidden
     * reports nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Analytics.trackPage("featured");
        }
    }

    /**
     * Reads the pager's current item and that page's title from the adapter; it is called from
     * page selection, which happens only once the adapter is attached.
     */
    private void reportCurrentTitle() {
        if (mViewPage != null) {
            int curruntIndex = mViewPage.getCurrentItem();
            Analytics.trackPage("featured", "title", fragmentPagerAdapter.getPageTitle(curruntIndex).toString());
        }
    }

    /**
     * The search icon opens SearchActivity; the click itself is wired in
     * HomePageFragment_ViewBinding.
     */
    @OnClick({R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                SearchActivity.start(getActivity());
                break;
            default:
                break;
        }
    }
}
