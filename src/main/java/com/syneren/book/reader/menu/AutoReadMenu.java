package com.syneren.book.reader.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneren.book.reader.ReaderControl;
import com.syneren.book.reader.setting.theme.ReaderTheme;
import com.syneren.book.reader.settings.ReaderSettings;

import net.hzread.book.R;

/**
 * The reader menu's panel while auto-read runs: the seconds each page shows, slower or faster,
 * and the way out of auto-read, which closes the menu.
 */
public class AutoReadMenu extends LinearLayout implements View.OnClickListener {

    private ReaderControl reader;
    private final TextView intervalView;

    public AutoReadMenu(Context context) {
        this(context, null);
    }

    public AutoReadMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.reader_auto_read_menu, this);
        intervalView = findViewById(R.id.tv_auto_read_interval);
        findViewById(R.id.tv_auto_read_slower).setOnClickListener(this);
        findViewById(R.id.tv_auto_read_faster).setOnClickListener(this);
        findViewById(R.id.tv_exit_auto_read).setOnClickListener(this);
        showInterval();
    }

    public void setReader(ReaderControl reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View view) {
        ReaderSettings settings = ReaderSettings.getInstance();
        switch (view.getId()) {
            case R.id.tv_auto_read_slower:
                settings.setAutoReadInterval(settings.getAutoReadInterval() + 1);
                break;
            case R.id.tv_auto_read_faster:
                settings.setAutoReadInterval(settings.getAutoReadInterval() - 1);
                break;
            case R.id.tv_exit_auto_read:
                settings.setAutoReading(false);
                if (reader != null) {
                    reader.onMenuHidden();
                }
                break;
        }
        showInterval();
    }

    private void showInterval() {
        intervalView.setText(getContext().getString(R.string.auto_read_interval,
                ReaderSettings.getInstance().getAutoReadInterval()));
    }

    public void updateTheme() {
        ReaderTheme theme = ReaderSettings.getInstance().getTheme();
        for (int id : new int[]{R.id.tv_auto_read_slower, R.id.tv_auto_read_interval,
                R.id.tv_auto_read_faster, R.id.tv_exit_auto_read}) {
            ((TextView) findViewById(id)).setTextColor(theme.textColor26());
        }
    }
}
