/*
 * Free-books tab screen: loads the free page list, builds one HomePageTabFragment per entry and
 * chooses which tab to show first. It reuses the pager, tab strip, state layout and updateTabs
 * inherited from HomePageFragment, and replaces their data loading.
 */
package com.syneren.book.book.charge;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;

import com.syneren.android.log.Logger;
import com.syneren.android.util.GsonUtil;
import com.syneren.book.util.DimenUtils;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.book.BookApiService;
import com.syneren.book.book.homepage.HomePageBean;
import com.syneren.book.book.homepage.HomePageFragment;
import com.syneren.book.book.homepage.HomePageTabFragment;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.List;

import net.hzread.book.R;

public class FreeFragment extends HomePageFragment {

    @Override
    public void initData() {
        // The loading state stays until the request either finishes and shows content or fails and
        // shows the error state.
        mStateLayout.showLoading();

        addDisposable(ServiceFactory.getInstance().create(BookApiService.class)
                .getFreePage(0, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<List<HomePageBean>>>() {
                    @Override
                    public void accept(HttpResultBean<List<HomePageBean>> result) throws Exception {
                        // The throw goes to the error consumer, which shows the error state.
                        if (!result.isSuccess()) {
                            throw new Exception(result.getMessage());
                        }
                        List<HomePageBean> list = result.getValue();
                        int size = list.size();
                        FragmentPagerItems.Creator pagerBuilder = FragmentPagerItems.with(context);
                        for (int i= 0;i < size; i++) {
                            HomePageBean item = list.get(i);
                            Bundle bundle = new Bundle();
                            // The tab's whole bean goes in as a JSON string, stored with
                            // putSerializable because String is Serializable.
                            bundle.putSerializable("choiceness_data", GsonUtil.toJson(item));
                            pagerBuilder.add(FragmentPagerItem.of(item.title, HomePageTabFragment.class, bundle));
                        }
                        fragmentPagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pagerBuilder.create());
                        mViewPage.setAdapter(fragmentPagerAdapter);
                        mStlTab.setViewPager(mViewPage);
                        // Fewer than 4 tabs get the wider distance_45 side padding, and 4 or more
                        // get distance_20.
                        if (fragmentPagerAdapter.getCount() < 4) {
                            mStateLayout.setPadding(DimenUtils.getDimenPx(R.dimen.distance_45), 0, DimenUtils.getDimenPx(R.dimen.distance_45), 0);
                        }else {
                            mStateLayout.setPadding(DimenUtils.getDimenPx(R.dimen.distance_20), 0, DimenUtils.getDimenPx(R.dimen.distance_20), 0);
                        }
                        mStateLayout.showContent();
                        // first tab after the first one that has modules, else the first tab
                        int index = 0;
                        // The loop starts at 1, so tab 0 is chosen only as the fallback. For
                        // example, module lists of [A, null, B] choose 2, and [A, null] choose 0.
                        for (int i = 1; i < size; i++) {
                            HomePageBean item = list.get(i);
                            if (item.modules != null) {
                                index = i;
                                break;
                            }
                        }
                        // Exposure is reported for the tab that is about to be shown.
                        Analytics.reportModuleExposure("featured", "title", list.get(index).title);
                        mViewPage.setCurrentItem(index);
                        // With index 0 the pager is already on that item and ViewPager reports no
                        // page change, so updateTabs(0) is called directly.
                        if (index == 0) {
                            updateTabs(0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Unlike BookStoreFragment, no retry listener is set; the failure is only
                        // logged.
                        mStateLayout.showError();
                        Logger.warn(TAG, "init data exception : " + throwable);
                    }
                }));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Logs a page view each time this tab becomes visible.
            Analytics.trackPage("free");
        }
    }
}
