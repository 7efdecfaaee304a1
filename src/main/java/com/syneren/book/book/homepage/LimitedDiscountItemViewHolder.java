/*
 * Renders one book in the limited free or discount grid: cover, optional mark label, name, and an
 * optional download button. A click on the row reports the click, then opens the reader or the
 * book detail page depending on jumpType. The download button keeps a three-value state (0, 1 or
 * 2). On bind that state is read from AppConfig under bookName + bookId, with the item's own
 * downloadState used when nothing nonzero is stored. setDownloadState keeps the holder, the item
 * and the icon level in step.
 */
package com.syneren.book.book.homepage;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.book.charge.ChargeItem;
import com.syneren.book.book.detail.BookDetailActivity;
import com.syneren.book.reader.ReaderActivity;
import com.syneren.book.util.AppConfig;
import com.syneren.book.view.StrokeImageView;

import net.hzread.book.R;

/**
 * 限时免费/折扣 子项
 *
 */
public class LimitedDiscountItemViewHolder extends BaseViewHolder<LimitedDiscountData.LimitedDiscountBook> {
    /**
     * The book bound most recently. The click listeners read it through the outer instance at
     * click time, so they always act on the current item.
     */
    private LimitedDiscountData.LimitedDiscountBook item;
    /**
     * Rebuilt on every bind that shows the download button, and passed to the item's
     * downloadListener.
     */
    private ChargeItem downloadInfo;
    /**
     * Read by the download click handler: 0 starts a purchase, 2 opens the reader, and 1 does
     * nothing.
     */
    private int downloadState;

    @BindView(R.id.cover)
    StrokeImageView cover;
    @BindView(R.id.tv_mark)
    TextView tvMark;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_download_state)
    ImageView ivDownloadState;

    public LimitedDiscountItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bind(final LimitedDiscountData.LimitedDiscountBook item, final int position) {
        this.item = item;
        // Each book reports its exposure once. The exposed flag lives on trackInfo, so rebinding
        // or scrolling back does not report it again.
        if (this.item.trackInfo != null && !this.item.trackInfo.exposed) {
            Analytics.reportItemExposure(this.item.trackInfo, position, this.item.bookName, this.item.bookId);
            this.item.trackInfo.exposed = true;
        }
        ImageLoader.load(itemView.getContext(), cover, this.item.coverUrl, 2);
        // The mark appears only for non-empty text. Its background is the free style when payType
        // is "limited_free" and the discount style otherwise.
        if (!TextUtils.isEmpty(this.item.markText)) {
            if ("limited_free".equals(this.item.payType)) {
                tvMark.setBackgroundResource(R.drawable.bg_home_limited_free_mark);
            } else {
                tvMark.setBackgroundResource(R.drawable.bg_home_limited_discount_mark);
            }
            tvMark.setText(this.item.markText);
            tvMark.setVisibility(View.VISIBLE);
        } else {
            tvMark.setVisibility(View.GONE);
        }
        tvName.setText(this.item.bookName);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LimitedDiscountItemViewHolder.this.item.trackInfo != null) {
                    Analytics.reportItemClick(LimitedDiscountItemViewHolder.this.item.trackInfo, position, LimitedDiscountItemViewHolder.this.item.bookName, LimitedDiscountItemViewHolder.this.item.bookId);
                }
                // Only jumpType "reader" goes straight to the reader; any other value, including
                // null, opens the book detail page.
                if ("reader".equals(LimitedDiscountItemViewHolder.this.item.jumpType)) {
                    ReaderActivity.start(itemView.getContext(), LimitedDiscountItemViewHolder.this.item.bookId, 4);
                } else {
                    BookDetailActivity.start(itemView.getContext(), LimitedDiscountItemViewHolder.this.item.bookId, "LimitedDiscountItemViewHolder");
                }
            }
        });
        if (this.item.showDownload) {
            ivDownloadState.setVisibility(View.VISIBLE);
            downloadInfo = new ChargeItem();
            downloadInfo.title = this.item.bookName;
            downloadInfo.bookId = this.item.bookId;
            downloadInfo.coverUrl = this.item.coverUrl;
            downloadInfo.payType = this.item.payType;
            // The stored state wins whenever it is nonzero. For example, a book named "A" with id
            // 7 is looked up under "A7"; if that key holds 0 and the item's downloadState is 1,
            // the state becomes 1.
            int state = AppConfig.getInt(this.item.bookName + this.item.bookId, 0);
            if (state == 0 && this.item.downloadState == 1) {
                state = 1;
            }
            setDownloadState(state);
            ivDownloadState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state switches to 1 before the purchase call, so a second tap during the
                    // purchase does nothing.
                    if (downloadState == 0) {
                        setDownloadState(1);
                        if (LimitedDiscountItemViewHolder.this.item.downloadListener != null) {
                            LimitedDiscountItemViewHolder.this.item.downloadListener.purchase(downloadInfo);
                        }
                    } else if (downloadState == 2) {
                        if (LimitedDiscountItemViewHolder.this.item.downloadListener != null) {
                            LimitedDiscountItemViewHolder.this.item.downloadListener.openReader(downloadInfo, 4);
                        }
                    }
                }
            });
        } else {
            ivDownloadState.setVisibility(View.GONE);
        }
    }

    /**
     * Also writes the state onto the item, so a rebind with nothing stored in AppConfig still sees
     * 1. States 0, 1 and 2 map to image levels 1, 2 and 3. Any other value is stored but leaves
     * the icon unchanged.
     */
    public void setDownloadState(int state) {
        downloadState = state;
        if (item != null) {
            item.downloadState = state;
        }
        switch (state) {
            case 0:
                ivDownloadState.setImageLevel(1);
                break;
            case 1:
                ivDownloadState.setImageLevel(2);
                break;
            case 2:
                ivDownloadState.setImageLevel(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void recycle() {
        // Cancels or clears the cover image load when the holder is recycled.
        ImageLoader.clear(cover);
    }

}
