/*
 * Inflates the top bar's layout into itself, lets the menu attach handlers for back, more and taps
 * on the bar itself, shows the book's name, and recolors its icons and title from the current
 * ReaderSettings theme whenever updateTheme is called.
 */
package com.syneren.book.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneren.book.reader.setting.theme.ReaderTheme;
import com.syneren.book.reader.settings.ReaderSettings;

import net.hzread.book.R;

/**
 * The reader menu's top bar: back, the book's name, and more.
 */
public class ReaderTopBar extends LinearLayout {

    private final ImageView backView;
    private final TextView titleView;
    private final ImageView moreView;

    public ReaderTopBar(Context context) {
        this(context, null);
    }

    public ReaderTopBar(Context context, AttributeSet attrs) {
        // The layout is inflated into this view first, so the lookups below can find the back,
        // title and more views.
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.reader_top_bar, this);
        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        moreView = findViewById(R.id.iv_more);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setOnMoreClickListener(OnClickListener listener) {
        moreView.setOnClickListener(listener);
    }

    /**
     * Listens on the bar itself, so taps outside the back and more icons land here.
     */
    public void setOnTopBarClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Only reads the theme when called, so the menu must call this again after the theme changes.
     */
    public void updateTheme() {
        ReaderTheme theme = ReaderSettings.getInstance().getTheme();
        backView.setImageResource(theme.backIcon());
        moreView.setImageResource(theme.moreIcon());
        titleView.setTextColor(theme.textColor26());
    }
}
