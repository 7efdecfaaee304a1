/*
 * Shows a swipe-back screen of tabs, with one ChoicenessFragment for each page entry that the API
 * returns for the page named in the launching link. start puts the link into the intent. loadData
 * parses pageType and pageId from its query string, fetches the list on an IO thread and builds
 * the pager and tabs on the main thread. The page listener set in initView recolors the tab titles
 * and reports a booklist event on each page change. It reads pagerAdapter and pageType, which only
 * a successful load sets.
 */
package com.syneren.book.book.homepage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.syneren.android.log.Logger;
import com.syneren.android.util.DiscountUtils;
import com.syneren.android.util.GsonUtil;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.book.BookApiService;
import com.syneren.book.view.CommonTitleView;
import com.syneren.book.view.StateLayout;
import com.syneren.book.widget.swipeback.SwipeBackActivity;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.hzread.book.R;

public class PageListActivity extends SwipeBackActivity {
    @BindView(R.id.title_view) CommonTitleView mTitleView;
    @BindView(R.id.stl_tab) SmartTabLayout mStlTab;
    @BindView(R.id.view_page) ViewPager mViewPage;
    @BindView(R.id.state_layout) StateLayout mStateLayout;
    private FragmentPagerItemAdapter pagerAdapter;
    private String pageType;//作为埋点统计的一个参数

    /**
     * linkUrl must carry pageId and pageType as query parameters; loadData reads them back from
     * the intent extra.
     */
    public static void start(Context context, String linkUrl) {
        Logger.info("start rank list activity title =  linurl = " + linkUrl);
        Intent intent = new Intent(context, PageListActivity.class);
        intent.putExtra("linkUrl", linkUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_page_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Retry reruns the whole load: the loading state, a fresh request and a rebuilt pager.
        mStateLayout.setOnRetryClickListener(new StateLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });

        // Tabs inflate home_page_tab_view, and the page_title view inside each tab is the one
        // recolored on selection.
        mStlTab.setCustomTabView(R.layout.home_page_tab_view, R.id.page_title);

        mStlTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every tab is recolored, not just the old and new ones: the selected tab gets
                // main_theme_color and the rest get color_black_40. Tabs without a page_title view
                // are skipped.
                int count = pagerAdapter.getCount();
                View tabView;
                for(int i = 0;i < count;i++){
                    tabView = mStlTab.getTabAt(i);
                    TextView titleView = tabView.findViewById(R.id.page_title);
                    if(titleView != null){
                        if(i == position){
                            titleView.setTextColor(getResources().getColor(R.color.main_theme_color));
                        }else{
                            titleView.setTextColor(getResources().getColor(R.color.color_black_40));
                        }
                    }
                }
                reportTabSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void loadData() {
        mStateLayout.showLoading();
        String linkUrl = getIntent().getStringExtra("linkUrl");
        Uri uri = Uri.parse(linkUrl);
        pageType = uri.getQueryParameter("pageType");
        String pageId = uri.getQueryParameter("pageId");
        final BookApiService apiService = ServiceFactory.getInstance().create(BookApiService.class);
        // The request runs on the IO scheduler and the result is delivered on the main thread,
        // where the views are built. The subscription is handed to addDisposable.
        addDisposable(apiService.getPageList(DiscountUtils.parseLong(pageId, 0L), pageType, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<List<HomePageBean>>>() {
                    @Override
                    public void accept(HttpResultBean<List<HomePageBean>> listHttpResultBean) throws Exception {
                        if (listHttpResultBean.isSuccess()) {
                            List<HomePageBean> list = listHttpResultBean.getValue();
                            FragmentPagerItems.Creator builder = FragmentPagerItems.with(PageListActivity.this);
                            int selectPosition = 0;
                            // Each entry becomes a tab titled bean.title, and its fragment
                            // receives the entry as JSON under choiceness_data. Each entry with
                            // non-null modules logs a booklist event and becomes the selection, so
                            // the last such entry wins. With modules on entries 0 and 2 of three,
                            // two events are sent and tab 2 opens; with none, tab 0 opens.
                            for (int i = 0; i < list.size(); i++) {
                                HomePageBean bean = list.get(i);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("choiceness_data", GsonUtil.toJson(bean));
                                builder.add(FragmentPagerItem.of(bean.title, ChoicenessFragment.class, bundle));

                                if(bean.modules != null){
                                    Map<String, String> params = new HashMap<>();
                                    params.put("title", bean.title);
                                    params.put("page_type", pageType);
                                    Analytics.trackEvent("booklist", params);
                                    selectPosition = i;
                                }
                            }
                            pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), builder.create());
                            mViewPage.setAdapter(pagerAdapter);
                            mStlTab.setViewPager(mViewPage);
                            mStateLayout.showContent();
                            // Colors the selected tab's title here; a missing tab or title view
                            // skips the coloring.
                            View tabView = mStlTab.getTabAt(selectPosition);
                            TextView titleView = tabView == null ? null : tabView
                                    .findViewById(R.id.page_title);
                            if (titleView != null)
                                titleView.setTextColor(getResources().getColor(R.color.main_theme_color));
                            mViewPage.setCurrentItem(selectPosition);

                        } else {
                            // RxJava routes an exception thrown in the success consumer to the
                            // error consumer below, so a failed result shows the error state and
                            // logs the server message.
                            throw new Exception(listHttpResultBean.getMessage());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mStateLayout.showError();
                        Logger.e(TAG, "init data exception : " + throwable);
                    }
                }));
    }

    /**
     * Reports the tab the pager currently shows, using its title from the adapter and the pageType
     * from the link. pagerAdapter must already be set.
     */
    private void reportTabSelected() {
        if(mViewPage != null){
            int position = mViewPage.getCurrentItem();
            String title = pagerAdapter.getPageTitle(position).toString();
            Map<String, String> params = new HashMap<>();
            params.put("title", title);
            params.put("page_type", pageType);
            Analytics.trackEvent("booklist", params);
        }

    }
}
