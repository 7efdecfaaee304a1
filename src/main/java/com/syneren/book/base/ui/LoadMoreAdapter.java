/*
 * Positions 0 to n-1 go to the content adapter, and position n is the footer unless it is hidden.
 * A full change in the content clears the loading flag and refreshes this adapter too. The
 * footer's look follows state. In the loading state, binding the footer asks for one page, and the
 * loading flag blocks further requests until content changes or the caller resets it.
 */
package com.syneren.book.base.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps a BaseAdapter and adds a footer row that asks for the next page when it comes into view,
 * shows the error (tap to retry), the end of the list or an empty view.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any state not handled by the switch, including STATE_LOADING, is drawn as loading.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_NO_MORE = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;

    /**
     * onCreateViewHolder treats this type as the footer, so no registry type may equal it.
     */
    private static final int TYPE_FOOTER = -1;

    private final BaseAdapter contentAdapter;
    private LoadMoreListener loadMoreListener;
    private View footerView;
    private View emptyView;
    private int state = STATE_LOADING;
    private boolean footerHidden;
    /**
     * True from asking for a page until the content changes, an error is shown or the state is
     * reset; it keeps footer rebinds from asking again.
     */
    private boolean loading;

    public LoadMoreAdapter(BaseAdapter contentAdapter) {
        this.contentAdapter = contentAdapter;
        // Only onChanged is overridden, so range notices such as notifyItemInserted on the content
        // adapter do not reach this adapter.
        contentAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Clearing the flag lets the next footer bind ask for the following page.
                loading = false;
                notifyDataSetChanged();
            }
        });
    }

    public BaseAdapter getContentAdapter() {
        return contentAdapter;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * The view shown below the last row once there is no more to load.
     */
    public void addFooter(View view) {
        this.footerView = view;
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    public void setNoMore() {
        // setNoMore and showEmpty do not notify; the footer shows the new state at its next bind.
        state = STATE_NO_MORE;
    }

    public void showEmpty() {
        state = STATE_EMPTY;
    }

    public void showLoadError() {
        loading = false;
        state = STATE_ERROR;
        notifyDataSetChanged();
    }

    public void hideFooter() {
        footerHidden = true;
        notifyDataSetChanged();
    }

    /**
     * Shows the loading footer again for a request the caller is sending itself.
     */
    public void resetFooter() {
        footerHidden = false;
        state = STATE_LOADING;
        // loading is set to true so the footer bind does not fire onLoadMore for the request the
        // caller already sent.
        loading = true;
        notifyDataSetChanged();
    }

    /**
     * Back to the loading state: the footer asks for a page the next time it is shown.
     */
    public void resetLoadState() {
        // Does not notify; it takes effect when the footer is next bound.
        state = STATE_LOADING;
        loading = false;
    }

    private boolean hasFooter() {
        return !footerHidden;
    }

    @Override
    public int getItemCount() {
        // For example, 10 rows give 11 with the footer shown and 10 with it hidden.
        return contentAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // When the footer is hidden, getItemCount leaves out position n, so this branch is never
        // reached.
        if (position == contentAdapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return contentAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // One empty container per footer holder; the content for the current state is swapped
            // in at each bind.
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        // Content holders come from the content adapter as BaseViewHolder, which the cast in
        // onBindViewHolder relies on.
        return contentAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            // Content rows come first, so the position needs no shift.
            contentAdapter.onBindViewHolder((BaseViewHolder) holder, position);
            return;
        }
        FrameLayout frame = (FrameLayout) holder.itemView;
        frame.removeAllViews();
        // Clears the retry click left from an error state, so other footer states do not respond
        // to taps.
        frame.setOnClickListener(null);
        View content;
        switch (state) {
            case STATE_NO_MORE:
                content = footerView != null ? footerView : text(frame, "没有更多了");
                break;
            case STATE_EMPTY:
                content = emptyView != null ? emptyView : text(frame, "暂无内容");
                break;
            case STATE_ERROR:
                content = text(frame, "加载失败，点击重试");
                frame.setOnClickListener(v -> {
                    if (loadMoreListener != null) {
                        loadMoreListener.onStatusChanged(STATE_ERROR);
                    }
                });
                break;
            default:
                content = text(frame, "正在加载…");
                if (!loading && loadMoreListener != null) {
                    loading = true;
                    // Posted so the listener runs after this bind, not while RecyclerView is still
                    // binding views.
                    frame.post(loadMoreListener::onLoadMore);
                }
                break;
        }
        // footerView and emptyView are the same instance on every bind, and a view can have only
        // one parent, so it is taken from its old frame first.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        frame.addView(content);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Footer holders are not BaseViewHolder and need no recycling.
        if (holder instanceof BaseViewHolder) {
            contentAdapter.onViewRecycled((BaseViewHolder) holder);
        }
    }

    private static TextView text(ViewGroup parent, String text) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // 16 dp in pixels; for example, a density of 2.0 gives 32 px on each side.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
