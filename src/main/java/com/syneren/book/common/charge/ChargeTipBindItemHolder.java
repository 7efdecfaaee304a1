/*
 * Renders one ChargeTipItem row in the list of account-binding options. It reuses the views
 * inherited from the parent holder (ivAvatar, tvTitle, tvDesc, mRootView) and adds its own bound
 * title-and-description container. bind resets the row and inner margins, loads the icon, name and
 * background colour from the item's resource ids, and shows a credits line only when
 * getAwardCredits returns a nonzero value. A click is forwarded through dispatchClick as
 * COMMON_ITEM_CLICK with the item and its position.
 */
package com.syneren.book.common.charge;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.syneren.android.device.DeviceUtils;
import com.syneren.android.util.AppContext;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.common.account.BindAccountActivity;

import net.hzread.book.R;

public class ChargeTipBindItemHolder extends BindAccountActivity.BindAccountItemHolder{
    @BindView(R.id.container_title_and_desc)
    ViewGroup containerTitleAndDesc;

    public ChargeTipBindItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(BindAccountActivity.AccountItem item, final int position) {
        // Margins are rewritten on every bind, so a recycled row always ends up with 0 top, 16 dp
        // bottom and 24 dp sides. The cast throws ClassCastException if the root's parent does not
        // supply MarginLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mRootView.getLayoutParams();
        lp.topMargin = 0;
        lp.bottomMargin = DeviceUtils.dpToPx(AppContext.getContext(),16);
        lp.leftMargin = DeviceUtils.dpToPx(AppContext.getContext(),24);
        lp.rightMargin = DeviceUtils.dpToPx(AppContext.getContext(),24);

        // The cast depends on the adapter mapping only ChargeTipItem rows to this holder.
        final ChargeTipItem chargeItem = (ChargeTipItem) item;
        Resources res = itemView.getContext().getResources();
        ImageLoader.load(ivAvatar, chargeItem.iconRes);
        tvTitle.setText(res.getString(chargeItem.nameRes));

        ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) containerTitleAndDesc.getLayoutParams();
        clp.leftMargin = DeviceUtils.dpToPx(AppContext.getContext(),8);

        int awardCredits = getAwardCredits(chargeItem.authType);
        // A zero award uses GONE, so the description takes no space; any other value, such as 50,
        // is formatted into guest_account_welfare.
        if (awardCredits != 0) {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(res.getString(R.string.guest_account_welfare, awardCredits));
        } else {
            tvDesc.setVisibility(View.GONE);
        }

        ImageLoader.setBackgroundColor(mRootView, res.getColor(chargeItem.bgColorRes));

        // The listener is replaced on each bind, so a recycled view reports the item and position
        // from its latest bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChargeTipBindItemHolder.this.dispatchClick(OnItemClickListener.ClickEvent.COMMON_ITEM_CLICK, chargeItem, position);
            }
        });
    }

}
