/*
 * Lets the user choose which screen opens at start-up from three fixed options, stored as an int
 * under "default_start_page" in AppConfig. Each click stores the clicked row's position and
 * rebuilds the rows so the checked option moves. All of this runs on the main thread.
 */
package com.syneren.book.user.setting;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.BaseAdapter;
import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.base.ui.OnItemClickListener.ClickEvent;
import com.syneren.book.util.AppConfig;
import com.syneren.book.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.hzread.book.R;

public class StartPageFragment extends BaseFragment {

    @BindView(R.id.listview)
    RecyclerView mListview;

    /**
     * Built in initData and refilled whole by every call to loadStartPageOptions.
     */
    private BaseAdapter adapter;

    @Override
    public void onViewCreated(View rootView) {
        AdapterRegistry.getInstance().register(StartPageItem.class, R.layout.item_default_start_page, StartPageViewHolder.class);
        Analytics.trackPage("default_start_page");
    }

    @Override
    public void initData() {
        adapter = new BaseAdapter();
        adapter.setOnItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(ClickEvent event, Object item, int position) {
                        Map<String, String> param = new HashMap<>();
                        param.put("position", String.valueOf(position));
                        Analytics.trackEvent("start_page_choice_click", "default_start_page", param);
                        // The row position is stored directly as the setting, which ties the
                        // stored value to the row order in loadStartPageOptions.
                        AppConfig.putInt("default_start_page", position);
                        loadStartPageOptions();
                    }
                });
        DividerItemDecoration divider = new DividerItemDecoration(context, LinearLayout.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.default_item_divider));
        divider.setSpace(1);
        mListview.addItemDecoration(divider);
        mListview.setAdapter(adapter);
        mListview.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadStartPageOptions();
    }

    private void loadStartPageOptions() {
        int defStartPage = AppConfig.getInt("default_start_page");
        // nothing stored yet: fall back to option 1
        if (defStartPage == -1) {
            defStartPage = 1;
        }
        // Rows 0, 1 and 2 stand for stored values 0, 1 and 2, so reordering them changes what
        // saved values mean. For example, a stored 2 checks only the third row, while with nothing
        // stored the second row is checked.
        List<AdapterItem> data = new ArrayList<>();
        data.add(new StartPageItem("默认进入书架", defStartPage == 0));
        data.add(new StartPageItem("首次启动进入精选", defStartPage == 1));
        data.add(new StartPageItem("默认进入精选", defStartPage == 2));

        // Clearing before addAll makes a new choice replace the three rows instead of appending
        // three more.
        adapter.clear();
        adapter.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_default_start_page;
    }
}
