/*
 * Renders one limited free or discount section: a header with a title, an optional countdown and a
 * "more" button, and a nested RecyclerView grid of books. The nested BaseAdapter is created once
 * per holder and reused; each bind clears it and loads the section's books, which are drawn by
 * LimitedDiscountItemViewHolder. bind also stores that adapter on the data object and sends "more"
 * clicks through dispatchClick.
 */
package com.syneren.book.book.homepage;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.android.util.AppContext;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.BaseAdapter;
import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.util.DimenUtils;
import com.syneren.book.util.ScreenUtils;
import com.syneren.book.view.ItemSpacingDecoration;
import com.syneren.book.view.TimeView;

import net.hzread.book.R;

public class LimitedDiscountViewHolder extends BaseViewHolder<LimitedDiscountData> {
    private BaseAdapter adapter;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.remain_time_view)
    TimeView mRemainTimeView;
    @BindView(R.id.rl_more)
    View mRlMore;
    @BindView(R.id.listview)
    RecyclerView listview;
    @BindView(R.id.rl_header)
    RelativeLayout mRlHeader;

    public LimitedDiscountViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        adapter = new BaseAdapter();
        listview.setAdapter(adapter);
        // The cast assumes the RecyclerView's parent is a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listview.getLayoutParams();
        //设置边界距离
        if (params.leftMargin != (int) DimenUtils.getDimension(R.dimen.distance_16)) {
            params.leftMargin = (int) DimenUtils.getDimension(R.dimen.distance_16);
            params.rightMargin = (int) DimenUtils.getDimension(R.dimen.distance_16);
            // Four columns per row.
            listview.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
            listview.addItemDecoration(new ItemSpacingDecoration((int) DimenUtils.getDimension(R.dimen.distance_70),
                    ScreenUtils.getScreenWidth(AppContext.getContext()), (int) DimenUtils.getDimension(R.dimen.distance_16)));
        }

        // Maps the book type to the row layout and LimitedDiscountItemViewHolder in
        // AdapterRegistry; this runs again on every construction of this holder.
        AdapterRegistry.getInstance().register(LimitedDiscountData.LimitedDiscountBook.class, R.layout.item_home_row_item, LimitedDiscountItemViewHolder.class);
    }

    @Override
    protected void bind(final LimitedDiscountData data, final int position) {
        // The section reports its exposure once, marked by the exposed flag on trackInfo.
        if (data.trackInfo != null && !data.trackInfo.exposed) {
            Analytics.reportExposure(data.trackInfo);
            data.trackInfo.exposed = true;
        }
        // The first section in the list gets a smaller header top padding (distance_5) than later
        // ones (distance_16).
        if (position == 0) {
            mRlHeader.setPadding(mRlHeader.getPaddingLeft(), (int) DimenUtils.getDimension(R.dimen.distance_5), mRlHeader.getPaddingRight(), mRlHeader.getPaddingBottom());
        } else {
            mRlHeader.setPadding(mRlHeader.getPaddingLeft(), (int) DimenUtils.getDimension(R.dimen.distance_16), mRlHeader.getPaddingRight(), mRlHeader.getPaddingBottom());
        }
        data.adapter = adapter;
        tvTitle.setText(data.title);
        // The countdown shows only for a positive endTime; 0 or a negative value hides it.
        if (data.endTime > 0) {
            mRemainTimeView.setVisibility(View.VISIBLE);
            mRemainTimeView.setJet(data.jet);
            mRemainTimeView.setTargetTime(data.endTime);
        } else {
            mRemainTimeView.setVisibility(View.GONE);
        }
        // Clearing before setData ensures books from a previously bound section do not remain in
        // the reused adapter.
        adapter.clear();
        adapter.setData(data.books);
        adapter.notifyDataSetChanged();
        mRlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click passes the whole section and its position to the holder's click
                // dispatcher.
                dispatchClick(OnItemClickListener.ClickEvent.CHARGE_TO_HOME_PAGE_MORE_LIMITED_DISCOUNT, data, position);
            }
        });
        data.adapter = adapter;
    }
}
