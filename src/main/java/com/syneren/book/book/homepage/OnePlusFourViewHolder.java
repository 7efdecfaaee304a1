/*
 * Renders one home-page section as a header, one featured book and a grid of the section's other
 * books. bind uses the first entry of data.items for the featured card and hands the rest to a
 * nested BaseAdapter that the constructor sets up. The featured entry is kept in the item field,
 * and the click listeners and setDownloadState read it when they run, so they act on the section
 * from the latest bind. The download button's state is reconciled from three places: a value
 * stored in AppConfig, item.downloadState and the downloadState field.
 */
package com.syneren.book.book.homepage;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.android.util.AppContext;
import com.syneren.android.device.DeviceUtils;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.BaseAdapter;
import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.book.charge.ChargeItem;
import com.syneren.book.book.detail.BookDetailActivity;
import com.syneren.book.reader.ReaderActivity;
import com.syneren.book.util.AppConfig;
import com.syneren.book.util.DimenUtils;
import com.syneren.book.view.ItemSpacingDecoration;
import com.syneren.book.view.StrokeImageView;
import com.syneren.book.view.TimeView;

import net.hzread.book.R;

/**
 * 一主四视图
 */

public class OnePlusFourViewHolder extends BaseViewHolder<HomeBookSection> {
    @BindView(R.id.listview) RecyclerView listview;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.img_more) ImageView imgMore;
    @BindView(R.id.rl_more) RelativeLayout rlMore;
    @BindView(R.id.cover) StrokeImageView cover;
    @BindView(R.id.tv_mark) TextView tvMark;
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.tv_desc) TextView tvDesc;
    @BindView(R.id.tv_author) TextView tvAuthor;
    @BindView(R.id.tv_tag) TextView tvTag;
    @BindView(R.id.tv_category) TextView tvCategory;
    @BindView(R.id.tv_download_status) TextView tvDownloadStatus;
    @BindView(R.id.rl_header) RelativeLayout mRlHeader;
    @BindView(R.id.remain_time_view) TimeView mRemainTimeView;
    @BindView(R.id.rl_item_view) RelativeLayout mRlItemView;

    private BaseAdapter adapter;
    private HomeBookSection.HomeBookSectionItem item;
    /**
     * Button state: 0 not downloaded, 1 downloading, 2 ready to read, matching the labels that
     * setDownloadState shows.
     */
    private int downloadState;
    private ChargeItem downloadBook;

    public OnePlusFourViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);

        adapter = new BaseAdapter();
        listview.setAdapter(adapter);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listview.getLayoutParams();
        // The 4-column grid and the spacing decoration are installed only when the list's left
        // margin isn't already distance_16. When it is, the whole block is skipped and the list
        // keeps whatever layout manager it already has.
        if (lp.leftMargin != (int) DimenUtils.getDimension(R.dimen.distance_16)) {
            lp.leftMargin = (int) DimenUtils.getDimension(R.dimen.distance_16);
            lp.rightMargin = (int) DimenUtils.getDimension(R.dimen.distance_16);
            GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 4);
            listview.setLayoutManager(layoutManager);
            //设置margin
            listview.addItemDecoration(new ItemSpacingDecoration(
                    (int) DimenUtils.getDimension(R.dimen.distance_70),
                    DeviceUtils.getScreenRect(AppContext.get()),
                    (int) DimenUtils.getDimension(R.dimen.distance_16)));
        }
        // Maps HomeBookSectionItem rows to item_home_row_item and OnePlusFourItemViewHolder on the
        // shared registry, and this repeats for every holder created.
        AdapterRegistry.getInstance().register(HomeBookSection.HomeBookSectionItem.class, R.layout.item_home_row_item,
                OnePlusFourItemViewHolder.class);
    }

    @Override
    protected void bind(final HomeBookSection data, final int position) {
        // The reported flag on bookSource limits the exposure report to once per section object,
        // however often bind runs for it.
        if(data.bookSource != null && !data.bookSource.reported){
            Analytics.reportExposure(data.bookSource);
            data.bookSource.reported = true;
        }
        // Both branches set the top padding because a reused holder may still carry the padding of
        // an earlier position. Only position 0 gets distance_5; the other sides keep their current
        // padding.
        if (position == 0) {
            mRlHeader.setPadding(mRlHeader.getPaddingLeft(), (int) DimenUtils.getDimension(R.dimen.distance_5),
                    mRlHeader.getPaddingRight(), mRlHeader.getPaddingBottom());
        } else {
            mRlHeader.setPadding(mRlHeader.getPaddingLeft(), (int) DimenUtils.getDimension(R.dimen.distance_16),
                    mRlHeader.getPaddingRight(), mRlHeader.getPaddingBottom());
        }
        // A positive startTime shows the countdown view fed with endTime and startTime; zero or a
        // negative value hides it.
        if(data.startTime > 0){
            mRemainTimeView.setVisibility(View.VISIBLE);
            mRemainTimeView.setJet(data.endTime);
            mRemainTimeView.setTargetTime(data.startTime);
        }else{
            mRemainTimeView.setVisibility(View.GONE);
        }
        tvTitle.setText(data.title);
        // data.items must hold at least one entry or get(0) throws; with exactly one entry the
        // grid below gets an empty list.
        item = data.items.get(0);
        if (!TextUtils.isEmpty(item.label)) {
            // Any payType other than limited_free, null included, gets the discount background.
            if ("limited_free".equals(item.payType)) {
                tvMark.setBackgroundResource(R.drawable.bg_home_limited_free_mark);
            } else {
                tvMark.setBackgroundResource(R.drawable.bg_home_limited_discount_mark);
            }
            tvMark.setText(item.label);
            tvMark.setVisibility(View.VISIBLE);
        } else {
            tvMark.setVisibility(View.GONE);
        }

        tvName.setText(item.name);
        tvAuthor.setText(item.author);
        tvDesc.setText(item.description);
        setTextOrHide(tvCategory, item.category);
        // Only the first tag is shown; a null or empty list, or an empty first tag, hides the
        // view.
        if (item.tags != null && !item.tags.isEmpty()) {
            setTextOrHide(tvTag, item.tags.get(0));
        } else {
            tvTag.setVisibility(View.GONE);
        }
        ImageLoader.load(itemView.getContext(), cover, item.coverUrl, 2);

        mRlItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured by this bind, while item is read from the field
                // at tap time.
                if(item.source != null){
                    Analytics.reportItemClick(item.source, position, item.name, item.id);
                }
                if ("reader".equals(item.jumpType)) {
                    ReaderActivity.start(itemView.getContext(), item.id, 4);
                } else {
                    BookDetailActivity.start(itemView.getContext(), item.id, "OnePlusFourItemViewHolder");
                }
            }
        });

        adapter.clear();
        // The grid gets every entry after the featured one, so a five-entry section fills it with
        // indices 1 to 4. subList is a view backed by data.items, not a copy.
        adapter.setData(data.items.subList(1, data.items.size()));
        adapter.notifyDataSetChanged();

        rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchClick(OnItemClickListener.ClickEvent.CHARGE_TO_HOME_PAGE_MORE_ONE_PLUS_FOUR, data, position);
            }
        });

        // The download button only shows for items flagged showDownload, and the name gets an 80dp
        // right margin so it leaves room for the button.
        if (item.showDownload) {
            tvDownloadStatus.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvName.getLayoutParams();
            layoutParams.rightMargin = DeviceUtils.dpToPx(AppContext.get(), 80.0F);
            tvName.setLayoutParams(layoutParams);
            // Rebuilt on each bind so the button's listener purchases or opens the current
            // featured book.
            downloadBook = new ChargeItem();
            downloadBook.title = item.name;
            downloadBook.bookId = item.id;
            downloadBook.coverUrl = item.coverUrl;
            downloadBook.payType = item.payType;
            // The stored state is keyed by name followed by id, so a book named Tale with id 7
            // reads key Tale7. setDownloadState writes item.downloadState but not AppConfig, so
            // after a tap on start, a rebind with stored 0 and item state 1 still shows 1; an item
            // state of 2 over a stored 0 is not carried over.
            int state = AppConfig.getInt(item.name + item.id, 0);
            if (state == 0 && item.downloadState == 1) {
                state = 1;
            }
            setDownloadState(state);
            tvDownloadStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap in state 0 switches to downloading before the purchase request, so
                    // further taps fall into neither branch; state 2 opens the reader.
                    if (downloadState == 0) {
                        //开始下载
                        setDownloadState(1);
                        if (item.action != null) {
                            item.action.purchase(downloadBook);
                        }
                    } else if (downloadState == 2) {
                        //查看
                        if (item.action != null) {
                            item.action.openReader(downloadBook, 3);
                        }
                    }
                }
            });
        } else {
            tvDownloadStatus.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvName.getLayoutParams();
            layoutParams.rightMargin = 0;
            tvName.setLayoutParams(layoutParams);
        }
    }

    /**
     * Stores the state, copies it into the featured item when one is bound so the next bind can
     * recover it, then restyles the button. Values other than 0, 1 and 2 are stored but leave the
     * button's text and colors unchanged.
     */
    public void setDownloadState(int state) {
        downloadState = state;
        if (item != null) {
            item.downloadState = downloadState;
        }
        switch (downloadState) {
            case 0:
                tvDownloadStatus.setText("开始下载");
                tvDownloadStatus.setTextColor(DimenUtils.getColor(R.color.theme_color));
                tvDownloadStatus.setBackgroundResource(R.drawable.btn_bg_default_white);
                break;
            case 1:
                tvDownloadStatus.setText("正在下载");
                tvDownloadStatus.setTextColor(DimenUtils.getColor(R.color.color_white));
                tvDownloadStatus.setBackgroundResource(R.drawable.btn_bg_disable);
                break;
            case 2:
                tvDownloadStatus.setText("开始阅读");
                tvDownloadStatus.setTextColor(DimenUtils.getColor(R.color.color_white));
                tvDownloadStatus.setBackgroundResource(R.drawable.btn_bg_default);
                break;
        }
    }

    /**
     * Null or empty text hides the view; otherwise the view is shown again, which matters when a
     * reused view was left hidden.
     */
    private void setTextOrHide(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Releases only the featured cover through ImageLoader; the grid's child holders are not
     * touched here.
     */
    @Override
    public void recycle() {
        ImageLoader.clear(cover);
    }
}
