/*
 * Renders one book cell of a three-column home row: cover, optional price mark, name and an
 * optional download button. bind stores the item, reports its exposure once, fills the views and
 * installs two click listeners that read the stored item at tap time. The row click opens the
 * reader or the book detail page, and the download button moves through states 0, 1 and 2 via
 * setDownloadState. That method writes the state back onto the item, so the item carries it into
 * later binds; recycle clears the cover when the holder is released.
 */
package com.syneren.book.book.homepage;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.book.charge.ChargeItem;
import com.syneren.book.book.detail.BookDetailActivity;
import com.syneren.book.reader.ReaderActivity;
import com.syneren.book.util.AppConfig;
import com.syneren.book.view.StrokeImageView;

import net.hzread.book.R;

public class RowThreeItemViewHolder extends BaseViewHolder<HomeBookSectionLite.HomeBookSectionLiteItem> {

    @BindView(R.id.cover)
    StrokeImageView cover;
    @BindView(R.id.tv_mark)
    TextView tvMark;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_download_state)
    ImageView ivDownloadState;
    /**
     * Item from the latest bind; both click listeners read this field rather than the bind
     * parameter, so they act on whatever item is bound now.
     */
    private HomeBookSectionLite.HomeBookSectionLiteItem item;
    /**
     * Current download state; the download tap listener acts only on 0 and 2.
     */
    private int downloadState;
    /**
     * Rebuilt on each bind that shows the download button, from the item's name, id, cover URL and
     * pay type, then handed to purchase or openReader.
     */
    private ChargeItem downloadInfo;

    public RowThreeItemViewHolder(View itemView) {
        super(itemView);
        // The annotated views are filled here, before any bind call touches them.
        ButterKnife.bind(this,itemView);
    }

    @Override
    protected void bind(final HomeBookSectionLite.HomeBookSectionLiteItem item, final int position) {
        this.item = item;

        // The exposed flag lives on the item's statsInfo, so rebinding the same item while scrolling
        // reports its exposure only once.
        if (null != this.item.statsInfo && !this.item.statsInfo.exposed) {
            Analytics.reportItemExposure(this.item.statsInfo,position,this.item.name,this.item.id);
            this.item.statsInfo.exposed = true;
        }

        ImageLoader.load(itemView.getContext(),cover,this.item.imageUrl,2);
        if (!TextUtils.isEmpty(this.item.label)){
            // Any payType other than "limited_free", null included, gets the discount background.
            if("limited_free".equals(this.item.payType)){
                tvMark.setBackgroundResource(R.drawable.bg_home_limited_free_mark);
            }else{
                tvMark.setBackgroundResource(R.drawable.bg_home_limited_discount_mark);
            }
            tvMark.setText(this.item.label);
            tvMark.setVisibility(View.VISIBLE);
        }else{
            tvMark.setVisibility(View.GONE);
        }
        tvName.setText(this.item.name);
        // The position reported on click is the one captured by the bind that installed this
        // listener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != RowThreeItemViewHolder.this.item.statsInfo)
                    Analytics.reportItemClick(RowThreeItemViewHolder.this.item.statsInfo,position,RowThreeItemViewHolder.this.item.name,RowThreeItemViewHolder.this.item.id);
                // Only the exact string "reader" opens the reader; null or any other jumpType
                // opens the detail page, passing this class's name as the source string.
                if ("reader".equals(RowThreeItemViewHolder.this.item.jumpType))
                    ReaderActivity.start(itemView.getContext(), RowThreeItemViewHolder.this.item.id, 4);
                else
                    BookDetailActivity.start(itemView.getContext(), RowThreeItemViewHolder.this.item.id,"RowThreeItemViewHolder");
            }
        });
        if (this.item.showDownload) {
            ivDownloadState.setVisibility(View.VISIBLE);
            downloadInfo = new ChargeItem();
            downloadInfo.title = this.item.name;
            downloadInfo.bookId = this.item.id;
            downloadInfo.coverUrl = this.item.imageUrl;
            downloadInfo.payType = this.item.payType;
            // the stored state is keyed by book name plus book id
            int state = AppConfig.getInt(this.item.name+this.item.id,0);
            // Worked cases: stored 0 with item state 1 gives 1; stored 2 gives 2 whatever the item
            // holds; stored 0 with item 0 gives 0. A state kept only on the item is used when
            // nothing nonzero is stored.
            setDownloadState(state==0 && this.item.downloadState==1?1:state);
            ivDownloadState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State 0 moves to 1 before the listener is called, and state 1 ignores taps,
                    // so repeated taps start no second download. State 2 hands the info to
                    // openReader.
                    if (downloadState == 0){
                        setDownloadState(1);
                        if (null != RowThreeItemViewHolder.this.item.action)
                            RowThreeItemViewHolder.this.item.action.purchase(downloadInfo);
                    }else if (downloadState == 2){
                        if (null != RowThreeItemViewHolder.this.item.action)
                            RowThreeItemViewHolder.this.item.action.openReader(downloadInfo,4);
                    }
                }
            });
        } else {
            ivDownloadState.setVisibility(View.GONE);
        }
    }

    // maps the download states 0, 1 and 2 to the image levels 1, 2 and 3
    public void setDownloadState(int state) {
        this.downloadState = state;
        // Writing the state onto the item lets a later bind of the same item keep state 1 while
        // the stored value is still 0.
        if (null != item)
            item.downloadState = this.downloadState;
        // Values other than 0, 1 and 2 are kept in the fields but leave the image level as it was.
        switch (state) {
            case 2:
                ivDownloadState.setImageLevel(3);
                break;
            case 0:
                ivDownloadState.setImageLevel(1);
                break;
            case 1:
                ivDownloadState.setImageLevel(2);
                break;
        }
    }

    @Override
    public void recycle() {
        // Only the cover is cleared; the text views keep their content until the next bind.
        ImageLoader.clear(cover);
    }
}
