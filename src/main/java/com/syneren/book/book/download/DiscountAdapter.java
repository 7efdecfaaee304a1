/*
 * Lists DiscountItem options, each showing either a free-and-purchased label or its chapter count
 * with an optional discount label, and marks the row at selectedPosition as selected. A tap only
 * reports the position to the listener: the adapter never changes selectedPosition itself, so the
 * caller must call setSelectedPosition and refresh the list for the mark to move. selectedPosition
 * starts at 0, so the first row is marked until it is set.
 */
package com.syneren.book.book.download;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syneren.book.util.DimenUtils;

import net.hzread.book.R;

import java.util.List;

/**
 * The options of the batch download screen, one of them selected. A tap tells the listener, which
 * selects it.
 */
public class DiscountAdapter extends RecyclerView.Adapter<DiscountAdapter.DiscountViewHolder> {

    public interface OnDiscountSelectListener {
        void onDiscountSelected(int position);
    }

    private final Context context;
    private final List<DiscountItem> items;
    private int selectedPosition;
    private OnDiscountSelectListener listener;

    public DiscountAdapter(Context context, List<DiscountItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setListener(OnDiscountSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public DiscountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_download_discount, parent, false);
        return new DiscountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DiscountViewHolder holder, int position) {
        DiscountItem item = items.get(position);
        // The free-and-purchased option has no price tier, so it never shows a discount label.
        if (item.isfreeAndPurchased) {
            holder.chaptersView.setText(R.string.download_free_and_purchased);
            holder.discountView.setVisibility(View.GONE);
        } else {
            holder.chaptersView.setText(DimenUtils.getFormattedString(R.string.download_discount_chapters, item.chapterSize));
            // A rate of 100 is full price and hides the label; below it, such as 85, the label
            // shows mStrDiscount.
            if (item.discountRate < 100) {
                holder.discountView.setText(DimenUtils.getFormattedString(R.string.discount_desc, item.mStrDiscount));
                holder.discountView.setVisibility(View.VISIBLE);
            } else {
                holder.discountView.setVisibility(View.GONE);
            }
        }
        // Rows are reused, so the selected state is set on every bind, which also clears it on
        // rows that are no longer selected.
        holder.itemView.setSelected(position == selectedPosition);
        // Captured at bind time: the listener gets the position this row had when it was last
        // bound.
        final int clicked = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDiscountSelected(clicked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class DiscountViewHolder extends RecyclerView.ViewHolder {
        final TextView chaptersView;
        final TextView discountView;

        DiscountViewHolder(View itemView) {
            super(itemView);
            chaptersView = itemView.findViewById(R.id.tv_discount_chapters);
            discountView = itemView.findViewById(R.id.tv_discount_rate);
        }
    }
}
