/*
 * Lists the books for which the current user has auto-buy on and lets the user turn each one off.
 * Records are read from AutoBuyRecordManager on the io scheduler and mapped to AutoBuyItem rows,
 * all shown as enabled, which are put into the adapter on the main thread. A row click, which
 * AutoBuyViewHolder sends when its switch is toggled, logs an analytics event and deletes that
 * book's record. The list is then reloaded, so the row drops out.
 */
package com.syneren.book.user.setting;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.syneren.android.log.Logger;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.BaseAdapter;
import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.base.ui.OnItemClickListener.ClickEvent;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.user.setting.record.AutoBuyRecord;
import com.syneren.book.user.setting.record.AutoBuyRecordManager;
import com.syneren.book.util.ErrorSubscriber;
import com.syneren.book.view.DividerItemDecoration;
import com.syneren.book.view.StateLayout;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.hzread.book.R;

public class AutoBuyFragment extends BaseFragment {


    @BindView(R.id.listview)
    RecyclerView mListview;
    @BindView(R.id.state_layout_content)
    StateLayout mStateLayoutContent;
    /**
     * Created in initData; every load replaces its whole contents.
     */
    private BaseAdapter adapter;

    @Override
    public void onViewCreated(View rootView) {
        // Registering AutoBuyItem here lets the adapter created in initData build rows of this
        // type.
        AdapterRegistry.getInstance().register(AutoBuyItem.class, R.layout.item_switch_auto_buy, AutoBuyViewHolder.class);
        Analytics.trackPage("auto_buy");
    }

    @Override
    public void initData() {
        adapter = new BaseAdapter();
        // Any click counts as a cancel, because the event type is not checked. The cast holds
        // because loadAutoBuyList adds only AutoBuyItem rows.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ClickEvent event, Object item, int position) {
                AutoBuyItem autoBuyItem = (AutoBuyItem) item;
                // The analytics event carries the book id, the book name and the row position, all
                // as strings.
                Map<String, String> param = new HashMap<>();
                param.put("book_id", String.valueOf(autoBuyItem.bookId));
                param.put("book_name", autoBuyItem.bookName);
                param.put("position", String.valueOf(position));
                Analytics.trackEvent("user_auto_buy_cancel", "auto_buy", param);
                long bookId = autoBuyItem.bookId;
                disableAutoBuy(bookId);
            }
        });
        DividerItemDecoration divider = new DividerItemDecoration(context, LinearLayout.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.default_item_divider));
        divider.setSpace(1);
        mListview.addItemDecoration(divider);
        mListview.setAdapter(adapter);
        mListview.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadAutoBuyList();
    }

    private void disableAutoBuy(final long bookId) {
        // The delete runs on the io scheduler for the current user's record of this book. The
        // reload starts inside the same map step once the delete returns, and errors go to
        // ErrorSubscriber.
        Single.just(true).subscribeOn(Schedulers.io())
                .map(
                        new Function<Boolean, Boolean>() {
                            @Override
                            public Boolean apply(Boolean t) {
                                AutoBuyRecordManager.getInstance().delete(bookId, UserManager.getInstance().getUserId());
                                loadAutoBuyList();
                                return true;
                            }
                        })
                .subscribe(new ErrorSubscriber());
    }

    private void loadAutoBuyList() {
        // Reading and mapping run on io; the callback runs on the main thread because it changes
        // the adapter.
        addDisposable(
                Single.just(true)
                        .subscribeOn(Schedulers.io())
                        .map(
                                new Function<Boolean, List<AdapterItem>>() {
                                    @Override
                                    public List<AdapterItem> apply(Boolean t) {
                                        List<AutoBuyRecord> records = AutoBuyRecordManager.getInstance().getRecords(UserManager.getInstance().getUserId());
                                        List<AdapterItem> result = new ArrayList<>();
                                        for (AutoBuyRecord record : records) {
                                            // Every row is built with enabled true because a
                                            // stored record is what puts a book on this list. For
                                            // example, 3 records give 3 rows with their switches
                                            // on, and cancelling one leaves 2 rows after the
                                            // reload.
                                            result.add(new AutoBuyItem(record.bookId, record.bookName, true));
                                        }
                                        return result;
                                    }
                                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<List<AdapterItem>>() {
                                    @Override
                                    public void accept(List<AdapterItem> items) {
                                        // Clearing first keeps a reload from appending copies of
                                        // the rows already shown.
                                        adapter.clear();
                                        adapter.addAll(items);
                                        adapter.notifyDataSetChanged();
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        // Failures are only logged, and the list keeps its
                                        // previous rows.
                                        Logger.e(TAG, "load data exception : " + throwable);
                                    }
                                }));

    }

    @Override
    protected int getLayoutId() {
        // Layout inflated for this screen; it must contain the listview and state_layout_content
        // ids that the binder requires.
        return R.layout.fragment_autobuy;
    }

}
