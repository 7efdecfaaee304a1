/*
 * Settings screen for update notifications. It has a global switch stored in AppConfig under
 * "update_notification" and one row per eligible bookshelf book, each with its own setting.
 * loadBookList reads the shelf, the stored per-book NotificationRecords and the cached book
 * details on the io scheduler. It keeps books with no cached details, or those sold by chapter and
 * still updating, and hands the rows to the adapter on the main thread. A row click writes that
 * book's setting through saveBookNotification. The global switch saves its value, reloads the list
 * when turned on and, when turned off, marks every loaded row as globally disabled without
 * reloading.
 */
package com.syneren.book.user.setting;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.BindView;

import com.syneren.android.log.Logger;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.BaseAdapter;
import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.base.ui.OnItemClickListener.ClickEvent;
import com.syneren.book.book.BookManager;
import com.syneren.book.book.detail.BookDetailChargeBean;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.user.setting.record.NotificationRecord;
import com.syneren.book.user.setting.record.NotificationRecordManager;
import com.syneren.book.user.setting.record.NotificationViewHolder;
import com.syneren.book.user.shelf.BookShelfManager;
import com.syneren.book.user.shelf.BookShelfRecord;
import com.syneren.book.util.AppConfig;
import com.syneren.book.util.ErrorSubscriber;
import com.syneren.book.view.DividerItemDecoration;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.hzread.book.R;

public class NotificationFragment extends BaseFragment {
    /**
     * Global on/off switch for update notifications.
     */
    @BindView(R.id.btn_switch)
    Switch mBtnSwitch;
    @BindView(R.id.listview)
    RecyclerView mListview;

    private BaseAdapter adapter;
    /**
     * Mirror of the global setting. It is read in initData and set again when the switch turns on,
     * and loadBookList copies it into each row's globalEnabled.
     */
    private boolean notificationEnabled;

    @Override
    public void onViewCreated(View rootView) {
        // Registers the NotificationItem row type before initData creates the adapter.
        AdapterRegistry.getInstance().register(NotificationItem.class, R.layout.item_switch_notification, NotificationViewHolder.class);
        Analytics.trackPage("update_notification");
    }

    @Override
    public void initData() {
        // The default is true, so a user who never touched the switch has notifications on.
        notificationEnabled = AppConfig.getBoolean("update_notification", true);
        // The switch is set before its listener is attached below, so this first setChecked
        // neither writes AppConfig nor starts a second load.
        mBtnSwitch.setChecked(notificationEnabled);
        adapter = new BaseAdapter();
        DividerItemDecoration decoration = new DividerItemDecoration(context, LinearLayout.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.default_item_divider));
        decoration.setSpace(1);
        mListview.addItemDecoration(decoration);
        mListview.setAdapter(adapter);
        mListview.setLayoutManager(new LinearLayoutManager(context));
        adapter.setOnItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(ClickEvent event, Object item, int position) {
                        // Saves whatever enabled value the row item holds when the click is
                        // dispatched; the event type is not checked.
                        NotificationItem notificationItem = (NotificationItem) item;
                        saveBookNotification(notificationItem.enabled, notificationItem.bookId);
                    }
                });
        mBtnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change is saved first, whichever way it goes.
                AppConfig.putBoolean("update_notification", isChecked);
                if (isChecked) {
                    notificationEnabled = isChecked;
                    // Turning on reloads from storage, so the rows are rebuilt with globalEnabled
                    // true and the current per-book values.
                    loadBookList(notificationEnabled);
                } else {
                    // Turning off edits the loaded items in place. The cast holds because
                    // loadBookList adds only NotificationItem rows, and per-book values and stored
                    // records are left as they are.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        NotificationItem item = (NotificationItem) adapter.getItem(i);
                        item.globalEnabled = isChecked;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The first load uses the stored global value.
        loadBookList(notificationEnabled);
    }

    private void saveBookNotification(final boolean enable, final long bookId) {
        // Runs on io without being added to the fragment's disposables; errors go to
        // ErrorSubscriber.
        Single.just(true)
                .subscribeOn(Schedulers.io())
                .map(
                        new Function<Boolean, Boolean>() {
                            @Override
                            public Boolean apply(Boolean t) {
                                NotificationRecordManager notificationRecordManager = NotificationRecordManager.getInstance();
                                // Looks up the current user's record for this book. An existing
                                // record is updated and saved; otherwise a new one is inserted, so
                                // one call also covers books never set before.
                                NotificationRecord record = notificationRecordManager.findRecord(UserManager.getInstance().getUserId(), bookId);
                                if (record != null) {
                                    record.enabled = enable;
                                    notificationRecordManager.save(record);
                                } else {
                                    notificationRecordManager.insert(bookId, UserManager.getInstance().getUserId(), enable);
                                }
                                return true;
                            }
                        })
                .subscribe(new ErrorSubscriber());
    }

    private void loadBookList(final boolean enable) {
        addDisposable(
                Single.just(true)
                        .subscribeOn(Schedulers.io())
                        .map(
                                new Function<Boolean, List<AdapterItem>>() {
                                    @Override
                                    public List<AdapterItem> apply(Boolean t) {
                                        // Both lists are read once for the current user, before
                                        // the loop.
                                        List<BookShelfRecord> records =
                                                BookShelfManager.getInstance().getRecords(UserManager.getInstance().getUserId());
                                        List<NotificationRecord> subscribedRecord =
                                                NotificationRecordManager.getInstance().getRecords(UserManager.getInstance().getUserId());
                                        List<AdapterItem> result = new ArrayList<>();
                                        for (BookShelfRecord bookRecord : records) {
                                            // A shelf entry with no name, no image or a bookType
                                            // of 0 gets no row.
                                            if (TextUtils.isEmpty(bookRecord.bookName) || TextUtils.isEmpty(bookRecord.image) || bookRecord.bookType == 0) {
                                                continue;
                                            }
                                            boolean isSubscribed = false;
                                            NotificationItem item = null;
                                            BookDetailChargeBean bookDetail = BookManager.getInstance().getBookDetail(bookRecord.bookId);
                                            if (bookDetail != null) {
                                                Logger.d(TAG, "loaddata get bookDetail bookId = " + bookDetail.id + " name = " + bookDetail.name);
                                                // With cached details, a book is listed only when
                                                // payType is "by_chapter" and endStatus is
                                                // "updating"; with no cached details it is listed
                                                // anyway. For example, a finished book is dropped,
                                                // while a book whose details were never cached still
                                                // appears.
                                                if ("by_chapter".equals(bookDetail.payType) && "updating".equals(bookDetail.endStatus)) {
                                                    item = new NotificationItem(bookRecord.bookId, bookRecord.bookName, isSubscribed);
                                                }
                                            } else {
                                                item = new NotificationItem(bookRecord.bookId, bookRecord.bookName, isSubscribed);
                                            }
                                            if (item != null) {
                                                // Matches on both the book id and the shelf record's
                                                // uid. Every stored record is scanned, so if several
                                                // match, the last one's enabled value wins.
                                                for (NotificationRecord subscribedR : subscribedRecord) {
                                                    if (subscribedR.bookId == bookRecord.bookId && subscribedR.uid == bookRecord.uid) {
                                                        item.enabled = subscribedR.enabled;
                                                        isSubscribed = true;
                                                    }
                                                }
                                                // books without a stored record default to enabled
                                                if (!isSubscribed) {
                                                    item.enabled = true;
                                                }
                                                // Example: shelf book A has a stored disabled record
                                                // and book B has none. With the global setting off,
                                                // A gets enabled false and B gets enabled true, and
                                                // both get globalEnabled false.
                                                item.globalEnabled = enable;
                                                result.add(item);
                                            }
                                        }
                                        return result;
                                    }
                                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<List<AdapterItem>>() {
                                    @Override
                                    public void accept(List<AdapterItem> items) {
                                        // Clearing before addAll makes a reload replace the rows
                                        // rather than add to them.
                                        adapter.clear();
                                        adapter.addAll(items);
                                        adapter.notifyDataSetChanged();
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        // Failures are only logged, and the previous rows stay.
                                        Logger.e(TAG, "load data exception : " + throwable);
                                    }
                                }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notification;
    }
}
