/*
 * Binds a VolumeItem as a header row: the volume name plus a text color and a row background
 * color, both taken from the item's theme.
 */
package com.syneren.book.book.catalog;

import android.view.View;
import android.widget.TextView;

import com.syneren.book.base.ui.BaseViewHolder;

import net.hzread.book.R;

public class VolumeViewHolder extends BaseViewHolder<VolumeItem> {

    private TextView volumeNameView;

    public VolumeViewHolder(View itemView) {
        super(itemView);
        volumeNameView = itemView.findViewById(R.id.tv_volume_name);
    }

    @Override protected void bind(VolumeItem item, int position) {
        volumeNameView.setText(item.getVolumeName());
        // There is no fallback theme, so an item without one cannot be bound.
        CatalogTheme theme = item.getTheme();
        volumeNameView.setTextColor(theme.getVolumeTextColor());
        itemView.setBackgroundColor(theme.getVolumeBackgroundColor());
    }
}
