/*
 * Renders one home-page section as a header with a title, an optional countdown and a "more"
 * button, above a two-column grid of book cells. The constructor creates one inner adapter for the
 * grid and registers RowTwoItemViewHolder for the section's item class so that adapter can build
 * cells. bind then swaps the section's items into that adapter, so one holder can show different
 * sections as it is reused.
 */
package com.syneren.book.book.homepage;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.android.util.AppContext;
import com.syneren.book.base.ui.AdapterRegistry;
import com.syneren.book.base.ui.BaseAdapter;
import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.util.DimenUtils;
import com.syneren.book.util.ScreenUtils;
import com.syneren.book.view.ItemSpacingDecoration;
import com.syneren.book.view.TimeView;

import net.hzread.book.R;

public class RowTwoViewHolder extends BaseViewHolder<HomeBookSectionTagged> {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_more)
    ImageView imgMore;
    @BindView(R.id.rl_more)
    View mRlMore;
    @BindView(R.id.listview)
    RecyclerView listview;
    @BindView(R.id.remain_time_view)
    TimeView mRemainTimeView;
    @BindView(R.id.rl_header)
    RelativeLayout mRlHeader;

    /**
     * One adapter per holder, kept across binds and refilled on each one.
     */
    private BaseAdapter adapter;

    public RowTwoViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        adapter = new BaseAdapter();
        listview.setAdapter(adapter);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) listview.getLayoutParams();
        // Margins, the two-column grid manager and the distance_156 spacing decoration are applied
        // only when the list's left margin differs from distance_16; if the layout already has
        // that margin, none of them is set here.
        if (llp.leftMargin != (int)DimenUtils.getDimension(R.dimen.distance_16)) {
            llp.leftMargin = (int) DimenUtils.getDimension(R.dimen.distance_16);
            llp.rightMargin = (int) DimenUtils.getDimension(R.dimen.distance_16);
            listview.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
            listview.addItemDecoration(new ItemSpacingDecoration((int) DimenUtils.getDimension(R.dimen.distance_156), ScreenUtils.getScreenWidth(AppContext.get()), (int) DimenUtils.getDimension(R.dimen.distance_16)));
        }
        // Runs after the adapter is attached but before bind adds any items, so the registry holds
        // the cell layout and holder class by the time the grid builds cells.
        AdapterRegistry.getInstance().register(HomeBookSectionTagged.HomeBookSectionTaggedItem.class,R.layout.item_home_row_two_item,RowTwoItemViewHolder.class);
    }

    @Override
    protected void bind(final HomeBookSectionTagged section, final int position) {
        // Exposure is flagged on the section's statsInfo, so a section is reported once however
        // often it is rebound; a null statsInfo skips reporting.
        if (null != section.statsInfo && !section.statsInfo.exposed) {
            Analytics.reportExposure(section.statsInfo);
            section.statsInfo.exposed = true;
        }
        // The first section gets the smaller distance_5 top padding, every other one distance_16;
        // left, right and bottom padding stay as they are.
        if (position == 0) {
            mRlHeader.setPadding(mRlHeader.getPaddingLeft(), (int) DimenUtils.getDimension(R.dimen.distance_5), mRlHeader.getPaddingRight(), mRlHeader.getPaddingBottom());
        } else {
            mRlHeader.setPadding(mRlHeader.getPaddingLeft(), (int) DimenUtils.getDimension(R.dimen.distance_16), mRlHeader.getPaddingRight(), mRlHeader.getPaddingBottom());
        }
        tvTitle.setText(section.title);
        // An endTime of zero or below hides the countdown.
        if (section.endTime > 0) {
            mRemainTimeView.setVisibility(View.VISIBLE);
            mRemainTimeView.setJet(section.jet);
            mRemainTimeView.setTargetTime(section.endTime);
        } else {
            mRemainTimeView.setVisibility(View.GONE);
        }
        // Clearing before adding keeps items of a previously bound section from staying in the
        // grid.
        adapter.clear();
        adapter.addAll(section.items);
        adapter.notifyDataSetChanged();
        mRlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(OnItemClickListener.ClickEvent.CHARGE_TO_HOME_PAGE_MORE_TWO_ROW, section, position);
            }
        });
        // The section keeps a reference to the adapter now showing its items.
        section.adapter = adapter;
    }
}
