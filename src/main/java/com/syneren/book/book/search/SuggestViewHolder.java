/*
 * Binds a SuggestItem to one text view: the word is shown with its first occurrence of the typed
 * input in the theme colour, and a tap on the row is passed on through dispatchClick as
 * COMMON_ITEM_CLICK.
 */
package com.syneren.book.book.search;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.syneren.book.base.ui.BaseViewHolder;
import com.syneren.book.base.ui.OnItemClickListener;
import com.syneren.book.util.DimenUtils;

import net.hzread.book.R;

/**
 * One suggested word; the typed part is in the theme colour. A tap searches the word.
 */
public class SuggestViewHolder extends BaseViewHolder<SuggestItem> {

    private final TextView tvSuggest;

    public SuggestViewHolder(View itemView) {
        super(itemView);
        tvSuggest = findView(R.id.tv_suggest);
    }

    @Override
    protected void bind(final SuggestItem item, final int position) {
        SpannableString text = new SpannableString(item.keyword);
        // indexOf is case-sensitive and finds only the first match; for keyword "harry potter" and
        // input "pot", start is 6 and the span covers 6 to 9. Empty input gives -1 and no colour.
        int start = TextUtils.isEmpty(item.input) ? -1 : item.keyword.indexOf(item.input);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(DimenUtils.getColor(R.color.theme_color)), start,
                    start + item.input.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvSuggest.setText(text);
        // Set again on every bind so the listener carries this row's current item and position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(OnItemClickListener.ClickEvent.COMMON_ITEM_CLICK, item, position);
            }
        });
    }
}
