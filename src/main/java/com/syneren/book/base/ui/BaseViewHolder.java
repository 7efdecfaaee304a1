package com.syneren.book.base.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one row type. Subclasses bind their views in the (View) constructor, which
 * AdapterRegistry calls, and fill them in bind.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private OnItemClickListener onItemClickListener;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void bind(T item, int position);

    /**
     * Called when the row's view is recycled, to release what bind loaded.
     */
    public void recycle() {
    }

    public <V extends View> V findView(int id) {
        return itemView.findViewById(id);
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Hands a click to the adapter's listener; nothing happens when none is set.
     */
    protected void dispatchClick(OnItemClickListener.ClickEvent event, Object item, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(event, item, position);
        }
    }
}
