/*
 * Shows the current user's bookshelf as a three-column grid and keeps it in step with shelf and
 * user changes. loadData reads stored records on an io thread and emits them as list entries. It
 * then blocks on a sync and emits the synced list too. Each emission replaces the adapter contents
 * on the main thread, and only after completion does the fragment listen for shelf changes and
 * fetch recommendations. A click opens the reader, while a long press starts a multi-select mode
 * driven by MainActivity's choice bar; the entries' selectable and selected flags are shared with
 * ListViewHolder.
 */
package com.syneren.book.book.shelf;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.syneren.android.log.Logger;
import com.syneren.android.util.UriUtils;
import com.syneren.book.MainActivity;
import com.syneren.book.util.AppConfig;
import com.syneren.book.util.ScreenUtils;
import com.syneren.book.base.ui.AdapterItem;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.BaseAdapter;
import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.book.BookApiService;
import com.syneren.book.book.BookManager;
import com.syneren.book.book.shelf.recommend.BookShelfRecommendBean;
import com.syneren.book.book.shelf.recommend.ExtendLayout;
import com.syneren.book.book.shelf.recommend.RecommendView;
import com.syneren.book.reader.ReaderActivity;
import com.syneren.book.user.account.User;
import com.syneren.book.user.account.UserChangeListener;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.user.shelf.BookShelfChangeListener;
import com.syneren.book.user.shelf.BookShelfManager;
import com.syneren.book.user.shelf.BookShelfRecord;
import com.syneren.book.view.MultiChoiceListener;
import com.syneren.book.view.StateLayout;
import com.syneren.book.view.dialog.DialogFactory;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import net.hzread.book.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for user switches, which reload the whole shelf, and for shelf record changes, which
 * patch the adapter in place.
 */
public class BookShelfFragment extends BaseFragment implements UserChangeListener, BookShelfChangeListener {

  @BindView(R.id.listview) RecyclerView mListview;
  @BindView(R.id.state_layout) StateLayout mStateLayout;
  @BindView(R.id.extendlayout) ExtendLayout extendlayout;
  @BindView(R.id.recommendView) RecommendView recommendView;

  private Dialog dialog;
  private BaseAdapter adapter;

  /**
   * Written by loadData and onSyncRecords on an io thread and by onUserChanged; getUserId reads
   * it.
   */
  private User user;
  /**
   * True from a long press until clearSelection; while it is set, item clicks recount selections
   * instead of opening the reader.
   */
  private boolean inActionMode;
  /**
   * Kept so onResume can dismiss a delete dialog that is still showing when the fragment comes
   * back.
   */
  private DeleteDialog deleteDialog;

  /**
   * Kept so onDestroyView can dismiss a remove dialog still on screen.
   */
  private Dialog removeDialog;

  @Override protected int getLayoutId() {
    return R.layout.fragment_bookshelf_charge;
  }

  @Override protected boolean isLazyLoad() {
    return true;
  }

  /**
   * Top padding of the status bar height keeps the grid below it; the registration maps
   * BookShelfEntry to its item layout and ListViewHolder.
   */
  @Override public void onViewCreated(View view) {
    view.setPadding(0, ScreenUtils.getStatusBarHeight(context), 0, 0);

    AdapterRegistry.getInstance()
        .register(BookShelfEntry.class, R.layout.item_book_shelf, ListViewHolder.class);
  }

  /**
   * The adapter must exist before loadData, because refreshList and the listeners fill it.
   */
  @Override public void initData() {
    setupList();
    loadData();
  }

  /**
   * The recommendation is fetched on io and shown on the main thread only when the result reports
   * success; a failure is just logged and leaves the view as it was.
   */
  private void loadRecommend() {
    addDisposable(ServiceFactory.getInstance()
        .create(BookApiService.class)
        .getBookShelfRecommend()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<HttpResultBean<BookShelfRecommendBean>>() {
          @Override public void accept(HttpResultBean<BookShelfRecommendBean> bean) {
            if (bean.isSuccess()) {
              recommendView.show(bean.getValue(), extendlayout);
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) {
            Logger.error("load recommend data excption", throwable);
          }
        }));
  }

  private void setupList() {
    adapter = new BaseAdapter();
    mListview.setAdapter(adapter);
    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(ClickEvent event, Object item, int position) {
        switch (event) {
          case CHARGE_TO_BOOK_SHELF_ITEM:
            // ListViewHolder has already flipped the clicked entry's selected flag before
            // dispatching, so only the count is rebuilt here; every adapter item is cast to
            // BookShelfEntry.
            if (inActionMode) {
              int selectedCount = 0;
              for (int i = 0; i < adapter.getItemCount(); i++) {
                BookShelfEntry shelfItem = (BookShelfEntry) adapter.getItem(i);
                if (shelfItem.selected) selectedCount++;
              }
              ((MainActivity) getActivity()).updateSelectionCount(selectedCount, adapter.getItemCount());
            } else {
              BookShelfEntry entry = (BookShelfEntry) item;
              // With no path the book opens by id. A path with a scheme, such as a content URI,
              // must resolve to a file, or the user is offered removal. A path with no scheme
              // opens as it is.
              if (TextUtils.isEmpty(entry.path)) {
                ReaderActivity.open(getActivity(), entry.bookId, 2);
              } else {
                Uri uri = Uri.parse(entry.path);
                if (uri.getScheme() != null) {
                  if (UriUtils.getFilePath(getContext(), uri) == null) {
                    showRemoveDialog(position, entry);
                  } else {
                    ReaderActivity.open(getActivity(), entry.path, 2);
                  }
                } else {
                  ReaderActivity.open(getActivity(), entry.path, 2);
                }
              }
              // Tracked on every open attempt, including the case where the remove dialog shows
              // instead.
              Map<String, String> prop = new HashMap<>();
              prop.put("book_id", String.valueOf(entry.bookId));
              prop.put("path", String.valueOf(entry.path));
              prop.put("book_name", entry.bookName);
              prop.put("position", String.valueOf(position));
              prop.put("type", String.valueOf(entry.bookType));
              Analytics.trackEvent("book_shelf_start_read_click", "book_shelf", prop);
            }
            break;
          case CHARGE_TO_BOOK_SHELF_ITEM_LONG_CLICK:
            // Every entry becomes selectable so the holders show the mark, and only the pressed
            // one starts selected, hence the count of 1.
            if (!inActionMode) {
              for (int i = 0; i < adapter.getItemCount(); i++) {
                BookShelfEntry shelfItem = (BookShelfEntry) adapter.getItem(i);
                shelfItem.selectable = true;
                if (position == i) shelfItem.selected = true;
              }
              adapter.notifyDataSetChanged();
              startActionMode();
              ((MainActivity) getActivity()).updateSelectionCount(1, adapter.getItemCount());
              Analytics.trackEvent("book_shelf_long_click", "book_shelf");
            }
            break;
        }
      }
    });

    mListview.addItemDecoration(new BookShelfItemDecoration());
    // Three spans; BookShelfItemDecoration reads the span count and span index from this manager.
    mListview.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    // Removed again in onDestroyView.
    UserManager.getInstance().addUserListener(this);
  }

  /**
   * Confirming deletes the record for the current user and removes the entry, notifying the
   * position captured at click time.
   */
  private void showRemoveDialog(final int position, final BookShelfEntry item) {
    removeDialog =
        new DialogFactory.DialogBuilder(getActivity()).setCancelable(true).setMessage
            (R.string.remove_error_bookshelfrecord).setPositiveButton(R.string.confirm, new
            DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                BookShelfRecord record =
                    new BookShelfRecord(item.bookId, item.bookName, item.path, item.image,
                        item.bookType, 0);
                BookShelfManager.getInstance().deleteRecord(record, getUserId());
                adapter.remove(item);
                adapter.notifyItemRemoved(position);
                dialog.dismiss();
              }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    }).create();
    removeDialog.show();
  }

  /**
   * A page view is tracked every time the fragment becomes visible.
   */
  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      Analytics.trackPage("book_shelf");
    }
  }

  /**
   * Routes choice-bar actions. SELECT_ALL reports, for example, 5 of 5; SELECT_NONE reports 0 of
   * the item count.
   */
  void startActionMode() {
    inActionMode = true;
    final MainActivity activity = (MainActivity) getActivity();
    activity.showMultiChoiceBar(new MultiChoiceListener() {
      @Override public void onAction(Action action) {
        switch (action) {
          case SELECT_ALL:
            int itemCount = adapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
              BookShelfEntry shelfItem = (BookShelfEntry) adapter.getItem(i);
              shelfItem.selected = true;
            }
            adapter.notifyDataSetChanged();
            activity.updateSelectionCount(itemCount, itemCount);
            break;
          case SELECT_NONE:
            for (int i = 0; i < adapter.getItemCount(); i++) {
              BookShelfEntry shelfItem = (BookShelfEntry) adapter.getItem(i);
              shelfItem.selected = false;
            }
            adapter.notifyDataSetChanged();
            activity.updateSelectionCount(0, adapter.getItemCount());
            break;
          // Resets every entry's flags and leaves action mode.
          case CANCEL:
            clearSelection();
            break;
          case DELETE:
            showDeleteDialog();
            break;
        }
      }
    });
  }

  /**
   * On confirm, each selected entry becomes a record and is tracked with its index. With local
   * deletion, the book's files are deleted and the AppConfig int under name plus id is reset to 0,
   * e.g. key "Title42" for name Title and id 42. All the records then go to one deleteRecords
   * call.
   */
  private void showDeleteDialog() {
    deleteDialog = new DeleteDialog(context);
    deleteDialog.show();
    deleteDialog.setCallback(new DeleteCallback() {
      @Override public void onConfirm(boolean deleteLocalFile) {
        List<BookShelfRecord> list = new ArrayList<>();
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
          BookShelfEntry shelfItem = (BookShelfEntry) adapter.getItem(i);
          if (shelfItem.selected) {
            BookShelfRecord record =
                new BookShelfRecord(shelfItem.bookId, shelfItem.bookName, shelfItem.path,
                    shelfItem.image, shelfItem.bookType, 0);
            Map<String, String> prop = new HashMap<>();
            prop.put("book_id", String.valueOf(shelfItem.bookId));
            prop.put("book_name", shelfItem.bookName);
            prop.put("position", String.valueOf(i));
            Analytics.trackEvent("del_book_shelf_click", "book_shelf", prop);
            list.add(record);
            if (deleteLocalFile) {
              BookManager.getInstance().deleteBook(shelfItem.bookId, shelfItem.path);
              AppConfig.putInt(shelfItem.bookName + shelfItem.bookId, 0);
            }
          }
        }
        // Unlike onCancel, confirm does not clear the selection here; the removal branch of
        // onRecordsChanged calls clearSelection.
        BookShelfManager.getInstance().deleteRecords(list, getUserId());
        deleteDialog.dismiss();
      }

      @Override public void onCancel() {
        clearSelection();
      }
    });
  }

  /**
   * Clears both flags on every entry, so holders hide the mark and bring back long press.
   */
  private void clearSelection() {
    int itemCount = adapter.getItemCount();
    for (int i = 0; i < itemCount; i++) {
      BookShelfEntry shelfItem = (BookShelfEntry) adapter.getItem(i);
      shelfItem.selected = false;
      shelfItem.selectable = false;
    }
    adapter.notifyDataSetChanged();
    inActionMode = false;
  }

  void loadData() {

    addDisposable(
        Observable.create(new ObservableOnSubscribe<List<BookShelfEntry>>() {
          @Override public void subscribe(ObservableEmitter<List<BookShelfEntry>> e) {
            user = UserManager.getInstance().getCurrentUser();
            BookShelfManager shelf = BookShelfManager.getInstance();
            List<BookShelfRecord> records = shelf.getRecords(getUserId());

            List<BookShelfEntry> items = new ArrayList<>();
            for (BookShelfRecord record : records) {
              BookShelfEntry entry = toItem(record);
              if (entry != null) {
                items.add(entry);
              }
            }
            // The first emission shows the stored shelf at once, before the network sync.
            e.onNext(items);
            // Posted because this runs on an io thread and the view must be touched on the main
            // thread.
            recommendView.post(() -> recommendView.setRecords(records));
            // Blocks this io thread until the sync gives its first value; on failure it returns
            // null and only the first emission stays shown.
            List<BookShelfRecord> syncedRecords = fetchSyncedRecords();
            if (syncedRecords != null) {
              // A new list: the main thread may still be reading the one emitted above.
              items = new ArrayList<>();
              for (BookShelfRecord record : syncedRecords) {
                BookShelfEntry entry = toItem(record);
                if (entry != null) {
                  items.add(entry);
                }
              }
              e.onNext(items);
              recommendView.post(() -> recommendView.setRecords(syncedRecords));
            }
            e.onComplete();
          }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<BookShelfEntry>>() {
          // Runs once or twice, once for each emission.
          @Override public void accept(List<BookShelfEntry> items) {
            refreshList(items);
            if (user != null) {
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) {
            Logger.error(TAG, "load data error : " + throwable);
          }
        }, new Action() {
          // Runs only after normal completion; on an error neither the listener registration nor
          // the recommendation load happens.
          @Override public void run() {
            BookShelfManager.getInstance().addListener(BookShelfFragment.this);
            loadRecommend();
          }
        }));
  }

  /**
   * Waits for the first list from syncRecords. Any exception, including the one blockingFirst
   * throws when the stream fails or ends empty, is logged and turned into null.
   */
  @Nullable private List<BookShelfRecord> fetchSyncedRecords() {
    try {
      return BookShelfManager.getInstance().syncRecords(getUserId()).blockingFirst();
    } catch (Exception e) {
      Logger.error(TAG, "syncBookShelf error : " + e);
      return null;
    }
  }

  /**
   * Replaces the whole adapter content with entries whose selectable flag is unset; the choice bar
   * is dismissed only when the host is MainActivity.
   */
  private void refreshList(List<BookShelfEntry> items) {
    if (inActionMode) {
      if (getActivity() instanceof MainActivity) {
        ((MainActivity) getActivity()).dismissMultiChoiceBar();
      } else {
        Logger.debug("stop action mode error");
      }
    }
    adapter.clear();
    adapter.addAll(items);
    adapter.notifyDataSetChanged();
    if (items.isEmpty()) {
      showEmpty();
    } else {
      showContent();
    }
  }

  /**
   * Returns null when both name and auth are empty, and callers skip such records; auth itself is
   * not copied.
   */
  @Nullable private BookShelfEntry toItem(BookShelfRecord record) {
    if (TextUtils.isEmpty(record.bookName) && TextUtils.isEmpty(record.auth)) {
      return null;
    }
    BookShelfEntry entry = new BookShelfEntry();
    entry.bookId = record.bookId;
    entry.bookName = record.bookName;
    entry.image = record.image;
    entry.path = record.path;
    entry.bookType = record.bookType;
    entry.isUpdate = record.isUpdate;
    return entry;
  }

  /**
   * Returns the first index whose item is a BookShelfItem with the same book id and path, or -1.
   */
  private int findPosition(BookShelfRecord record) {
    for (int i = 0; i < adapter.getItemCount(); i++) {
      AdapterItem item = adapter.getItem(i);
      if (item instanceof BookShelfItem) {
        BookShelfItem shelfItem = (BookShelfItem) item;
        if (shelfItem.bookId == record.bookId && shelfItem.path.equals(record.path)) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * -1 stands for no signed-in user.
   */
  private long getUserId() {
    return user == null ? -1 : user.id;
  }

  /**
   * Unregisters both listeners and dismisses any dialog still held, so callbacks stop reaching a
   * destroyed view.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    BookShelfManager.getInstance().removeListener(this);
    UserManager.getInstance().removeUserListener(this);
    if (dialog != null) {
      if (dialog.isShowing()) {
        dialog.dismiss();
      }
      dialog = null;
    }
    if (removeDialog != null) {
      removeDialog.dismiss();
      removeDialog = null;
    }
  }

  /**
   * Each added record goes to index 0, so adding [A, B] leaves B first, then A. Removed records
   * are looked up by id and path, missing ones are skipped, and removal also ends selection. The
   * empty or content state then follows the item count.
   */
  @Override public void onRecordsChanged(boolean isAdd, List<BookShelfRecord> records) {
    if (isAdd) {
      for (BookShelfRecord record : records) {
        BookShelfEntry entry = toItem(record);
        if (entry != null) {
          adapter.add(0, entry);
          adapter.notifyDataSetChanged();
        }
      }
    } else {
      for (BookShelfRecord record : records) {
        int pos = findPosition(record);
        if (pos != -1) adapter.removeAt(pos);
      }
      clearSelection();
      adapter.notifyDataSetChanged();
    }
    if (adapter.getItemCount() > 0) {
      showContent();
    } else {
      showEmpty();
    }
    recommendView.onRecordsChanged(isAdd, records);
  }

  private void showContent() {
    mStateLayout.showContent();
  }

  private void showEmpty() {
    mStateLayout.showEmpty();
  }

  /**
   * Moves each record to the top: an entry with the same id and path is removed first, so a
   * re-added book appears only once. The empty or content state is not updated here.
   */
  @Override public void onRecordsAdded(List<BookShelfRecord> records) {
    for (BookShelfRecord record : records) {
      int pos = findPosition(record);
      if (pos != -1) adapter.removeAt(pos);
      BookShelfEntry entry = toItem(record);
      if (entry != null) {
        adapter.add(0, entry);
      }
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * The recommend view is updated at once on the calling thread; entries are built on io, and
   * refreshList replaces the list on the main thread.
   */
  @Override public void onSyncRecords(List<BookShelfRecord> records) {
    recommendView.setRecords(records);
    addDisposable(Single.just(records)
        .subscribeOn(Schedulers.io())
        .map(new Function<List<BookShelfRecord>, List<BookShelfEntry>>() {
          @Override public List<BookShelfEntry> apply(List<BookShelfRecord> records) {
            user = UserManager.getInstance().getCurrentUser();
            List<BookShelfEntry> items = new ArrayList<>();
            for (BookShelfRecord record : records) {
              BookShelfEntry entry = toItem(record);
              if (entry != null) {
                items.add(entry);
              }
            }
            return items;
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<List<BookShelfEntry>>() {
          @Override public void accept(List<BookShelfEntry> items) {
            Logger.debug(TAG, "onBookShelfSync success");
            refreshList(items);
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) {
            Logger.error(TAG, "onShelfSync exception : " + throwable);
          }
        }));
  }

  /**
   * Dismisses a delete dialog left open when the fragment resumes.
   */
  @Override public void onResume() {
    super.onResume();
    if (deleteDialog != null) {
      deleteDialog.dismiss();
    }
  }

  @Override
  public void onUserChanged(User user) {
    // The shelf of the new user (or of nobody, -1) is loaded.
    this.user = user;
    loadData();
  }
}
