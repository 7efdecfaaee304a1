/*
 * Shows a paged list of books chosen by the fragment arguments. A linkUrl path selects a book
 * list, a discount list or the local reading history; without one, a type of same_author or
 * guest_you_like is used together with a bookId and size. Both loaders turn rows into HomeBookItem
 * entries tagged with the section title, replace the adapter contents, append a footer row and
 * switch the state layout to content, empty or error. The reading-history page loads only from
 * onResume, after a first loadData call has set the loaded flag.
 */
package com.syneren.book.book.homepage.booklist;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.syneren.android.log.Logger;
import com.syneren.android.util.DiscountUtils;
import com.syneren.book.util.DimenUtils;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.RecyclerViewFragment;
import com.syneren.book.base.ui.ItemDecoration;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.stats.TrackingInfo;
import com.syneren.book.book.BookApiService;
import com.syneren.book.book.choiceness.FooterItem;
import com.syneren.book.book.choiceness.FooterViewHolder;
import com.syneren.book.book.homepage.ColumnBookListItemViewHolder;
import com.syneren.book.book.homepage.HomeBookItem;
import com.syneren.book.reader.stats.ReadTrack;
import com.syneren.book.reader.stats.ReadTrackManager;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.hzread.book.R;

public class BookListFragment extends RecyclerViewFragment {
	/**
	 * Set only by the /open_history branch, so only that page reloads on every resume.
	 */
	private boolean loaded = false;
	/**
	 * Read from the title argument in loadData and copied into each entry's TrackingInfo.
	 */
	private String sectionTitle;

	@Override
	public boolean shouldShowLoading() {
		return true;
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		// Both row types must be registered before the adapter receives HomeBookItemEntry rows and
		// the FooterItem.
		AdapterRegistry.getInstance().register(HomeBookItem.HomeBookItemEntry.class,
				R.layout.item_home_column_item, ColumnBookListItemViewHolder.class);
		AdapterRegistry.getInstance().register(FooterItem.class, R.layout.footer_choiceneess_view, FooterViewHolder.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (loaded) {
			loadData();
		}
	}

	@Override
	public void onRetry() {
		loadData();
	}

	@Override
	public void loadData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A link whose path is /booklist and whose query is id=12 selects its branch by the
			// path alone; the query is read only inside the branch.
			String url = bundle.getString("linkUrl");
			sectionTitle = bundle.getString("title");
			Analytics.trackEvent("booklist", "title", sectionTitle);
			if (!TextUtils.isEmpty(url)) {
				Uri uri = Uri.parse(url);
				String path = uri.getPath();
				switch (path) {
					case "/booklist":
						String id = uri.getQueryParameter("id");
						if (!TextUtils.isEmpty(id)) {
							// The id text is converted with 0L passed as the default and sent with
							// the current page index; an empty or absent id sends no request.
							loadBooks(getBookApi().getBookList(DiscountUtils.parseLong(id, 0L), getPageIndex()));
						}
						break;
					case "/discountlist":
						id = uri.getQueryParameter("id");
						if (!TextUtils.isEmpty(id)) {
							loadBooks(getBookApi().getDiscountList(DiscountUtils.parseLong(id, 0L), getPageIndex()));
						}
						break;
					case "/open_history":
						// the first call only marks the page; the history is loaded on resume
						if (!loaded) {
							loaded =  true;
							return;
						}
						loadOpenHistory();
						break;
				}
			} else {
				// Without a linkUrl the page is chosen by type; bookId and size come from the same
				// arguments and are passed on unchanged.
				String type = bundle.getString("type");
				long bookId = bundle.getLong("bookId");
				int size = bundle.getInt("size");
				switch (type) {
					case "same_author":
						loadBooks(getBookApi().getSameAuthor(bookId, size, getPageIndex()));
						break;
					case "guest_you_like":
						loadBooks(getBookApi().getGuestYouLike(bookId, size, getPageIndex()));
						break;
				}
			}
		}
	}

	private BookApiService getBookApi() {
		return ServiceFactory.getInstance().create(BookApiService.class);
	}

	private void loadOpenHistory() {
		// Reading the tracks and mapping them both sit above observeOn, so they run on the io
		// scheduler; only the adapter and state-layout updates run on the main thread.
		Observable.fromCallable(new Callable<List<ReadTrack>>() {
			@Override
			public List<ReadTrack> call() throws Exception {
				return ReadTrackManager.getInstance().getTracks();
			}
		})
				.subscribeOn(Schedulers.io())
				.map(new Function<List<ReadTrack>, List<HomeBookItem.HomeBookItemEntry>>() {
					@Override
					public List<HomeBookItem.HomeBookItemEntry> apply(List<ReadTrack> readTracks) throws Exception {
						int len = readTracks.size();
						List<HomeBookItem.HomeBookItemEntry> list = new ArrayList<>(len);
						for (int i = 0; i < len; i++) {
							ReadTrack track = readTracks.get(i);
							// The entry is built from the track's bookId, author, bookName, desc
							// and img, in the same argument positions that loadBooks fills from
							// BookListBean.
							HomeBookItem.HomeBookItemEntry entry = new HomeBookItem.HomeBookItemEntry(track.bookId, track.author,
									track.bookName, track.desc, track.img, "", "", "", null);
							entry.statsInfo = new TrackingInfo(0L, sectionTitle, 0, "booklist", "");
							list.add(entry);
						}
						return list;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(BookListFragment.this::onRequestStart)
				.doOnNext(new Consumer<List<HomeBookItem.HomeBookItemEntry>>() {
					@Override
					public void accept(List<HomeBookItem.HomeBookItemEntry> homeBookItemEntries) throws Exception {
						// The adapter is cleared before the new data is set, so rows from an
						// earlier resume are not duplicated; the footer is added last so that it
						// stays below the books.
						if (!homeBookItemEntries.isEmpty()) {
							getAdapter().clear();
							ItemDecoration divider = new ItemDecoration(
									(int)DimenUtils.getDimension(R.dimen.distance_8),
									DimenUtils.getColor(R.color.colorWhite));
							getAdapter().addItemDecoration(divider);
							getAdapter().setData(homeBookItemEntries);
							getAdapter().add(new FooterItem());
							getAdapter().notifyDataSetChanged();
							stateLayout.showContent();
						} else {
							stateLayout.showEmpty(DimenUtils.getString(R.string.no_open_history));
						}
					}
				})
				.doOnError(new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// The error view appears only on the first page; at any other page index
						// the current rows stay as they are.
						if (getPageIndex() == 0) {
							stateLayout.showError();
						}
					}
				})
				.subscribe();
	}

	/**
	 * Shared by every network branch: each request yields an HttpResultBean holding a list of
	 * BookListBean, and the subscription is registered through addDisposable.
	 */
	private void loadBooks(Observable<HttpResultBean<List<BookListBean>>> request) {
		// The loading view is shown only while the adapter is empty, so a reload over existing
		// rows keeps them visible.
		if (!hasData()) {
			stateLayout.showLoading();
		}
		addDisposable(request.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(BookListFragment.this::onRequestStart)
				.subscribe(new Consumer<HttpResultBean<List<BookListBean>>>() {
					@Override
					public void accept(HttpResultBean<List<BookListBean>> bookListHttpResultBean) throws Exception {
						// Throwing inside the success consumer makes RxJava hand the exception to
						// the error consumer below, so a failed result is logged and handled like
						// a network error.
						if (!bookListHttpResultBean.isSuccess()) {
							throw new Exception(bookListHttpResultBean.getMessage());
						} else {
							List<HomeBookItem.HomeBookItemEntry> itemList = new ArrayList<>();
							for (int i = 0; i < bookListHttpResultBean.getValue().size(); i++) {
								BookListBean bookListBean = bookListHttpResultBean.getValue().get(i);
								HomeBookItem.HomeBookItemEntry entry = new HomeBookItem.HomeBookItemEntry(bookListBean.bookId, bookListBean.author,
										bookListBean.name, bookListBean.shortDesc, bookListBean.coverUrl,"", "", "", null);
								entry.statsInfo = new TrackingInfo(0L, sectionTitle, 0, "booklist", "");
								itemList.add(entry);
							}
							if (!itemList.isEmpty()) {
								getAdapter().clear();
								ItemDecoration divider = new ItemDecoration(
										(int)DimenUtils.getDimension(R.dimen.distance_8),
										DimenUtils.getColor(R.color.colorWhite));
								getAdapter().addItemDecoration(divider);
								getAdapter().setData(itemList);
								getAdapter().add(new FooterItem());
								getAdapter().notifyDataSetChanged();
								stateLayout.showContent();
							} else {
								stateLayout.showEmpty(DimenUtils.getString(R.string.book_list_empty));
							}
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) {
						// Errors replace the view only when no data is present; a failed refresh
						// keeps the old list on screen.
						Logger.error("RecyclerViewFragment", "init data exception : " + throwable);
						if (!hasData()) {
							stateLayout.showError();
						}
					}
				})
		);
	}
}
