package com.syneren.book.base.ui;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syneren.book.view.StateLayout;

import io.reactivex.disposables.Disposable;

import net.hzread.book.R;

/**
 * A list in a StateLayout (ids state_layout and recycler_view, optionally inside a
 * SwipeRefreshLayout refreshLayout). initData calls loadData, unless load-more is enabled, in
 * which case the first page is asked for by a LoadMoreAdapter footer.
 */
public class RecyclerViewFragment extends BaseFragment implements OnItemClickListener {

    protected StateLayout stateLayout;

    private final BaseAdapter adapter = new BaseAdapter();
    private RecyclerView recyclerView;
    private int pageIndex;
    private int shownCount;

    public RecyclerViewFragment() {
        // With paging on, every change that adds rows counts as one more page shown.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (isPagingEnabled() && adapter.getItemCount() > shownCount) {
                    pageIndex++;
                }
                shownCount = adapter.getItemCount();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onViewCreated(View view) {
        stateLayout = view.findViewById(R.id.state_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        stateLayout.setOnRetryClickListener(this::onRetry);

        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        if (refreshLayout != null) {
            refreshLayout.setEnabled(isRefreshEnabled());
            refreshLayout.setOnRefreshListener(() -> {
                refreshLayout.setRefreshing(false);
                refresh();
            });
        }
        if (shouldShowLoading()) {
            stateLayout.showLoading();
        }
    }

    @Override
    public void initData() {
        if (!isLoadMoreEnabled()) {
            loadData();
        }
    }

    public void loadData() {
    }

    /**
     * Loads again from the first page.
     */
    public void refresh() {
        pageIndex = 0;
        shownCount = 0;
        loadData();
    }

    public void onRetry() {
        loadData();
    }

    /**
     * Ties a page request to the view: it is disposed with it.
     */
    public void onRequestStart(Disposable disposable) {
        addDisposable(disposable);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * The page to ask for next: the number of pages shown so far, 0 with paging off.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    public boolean hasData() {
        return adapter.getItemCount() > 0;
    }

    public boolean isPagingEnabled() {
        return true;
    }

    protected boolean isLoadMoreEnabled() {
        return false;
    }

    protected boolean isRefreshEnabled() {
        return false;
    }

    public boolean shouldShowLoading() {
        return false;
    }

    @NonNull
    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public void onItemClick(ClickEvent event, Object item, int position) {
    }
}
