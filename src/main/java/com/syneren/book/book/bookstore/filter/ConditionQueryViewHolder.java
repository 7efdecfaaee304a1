/*
 * Shows one book row of the filter result list: name, author, description and cover image. It
 * reports an exposure event the first time an item is bound, using a flag kept on the item's
 * tracking info. A click reports a click event and then passes the item and position to the
 * adapter's listener through dispatchClick.
 */
package com.syneren.book.book.bookstore.filter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.view.StrokeImageView;

import net.hzread.book.R;

public class ConditionQueryViewHolder extends BaseViewHolder<ConditionQueryItem> {

  @BindView(R.id.cover)
  StrokeImageView cover;
  @BindView(R.id.tv_name)
  TextView tvName;
  @BindView(R.id.tv_author)
  TextView tvAuthor;
  @BindView(R.id.tv_desc)
  TextView tvDesc;

  public ConditionQueryViewHolder(View view) {
    super(view);
    ButterKnife.bind(this, view);
  }

  @Override
  protected void bind(final ConditionQueryItem item, final int position) {
    // The reported flag lives on the item, so rebinding the same item, whether by scrolling or in
    // a recycled holder, does not report it again.
    if (item.trackingInfo != null && !item.trackingInfo.reported) {
      Analytics.reportItemExposure(item.trackingInfo,position,item.name,item.bookId);
      item.trackingInfo.reported = true;
    }

    tvName.setText(item.name);
    tvAuthor.setText(item.author);
    tvDesc.setText(item.desc);
    ImageLoader.load(
        itemView.getContext(),
        cover,
        item.coverUrl,
        2
    );

    // A new listener is set on every bind, so a click always carries the item and position of the
    // latest bind.
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Analytics.reportItemClick(item.trackingInfo,position,item.name,item.bookId);
        dispatchClick(OnItemClickListener.ClickEvent.CHARGE_TO_DEFAULT,item,position);
      }
    });
  }
}
