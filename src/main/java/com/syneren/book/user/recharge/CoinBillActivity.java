/*
 * Shows the coin bills as three swipeable tabs: consume, recharge and expired. Each tab is a
 * fragment class given to a FragmentPagerItemAdapter, and the pager is linked to the
 * SmartTabLayout. launch starts the screen with a plain intent, and the title view's back button
 * finishes it.
 */
package com.syneren.book.user.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.view.CommonTitleView;
import com.syneren.book.widget.swipeback.SwipeBackActivity;

import net.hzread.book.R;

/**
 * The coin bills in three tabs: consume, recharge and expired coins.
 */
public class CoinBillActivity extends SwipeBackActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, CoinBillActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coin_bill;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        CommonTitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle("书币账单");
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FragmentPagerItems pages = new FragmentPagerItems(this);
        pages.add(FragmentPagerItem.of("消费记录", ConsumeBillFragment.class));
        pages.add(FragmentPagerItem.of("充值记录", RechargeBillFragment.class));
        pages.add(FragmentPagerItem.of("过期记录", ExpireBillFragment.class));

        ViewPager viewPager = findViewById(R.id.view_pager);
        SmartTabLayout tabLayout = findViewById(R.id.smart_tab_layout);
        viewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages));
        // A limit of 2 keeps both other pages alive from any tab, so with three tabs no page is
        // destroyed and rebuilt when switching.
        viewPager.setOffscreenPageLimit(2);
        // The tab layout is linked after the adapter is set, because it builds its tabs from the
        // pager's adapter.
        tabLayout.setViewPager(viewPager);

        Analytics.trackPage("coin_bill");
    }
}
