/*
 * Bottom tab bar that inflates its tabs from a layout, gives each tab view an id equal to its
 * index, and turns taps into selection callbacks and analytics events. switchTab keeps the current
 * and previous index and tells the listener about reselects, selections and unselects.
 * setSelectStatus tints the icon and selects the label of just the chosen tab. The last tab holds
 * a red-point view that setMyRedPointState shows or hides.
 */
package com.syneren.book.view;

import android.content.Context;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syneren.android.log.Logger;
import com.syneren.book.util.DimenUtils;
import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.base.stats.Analytics;

import java.util.HashMap;
import java.util.Map;

import net.hzread.book.R;

public class BottomNavigaBar extends FrameLayout implements View.OnClickListener {
    private LinearLayout tabContainer;
    private BottomNavigaBarListener listener;
    private static final Interpolator interpolator = new LinearOutSlowInInterpolator();
    /**
     * -1 means no tab is chosen yet, so the constructor's setSelectStatus(-1) leaves every tab in
     * the idle color.
     */
    private int currentTab = -1;
    /**
     * Starts equal to -1, so the first switch has no earlier tab to unselect.
     */
    private int previousTab = currentTab;
    private int animDuration = 500;

    public BottomNavigaBar(Context context) {
        this(context, null);
    }

    public BottomNavigaBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigaBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The inflated layout's first child must be the LinearLayout holding the tabs, and each of
        // those tabs must be a ViewGroup.
        RelativeLayout tabLayout = (RelativeLayout) inflater.inflate(R.layout.bottom_naviga, null);
        tabContainer = (LinearLayout) tabLayout.getChildAt(0);
        removeAllViews();
        addView(tabLayout);
        initTabs();
        setSelectStatus(currentTab);
    }

    private void initTabs() {
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = tabContainer.getChildAt(i);
            // Each tab's id becomes its index from 0 to count-1, which onClick reads back as the
            // position. This overwrites any id set in the layout.
            child.setId(i);
            child.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        int position = v.getId();
        switchTab(position);
        // Runs after switchTab, so currentTab already equals the tapped index when the params are
        // built.
        reportTabClick(position);
    }

    private void reportTabClick(int currentIndex) {
        // The event name and the tab_name parameter both come from the tapped index. Indexes above
        // 3 send no event.
        Map<String, String> params = buildTabParams(currentTab);
        switch (currentIndex) {
            case 0:
                Analytics.trackEvent("tab_book_shelf_click", "main", params);
                break;
            case 1:
                Analytics.trackEvent("tab_choiceness_click", "main", params);
                break;
            case 2:
                Analytics.trackEvent("tab_free_click", "main", params);
                break;
            case 3:
                Analytics.trackEvent("tab_user_click", "main", params);
                break;
        }
    }


    /**
     * Maps index 0 to 3 to a tab_name entry, and any other index gives an empty map.
     */
    public Map<String, String> buildTabParams(int currentIndex) {
        Map<String, String> params = new HashMap<>();
        switch (currentIndex) {
            case 0:
                params.clear();
                params.put("tab_name", "tab_book_shelf");
                break;
            case 1:
                params.clear();
                params.put("tab_name", "tab_choiceness");

                break;
            case 2:
                params.clear();
                params.put("tab_name", "tab_free");

                break;
            case 3:
                params.clear();
                params.put("tab_name", "tab_user");

                break;
        }
        return params;

    }

    private void switchTab(int position) {
        // currentTab changes even without a listener, but previousTab and the tints stay as they
        // were until a listener is set.
        currentTab = position;
        if (null == listener)
            return;

        // Tapping the current tab again only fires onTabReselected, and the tints and previousTab
        // stay unchanged.
        if (previousTab == currentTab) {
            listener.onTabReselected(previousTab);
        } else {
            listener.onTabSelected(currentTab);
            setSelectStatus(currentTab);
            // On the first selection previousTab is still -1, so no unselect is reported. For
            // example, selecting 1 and then 3 calls onTabSelected(3) and then onTabUnselected(1).
            if (previousTab != -1) {
                listener.onTabUnselected(previousTab);
            }
            previousTab = currentTab;
        }
    }

    /**
     * 修改底部颜色的选中状态
     */
    public void setSelectStatus(int position) {
        Logger.print("BottomNavigaBar---setSelectStatus() called with: position = [" + position + "]");
        int count = tabContainer.getChildCount();

        for (int i = 0; i < count; i++) {
            ImageView imageView;
            ViewGroup tabView = (ViewGroup) tabContainer.getChildAt(i);
            TextView textView;
            // Both tab shapes put the icon first and the label second, and any other structure
            // fails these casts with ClassCastException.
            if (tabView.getChildAt(0) instanceof ImageView) {
                imageView = (ImageView) tabView.getChildAt(0);
                textView = (TextView) tabView.getChildAt(1);
            } else {
                // icon and label are wrapped in a nested group
                ViewGroup tab = (ViewGroup) tabView.getChildAt(0);
                imageView = (ImageView) tab.getChildAt(0);
                textView = (TextView) tab.getChildAt(1);
            }
            // Only the tab at position gets the theme tint and a selected label. A position of -1
            // or one past the end leaves every tab idle.
            if (position == i) {
                ImageLoader.tint(imageView, DimenUtils.getColor(R.color.main_theme_color));
                textView.setSelected(true);
            } else {
                ImageLoader.tint(imageView, DimenUtils.getColor(R.color.text_color_26));
                textView.setSelected(false);
            }
        }

    }

    public void setMyRedPointState(boolean visible) {
        Logger.print("BottomNavigaBar---setMyRedPointState() called with: visible = [" + visible + "]");
        View rePointView = findRedPointView();
        if (rePointView != null) {
            rePointView.setVisibility(visible ? VISIBLE : GONE);
        } else {
            Logger.print("BottomNavigaBar --- setMyRedPointState(): rePointView is null");
        }
    }

    private View findRedPointView() {
        int count = tabContainer.getChildCount();
        // The red point is searched for only inside the last tab.
        View myView = tabContainer.getChildAt(count - 1);
        return myView.findViewById(R.id.red_point);
    }


    /**
     * Takes the same path as a tap but sends no analytics event.
     */
    public void selectTab(int position) {
        switchTab(position);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public BottomNavigaBar setTabListener(BottomNavigaBarListener listener) {
        this.listener = listener;
        return this;
    }


    public interface BottomNavigaBarListener {
        void onTabUnselected(int position);

        void onTabReselected(int position);

        void onTabSelected(int position);
    }

}
