/*
 * Keeps rows in one list and gets each row's view type and holder from the AdapterRegistry
 * singleton, keyed by the row's class. getItemViewType and onCreateViewHolder therefore agree only
 * through that registry. The click listener reaches holders at bind time. The one decoration is
 * kept here so it can follow the adapter as it is attached to and detached from a RecyclerView.
 */
package com.syneren.book.base.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of AdapterItems of any registered types. Changing the list does not notify: callers call
 * notifyDataSetChanged when they are done.
 */
@SuppressWarnings("unchecked")
public class BaseAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * getItems hands out this same list, so edits made through it change the rows, and nothing is
     * notified.
     */
    private final List<AdapterItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Non-null only between attach and detach; while it is null, addItemDecoration just stores the
     * decoration for the next attach.
     */
    private RecyclerView recyclerView;
    /**
     * A decoration given before attach is applied in onAttachedToRecyclerView.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    public BaseAdapter() {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public AdapterItem getItem(int position) {
        return items.get(position);
    }

    public List<AdapterItem> getItems() {
        return items;
    }

    /**
     * Replaces all rows.
     */
    public void setData(List<? extends AdapterItem> data) {
        items.clear();
        items.addAll(data);
    }

    public void addAll(List<? extends AdapterItem> data) {
        items.addAll(data);
    }

    public void add(AdapterItem item) {
        items.add(item);
    }

    public void add(int index, AdapterItem item) {
        items.add(index, item);
    }

    public void remove(AdapterItem item) {
        items.remove(item);
    }

    /**
     * Takes an index, unlike remove(AdapterItem), which drops the first equal item and does
     * nothing if there is none.
     */
    public void removeAt(int position) {
        items.remove(position);
    }

    public void clear() {
        items.clear();
    }

    /**
     * Decorates the RecyclerView this adapter is attached to; a later decoration replaces the one
     * given before, so reloading does not stack them.
     */
    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        // Calling this twice while attached leaves only the second decoration on the RecyclerView.
        if (recyclerView != null && itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = decoration;
        if (recyclerView != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // The decoration is removed from the view being left, so reattaching to the same view adds
        // it only once.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        this.recyclerView = null;
    }

    @Override
    public int getItemViewType(int position) {
        // The type follows the row's runtime class, not its position, so every row of one class
        // shares a type and a holder kind.
        return AdapterRegistry.getInstance().getViewType(items.get(position).getClass());
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return AdapterRegistry.getInstance().createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Set on every bind, so a recycled holder always gets the adapter's current listener, even
        // one set after the holder was created.
        holder.setOnItemClickListener(onItemClickListener);
        holder.bind(items.get(position), position);
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        // Lets the holder release what bind loaded before the view is reused.
        holder.recycle();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
