package com.syneren.book.reader.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneren.book.reader.ReaderControl;
import com.syneren.book.reader.setting.theme.ReaderTheme;
import com.syneren.book.reader.settings.ReaderSettings;

import net.hzread.book.R;

/**
 * The reader menu's settings panel: font size and line spacing a step smaller or larger (the
 * pages are laid out again), and the way into auto-read, which closes the menu.
 */
public class SettingMenu extends LinearLayout implements View.OnClickListener {

    private static final int FONT_SIZE_STEP = 2;
    private static final int LINE_SPACING_STEP = 4;

    private ReaderControl reader;
    private MenuView menuView;
    private final TextView fontSizeView;
    private final TextView lineSpacingView;

    public SettingMenu(Context context) {
        this(context, null);
    }

    public SettingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.reader_setting_menu, this);
        fontSizeView = findViewById(R.id.tv_font_size);
        lineSpacingView = findViewById(R.id.tv_line_spacing);
        findViewById(R.id.iv_font_decrease).setOnClickListener(this);
        findViewById(R.id.iv_font_increase).setOnClickListener(this);
        findViewById(R.id.iv_spacing_decrease).setOnClickListener(this);
        findViewById(R.id.iv_spacing_increase).setOnClickListener(this);
        findViewById(R.id.tv_auto_read).setOnClickListener(this);
        showValues();
    }

    public void setReader(ReaderControl reader) {
        this.reader = reader;
    }

    public void setMenuView(MenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View view) {
        ReaderSettings settings = ReaderSettings.getInstance();
        switch (view.getId()) {
            case R.id.iv_font_decrease:
                settings.setFontSize(settings.getFontSize() - FONT_SIZE_STEP);
                break;
            case R.id.iv_font_increase:
                settings.setFontSize(settings.getFontSize() + FONT_SIZE_STEP);
                break;
            case R.id.iv_spacing_decrease:
                settings.setLineSpacing(settings.getLineSpacing() - LINE_SPACING_STEP);
                break;
            case R.id.iv_spacing_increase:
                settings.setLineSpacing(settings.getLineSpacing() + LINE_SPACING_STEP);
                break;
            case R.id.tv_auto_read:
                if (reader != null && reader.getBook() != null) {
                    menuView.hide();
                    settings.setAutoReading(true);
                }
                break;
        }
        showValues();
    }

    private void showValues() {
        fontSizeView.setText(String.valueOf(ReaderSettings.getInstance().getFontSize()));
        lineSpacingView.setText(String.valueOf(ReaderSettings.getInstance().getLineSpacing()));
    }

    public void updateTheme() {
        ReaderTheme theme = ReaderSettings.getInstance().getTheme();
        ((ImageView) findViewById(R.id.iv_font_decrease)).setImageResource(theme.fontSizeDecreaseIcon());
        ((ImageView) findViewById(R.id.iv_font_increase)).setImageResource(theme.fontSizeIncreaseIcon());
        ((ImageView) findViewById(R.id.iv_spacing_decrease)).setImageResource(theme.lineSpacingDecreaseIcon());
        ((ImageView) findViewById(R.id.iv_spacing_increase)).setImageResource(theme.lineSpacingIncreaseIcon());
        for (int id : new int[]{R.id.tv_font_label, R.id.tv_spacing_label, R.id.tv_font_size,
                R.id.tv_line_spacing, R.id.tv_auto_read}) {
            ((TextView) findViewById(id)).setTextColor(theme.textColor26());
        }
    }
}
