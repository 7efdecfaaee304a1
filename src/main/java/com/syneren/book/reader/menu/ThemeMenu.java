/*
 * Shows a radio button for each theme and keeps it in step with the reader settings in both
 * directions. The constructor styles each button with a drawable that changes when the button is
 * checked, then listens to the group. When the user checks a button, the matching ThemeType is
 * stored in ReaderSettings. updateTheme checks the stored theme's button, and the updating flag
 * stops that check from being written back.
 */
package com.syneren.book.reader.menu;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syneren.book.reader.setting.theme.ReaderTheme;
import com.syneren.book.reader.setting.theme.ThemeType;
import com.syneren.book.reader.settings.ReaderSettings;

import net.hzread.book.R;

/**
 * The reader menu's theme panel: a button for each day theme, in that theme's colours; the one
 * checked is the theme the pages take.
 */
public class ThemeMenu extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

    private final RadioGroup themes;
    /**
     * Set while updateTheme checks the current theme's button, which chooses nothing.
     */
    private boolean updating;

    public ThemeMenu(Context context) {
        this(context, null);
    }

    public ThemeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated before rg_themes and the theme buttons can be found.
        LayoutInflater.from(context).inflate(R.layout.reader_theme_menu, this);
        themes = findViewById(R.id.rg_themes);
        for (ThemeType type : ThemeType.values()) {
            RadioButton button = themes.findViewById(type.getTheme().themeId());
            // A theme whose id has no button in the layout is skipped.
            if (button != null) {
                button.setBackground(background(type.getTheme()));
                button.setTextColor(type.getTheme().fontColor());
            }
        }
        themes.setOnCheckedChangeListener(this);
    }

    /**
     * The theme's page colour, ringed in the theme colour while checked.
     */
    private StateListDrawable background(ReaderTheme theme) {
        // Stroke widths are given in dp. At density 2 the checked ring is 6px and the plain ring
        // 2px. At density 0.4 the plain ring would round to 0, so Math.max keeps it at 1px.
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable checked = new GradientDrawable();
        checked.setColor(theme.backgroundColor());
        checked.setStroke(Math.round(3 * density), theme.themeColor());
        GradientDrawable plain = new GradientDrawable();
        plain.setColor(theme.backgroundColor());
        plain.setStroke(Math.max(1, Math.round(density)), theme.fontColorHint());
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first state that matches. The empty state matches
        // everything, so it must come last or the checked ring would never show.
        background.addState(new int[]{android.R.attr.state_checked}, checked);
        background.addState(new int[0], plain);
        return background;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (updating) {
            return;
        }
        for (ThemeType type : ThemeType.values()) {
            if (type.getTheme().themeId() == checkedId) {
                ReaderSettings.getInstance().setThemeType(type);
                return;
            }
        }
    }

    public void updateTheme() {
        ReaderTheme theme = ReaderSettings.getInstance().getTheme();
        updating = true;
        // A theme with no button leaves every button unchecked.
        if (theme.themeId() == View.NO_ID) {
            themes.clearCheck();
        } else {
            themes.check(theme.themeId());
        }
        updating = false;
    }
}
