/*
 * Draws one pay-method row from a RechargeItem and reports taps on it through the base holder's
 * click dispatch; RechargeActivity uses those taps to move the selection.
 */
package com.syneren.book.user.recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;

import net.hzread.book.R;

public class RechargeViewHolder extends BaseViewHolder<RechargeItem> {
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_selected)
    TextView tvSelected;
    public RechargeViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bind(RechargeItem data, int position) {
        // -1 marks a row with no icon; setupPayMethods gives it to unknown pay keys, and then no
        // image load is made and a recycled row's icon is cleared.
        if (data.iconRes != -1) {
            ImageLoader.loadResource(ivIcon, data.iconRes, 2);
        } else {
            ivIcon.setImageDrawable(null);
        }

        tvTitle.setText(data.name);

        // Both branches set the hint, so a recycled row never keeps a stale 未安装 label.
        tvHint.setText(data.installed ? "" : "未安装");

        // Only the view's selected flag changes here; how that looks is left to the layout.
        tvSelected.setSelected(data.selected);

        // The listener is replaced on each bind so it reports this row's data and position. The
        // activity takes that position as the index to select.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(OnItemClickListener.ClickEvent.CHARGE_TO_DEFAULT, data, position);
            }
        });
    }
}
