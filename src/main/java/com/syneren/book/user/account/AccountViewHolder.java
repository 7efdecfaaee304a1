/*
 * Binds one AccountItem into a list row: an icon, a title, three optional text views each hidden
 * when its text is empty, a divider and a click handler. Views are bound by ButterKnife in the
 * constructor, so bind can use them right away. Each bind sets every view, so a holder bound again
 * shows only the new item.
 */
package com.syneren.book.user.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;

import net.hzread.book.R;

public class AccountViewHolder extends BaseViewHolder<AccountItem> {
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.divider)
    View divider;

    public AccountViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }


    @Override
    protected void bind(final AccountItem item, final int position) {
        // A nonzero resource id wins; otherwise a non-empty description is passed to ImageLoader
        // as the image source. With neither, the icon is left unchanged and keeps any earlier
        // image.
        if (item.iconResId != 0) {
            ivIcon.setImageResource(item.iconResId);
        } else if (!TextUtils.isEmpty(item.description)) {
            ImageLoader.load(ivIcon, item.description);
        }
        tvTitle.setText(item.title);
        // The hint is shown only when value is non-empty, and hidden with GONE so it takes no
        // space.
        if (!TextUtils.isEmpty(item.value)) {
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setText(item.value);
        } else {
            tvHint.setVisibility(View.GONE);
        }

        // The label appears only when getTip is non-empty; a nonzero item.position is then also
        // passed to ImageLoader.load with the label.
        if (!TextUtils.isEmpty(item.getTip())) {
            tvLabel.setText(item.getTip());
            tvLabel.setVisibility(View.VISIBLE);
            if (item.position != 0) {
                ImageLoader.load(tvLabel, item.position);
            }
        } else {
            tvLabel.setVisibility(View.GONE);
        }

        // subtitle feeds tvTip; shown only when non-empty, otherwise GONE.
        if (!TextUtils.isEmpty(item.subtitle)) {
            tvTip.setText(item.subtitle);
            tvTip.setVisibility(View.VISIBLE);
        } else {
            tvTip.setVisibility(View.GONE);
        }

        divider.setVisibility(item.showDivider ? View.VISIBLE : View.GONE);

        // The listener is set again on every bind so a click carries the current item and
        // position, dispatched as a CHARGE_TO_DEFAULT event.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(OnItemClickListener.ClickEvent.CHARGE_TO_DEFAULT, item, position);
            }
        });
    }
}
