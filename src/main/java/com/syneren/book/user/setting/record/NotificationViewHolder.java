package com.syneren.book.user.setting.record;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener.ClickEvent;
import com.syneren.book.user.setting.NotificationItem;

import net.hzread.book.R;

/**
 * A book name and its update notification switch. The switch can only be changed while the
 * global switch is on; a change is written to the item, then sent as a click.
 */
public class NotificationViewHolder extends BaseViewHolder<NotificationItem> {
    TextView tvTitle;
    Switch btnSwitch;

    public NotificationViewHolder(View itemView) {
        super(itemView);

        tvTitle = findView(R.id.tv_title);
        btnSwitch = findView(R.id.btn_switch);
    }

    @Override
    protected void bind(final NotificationItem item, final int position) {
        tvTitle.setText(item.bookName);
        // The listener of an earlier bind is dropped first, so setting the state does not report
        // a change for the item this holder showed before.
        btnSwitch.setOnCheckedChangeListener(null);
        btnSwitch.setChecked(item.enabled);
        btnSwitch.setEnabled(item.globalEnabled);
        btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.enabled = isChecked;
                dispatchClick(ClickEvent.CHARGE_TO_DEFAULT, item, position);
            }
        });
    }
}
