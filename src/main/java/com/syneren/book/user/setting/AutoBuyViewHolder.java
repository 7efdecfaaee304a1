/*
 * View holder for one auto-buy row. It shows the book name and a switch set from item.enabled, and
 * it reports any toggle of that switch to the adapter's click listener.
 */
package com.syneren.book.user.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener.ClickEvent;

import net.hzread.book.R;

public class AutoBuyViewHolder extends BaseViewHolder<AutoBuyItem> {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_switch)
    Switch btnSwitch;

    public AutoBuyViewHolder(View itemView) {
        super(itemView);
        // Fills tvTitle and btnSwitch from itemView through the generated
        // AutoBuyViewHolder_ViewBinding.
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bind(final AutoBuyItem item, final int position) {
        tvTitle.setText(item.bookName);
        // The previous item's listener goes first, so setting the state reports no toggle.
        btnSwitch.setOnCheckedChangeListener(null);
        btnSwitch.setChecked(item.enabled);
        btnSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Turning the switch on and turning it off send the same CHARGE_TO_DEFAULT
                        // event with this item and its bound position; AutoBuyFragment treats the
                        // event as a request to cancel auto-buy.
                        dispatchClick(ClickEvent.CHARGE_TO_DEFAULT, item, position);
                    }
                });
    }
}
