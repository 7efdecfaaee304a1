/*
 * Binds one BookShelfEntry into a grid cell: cover, name, selection mark and tag. An entry with a
 * local path gets a cover drawn from its name and path instead of a loaded image. A click flips
 * the entry's own selected flag when it is selectable, then dispatches to the fragment's listener;
 * a long press dispatches only when the entry is not selectable.
 */
package com.syneren.book.book.shelf;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.android.log.Logger;
import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.book.shelf.view.BookTagType;
import com.syneren.book.book.shelf.view.BookTagView;
import com.syneren.book.view.StrokeImageView;
import com.syneren.book.widget.CoverDrawer;

import net.hzread.book.R;

public class ListViewHolder extends BaseViewHolder<BookShelfEntry> {

  @BindView(R.id.cover) StrokeImageView cover;
  @BindView(R.id.tv_mark) BookTagView tvMark;
  @BindView(R.id.tv_name) TextView tvName;
  @BindView(R.id.tv_selected) TextView tvSelected;

  public ListViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  @Override protected void bind(final BookShelfEntry item, final int position) {
    Logger.debug("ListViewHolder", "onBind item = " + item);
    if (TextUtils.isEmpty(item.path)) {
      ImageLoader.load(itemView.getContext(), cover, item.image, 2);
    } else {
      ImageLoader.clear(cover);
      CoverDrawer drawer = new CoverDrawer(itemView.getContext());
      drawer.setData(item.bookName, item.path);
      cover.setImageDrawable(drawer);
    }
    tvName.setText(item.bookName);

    if (item.selectable) {
      tvSelected.setVisibility(View.VISIBLE);
      tvSelected.setSelected(item.selected);
    } else {
      tvSelected.setVisibility(View.GONE);
    }

    // Type 2 always shows the RECOMMEND tag; other types show the UPDATE tag only when isUpdate is
    // set.
    if (item.bookType == 2) {
      tvMark.setVisibility(View.VISIBLE);
      tvMark.setText("推荐");
      tvMark.setTagType(BookTagType.RECOMMEND);
    } else {
      tvMark.setVisibility(item.isUpdate ? View.VISIBLE : View.GONE);
      tvMark.setText("更新");
      tvMark.setTagType(BookTagType.UPDATE);
    }

    // The listener captures this item and position, and each rebind replaces it. Because the flag
    // is flipped before dispatch, the fragment only recounts.
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (item.selectable) {
          item.selected = !item.selected;
          tvSelected.setSelected(item.selected);
        }
        ListViewHolder.this.dispatchClick(OnItemClickListener.ClickEvent.CHARGE_TO_BOOK_SHELF_ITEM, item, position);
      }
    });

    // Long press is removed while entries are selectable, so selection mode cannot be started a
    // second time.
    if (!item.selectable) {
      itemView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick(View v) {
          ListViewHolder.this.dispatchClick(OnItemClickListener.ClickEvent.CHARGE_TO_BOOK_SHELF_ITEM_LONG_CLICK, item,
              position);
          return true;
        }
      });
    } else {
      itemView.setOnLongClickListener(null);
    }
  }

  /**
   * Clears the cover image when the view is recycled.
   */
  @Override public void recycle() {
    ImageLoader.clear(cover);
  }
}
