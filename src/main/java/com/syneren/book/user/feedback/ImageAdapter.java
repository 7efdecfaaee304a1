/*
 * Shows feedback images in a RecyclerView, one cell per ImageBean in items. Each bind loads one of
 * two things into the cell's ImageView: the add-image drawable when url is null, or the image at
 * url otherwise. Only null-url cells get a click listener, which reports the holder's current
 * adapter position to the OnImageClickListener that was set. The other cells have their listener
 * cleared. items is public and mutable, so callers change it through addItem or directly, and must
 * then notify the adapter themselves.
 */
package com.syneren.book.user.feedback;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syneren.book.base.img.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.hzread.book.R;

/**
 * The feedback images in a row. An ImageBean without a url is the "add image" slot: tapping it
 * asks the listener for a new image.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    /**
     * The images shown; callers change it and then notify.
     */
    public final List<ImageBean> items = new ArrayList<>();

    private OnImageClickListener onImageClickListener;

    /**
     * Appends without notifying, so the RecyclerView does not learn of the new item until the
     * caller calls a notify method.
     */
    public void addItem(ImageBean item) {
        items.add(item);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.onImageClickListener = listener;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_image, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageHolder holder, int position) {
        ImageBean item = items.get(position);
        if (item.url == null) {
            ImageLoader.load(holder.ivImage, R.drawable.feedback_add_image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageClickListener != null) {
                        // The position is read at click time rather than captured at bind, so the
                        // index stays right after items move. It can be NO_POSITION (-1) while the
                        // holder is being removed.
                        onImageClickListener.onImageClick(holder.getAdapterPosition());
                    }
                }
            });
        } else {
            ImageLoader.load(holder.ivImage, item.url);
            // Holders are recycled, so a cell that was once the add slot must lose its listener
            // here, or a tap on a real image would still ask for a new one.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;

        ImageHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
        }
    }
}
