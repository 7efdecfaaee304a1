/*
 * Renders one book of a home book section with the same behaviour as
 * LimitedDiscountItemViewHolder, but over HomeBookSectionItem fields. It shows the cover, a label
 * whose background depends on payType, the name and an optional three-state download button. The
 * download state is read from AppConfig under name + id and falls back to the item's downloadState
 * of 1. Download actions go to the item's action callback, and setDownloadState mirrors the state
 * onto the item and the icon level.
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

public class OnePlusFourItemViewHolder extends BaseViewHolder<HomeBookSection.HomeBookSectionItem> {
    /**
     * The latest bound item. The click listeners read it through the outer instance, so they act
     * on what is shown at click time.
     */
    private HomeBookSection.HomeBookSectionItem item;
    /**
     * Rebuilt on each bind that shows the download button, and handed to action.purchase or
     * action.openReader.
     */
    private ChargeItem downloadInfo;
    /**
     * 0 makes a tap start a purchase, 2 makes it open the reader, and 1 makes it ignored.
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

    public OnePlusFourItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bind(final HomeBookSection.HomeBookSectionItem item, final int position) {
        this.item = item;
        // Exposure is reported once per item. The exposed flag lives on source and survives
        // rebinding.
        if (this.item.source != null && !this.item.source.exposed) {
            Analytics.reportItemExposure(this.item.source, position, this.item.name, this.item.id);
            this.item.source.exposed = true;
        }
        ImageLoader.load(itemView.getContext(), cover, this.item.coverUrl, 2);
        // The label appears only when non-empty, styled as free for payType "limited_free" and as
        // discount otherwise.
        if (!TextUtils.isEmpty(this.item.label)) {
            if ("limited_free".equals(this.item.payType)) {
                tvMark.setBackgroundResource(R.drawable.bg_home_limited_free_mark);
            } else {
                tvMark.setBackgroundResource(R.drawable.bg_home_limited_discount_mark);
            }
            tvMark.setText(this.item.label);
            tvMark.setVisibility(View.VISIBLE);
        } else {
            tvMark.setVisibility(View.GONE);
        }
        tvName.setText(this.item.name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported only when source is present. Only jumpType "reader" opens
                // the reader; every other value opens the detail page.
                if (OnePlusFourItemViewHolder.this.item.source != null) {
                    Analytics.reportItemClick(OnePlusFourItemViewHolder.this.item.source, position, OnePlusFourItemViewHolder.this.item.name, OnePlusFourItemViewHolder.this.item.id);
                }
                if ("reader".equals(OnePlusFourItemViewHolder.this.item.jumpType)) {
                    ReaderActivity.start(itemView.getContext(), OnePlusFourItemViewHolder.this.item.id, 4);
                } else {
                    BookDetailActivity.start(itemView.getContext(), OnePlusFourItemViewHolder.this.item.id, "OnePlusFourItemViewHolder");
                }
            }
        });
        if (this.item.showDownload) {
            ivDownloadState.setVisibility(View.VISIBLE);
            downloadInfo = new ChargeItem();
            downloadInfo.title = this.item.name;
            downloadInfo.bookId = this.item.id;
            downloadInfo.coverUrl = this.item.coverUrl;
            downloadInfo.payType = this.item.payType;
            // A nonzero stored value takes priority. For example, name "B" with id 3 reads key
            // "B3"; if that holds 0 and the item's downloadState is 1, the state used is 1.
            int state = AppConfig.getInt(this.item.name + this.item.id, 0);
            if (state == 0 && this.item.downloadState == 1) {
                state = 1;
            }
            setDownloadState(state);
            ivDownloadState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state changes to 1 before the purchase call, so repeated taps during a
                    // purchase are ignored.
                    if (downloadState == 0) {
                        setDownloadState(1);
                        if (OnePlusFourItemViewHolder.this.item.action != null) {
                            OnePlusFourItemViewHolder.this.item.action.purchase(downloadInfo);
                        }
                    } else if (downloadState == 2) {
                        if (OnePlusFourItemViewHolder.this.item.action != null) {
                            OnePlusFourItemViewHolder.this.item.action.openReader(downloadInfo, 4);
                        }
                    }
                }
            });
        } else {
            ivDownloadState.setVisibility(View.GONE);
        }
    }

    /**
     * States 0, 1 and 2 show image levels 1, 2 and 3. Other values are recorded on the holder and
     * the item but leave the icon as it was.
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

    /**
     * Clears the cover's image load when the holder is recycled.
     */
    @Override
    public void recycle() {
        ImageLoader.clear(cover);
    }

}
