/*
 * Default day reader palette and the base class for the Yellow, Green, Pink, Dark and Brown Paper
 * themes. Colors are resolved through DimenUtils on every call and icons are returned as resource
 * IDs. Drawables are built or loaded on first use and kept in package-visible fields. Several
 * methods call backgroundColor() or fontColor() instead of reading resources directly, so a
 * subclass that overrides just those two gets matching shadows and faded text shades. ThemeType
 * creates one instance per constant, so the cached drawables are shared by everyone using that
 * theme.
 */
package com.syneren.book.reader.setting.theme;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.ColorUtils;

import com.syneren.book.util.DimenUtils;

import net.hzread.book.R;

public class DayTheme implements ReaderTheme {
    /**
     * Lazily filled caches that stay null until the matching getter first runs. They are
     * package-private so BrownPaperTheme can fill bottomShadow with its own image. Each getter
     * returns the same object every time, so bounds or alpha that one caller sets carry over to
     * the next.
     */
    Drawable horizontalGradient;
    Drawable verticalGradient;
    Drawable topShadow;
    Drawable bottomShadow;
    Drawable loadingDrawable;

    DayTheme() {
    }

    @Override
    public int backgroundColor() {
        return DimenUtils.getColor(R.color.color_day);
    }



    @Override
    public Drawable loadingIcon() {
        // No subclass overrides this, so every day-family theme loads the same day image, each
        // into its own field.
        if(loadingDrawable == null){
            loadingDrawable = DimenUtils.getDrawable(R.drawable.icon_reader_loading_day);
        }
        return loadingDrawable;
    }

    @Override
    public int fontColor() {
        return DimenUtils.getColor(R.color.font_color_day);
    }

    /**
     * titleColor and contentColor follow fontColor(), so a subclass recolors them just by
     * overriding fontColor.
     */
    @Override
    public int titleColor() {
        return fontColor();
    }

    @Override
    public int contentColor() {
        return fontColor();
    }

    /**
     * Keeps fontColor's RGB and replaces its alpha with 0x99, which is 153/255 or about 60%
     * opacity; for example, opaque 0xFF333333 becomes 0x99333333.
     */
    @Override
    public int fontColorMedium() {
        return ColorUtils.setAlphaComponent(fontColor(), 0x99);
    }

    /**
     * Alpha 0x66 is 102/255, about 40%. fontColorDisabled and fontColorHint below use the same
     * value, so all three return identical colors.
     */
    @Override
    public int fontColorTertiary() {
        return ColorUtils.setAlphaComponent(fontColor(), 0x66);
    }

    @Override
    public int fontColorDisabled() {
        return ColorUtils.setAlphaComponent(fontColor(), 0x66);
    }

    @Override
    public int fontColorHint() {
        return ColorUtils.setAlphaComponent(fontColor(), 0x66);
    }

    /**
     * The fixed palette getters from here on read shared resources and ignore fontColor(), so the
     * colored subclasses inherit them unchanged.
     */
    @Override
    public int textColor26() {
        return DimenUtils.getColor(R.color.text_color_26);
    }

    @Override
    public int textColorBlack20() {
        return DimenUtils.getColor(R.color.text_color_black_20);
    }

    @Override
    public int colorBlack60() {
        return DimenUtils.getColor(R.color.color_black_60);
    }

    @Override
    public int colorBlack40() {
        return DimenUtils.getColor(R.color.color_black_40);
    }

    @Override
    public int colorText() {
        return DimenUtils.getColor(R.color.color_text_black);
    }

    @Override
    public int textColorBlack60() {
        return DimenUtils.getColor(R.color.text_color_black_60);
    }

    @Override
    public int textColorBlack20Faint() {
        return DimenUtils.getColor(R.color.text_color_black_20);
    }

    @Override
    public int textColorRed() {
        return DimenUtils.getColor(R.color.text_color_red);
    }

    @Override
    public int themeColor() {
        return DimenUtils.getColor(R.color.theme_color);
    }

    @Override
    public int colorWhite() {
        return DimenUtils.getColor(R.color.colorWhite);
    }

    @Override
    public int colorBlack10() {
        return DimenUtils.getColor(R.color.color_black_10);
    }

    @Override
    public int colorBlack5() {
        return DimenUtils.getColor(R.color.color_black_5);
    }

    @Override
    public int colorBlack20() {
        return DimenUtils.getColor(R.color.color_black_20);
    }


    @Override
    public int purchaseCoverTint() {
        return DimenUtils.getColor(R.color.putchase_cover_tint);
    }

    @Override
    public Drawable horizontalGradient() {
        // Built once as a left-to-right linear fade from black at alpha 0x38 (56/255, about 22%)
        // to fully transparent white. Dithering smooths the banding that such a faint gradient
        // tends to show.
        if (horizontalGradient == null) {
            horizontalGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{0x38000000, 0x00ffffff});
            ((GradientDrawable) horizontalGradient).setGradientType(GradientDrawable.LINEAR_GRADIENT);
            horizontalGradient.setDither(true);
        }
        return horizontalGradient;
    }

    @Override
    public Drawable verticalGradient() {
        // Uses the same colors as horizontalGradient but runs top to bottom. It does not use
        // backgroundColor(), so it is identical in every DayTheme subclass.
        if (verticalGradient == null) {

            verticalGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0x38000000, 0x00ffffff});
            ((GradientDrawable) verticalGradient).setGradientType(GradientDrawable.LINEAR_GRADIENT);
            verticalGradient.setDither(true);
        }
        return verticalGradient;
    }

    @Override
    public Drawable headerShadow() {
        // backgroundColor() is read only on the first call, and the gradient fades from it at the
        // top to 0, which is transparent black. Because that color is fixed into the cached
        // drawable, a later change in backgroundColor() is not reflected.
        if (topShadow == null) {
            int[] color = {backgroundColor(), 0};
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color);
            ((GradientDrawable) topShadow).setGradientType(GradientDrawable.LINEAR_GRADIENT);
            topShadow.setDither(true);
        }
        return topShadow;
    }

    @Override
    public Drawable footerShadow() {
        // A bottom-to-top mirror of headerShadow. BrownPaperTheme overrides this method and stores
        // an image in the same field instead.
        if (bottomShadow == null) {
            int[] color = {backgroundColor(), 0};
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, color);
            ((GradientDrawable) bottomShadow).setGradientType(GradientDrawable.LINEAR_GRADIENT);
            bottomShadow.setDither(true);
        }
        return bottomShadow;
    }

    @Override
    public int accentColor() {
        return DimenUtils.getColor(R.color.main_theme_color);
    }

    @Override
    public int thoughtCountColor() {
        return DimenUtils.getColor(R.color.color_black_5);
    }

    /**
     * Reads font_color_day directly instead of calling fontColor(), so subclasses keep the day
     * value here while their fontColorHint() follows their own font color.
     */
    @Override
    public int hintColor() {
        return DimenUtils.getColor(R.color.font_color_day);
    }

    @Override
    public int subtitleColor() {
        return DimenUtils.getColor(R.color.color_black_60);
    }

    @Override
    public int dividerColor() {
        return DimenUtils.getColor(R.color.color_black_40);
    }

    @Override
    public int iconTintColor() {
        return DimenUtils.getColor(R.color.text_color_black_60);
    }

    @Override
    public int pressedColor() {
        return DimenUtils.getColor(R.color.text_color_black_20);
    }

    @Override
    public int disabledColor() {
        return DimenUtils.getColor(R.color.text_color_black_20);
    }

    @Override
    public int secondaryIconColor() {
        return DimenUtils.getColor(R.color.text_color_black_40);
    }

    @Override
    public int contrastColor() {
        return DimenUtils.getColor(R.color.white);
    }

    /**
     * None of the Yellow, Green, Pink, Dark or Brown Paper themes override this, so among
     * ThemeType's themes only NightTheme returns false.
     */
    @Override
    public boolean isDay() {
        return true;
    }

    @Override
    public int brightnessSmallIcon() {
        return R.drawable.reader_ic_brightness_small_day;
    }

    @Override
    public int brightnessLargeIcon() {
        return R.drawable.reader_ic_brightness_large_day;
    }

    @Override
    public int seekBarProgressDrawable() {
        return R.drawable.reader_seek_bar_progress_drawable_day;
    }

    @Override
    public int fontSizeIncreaseIcon() {
        return R.drawable.ic_fontsize_increase;
    }

    @Override
    public int fontSizeDecreaseIcon() {
        return R.drawable.ic_fontsize_decrease;
    }

    @Override
    public int nextIcon() {
        return R.drawable.ic_next;
    }

    @Override
    public int checkboxIcon() {
        return R.drawable.reader_ic_checkbox_default_day;
    }

    @Override
    public int lineSpacingIncreaseIcon() {
        return R.drawable.reader_ic_line_spacing_increase_day;
    }

    @Override
    public int lineSpacingDecreaseIcon() {
        return R.drawable.reader_ic_line_spacing_decrease_day;
    }

    @Override
    public int ttsIcon() {
        return R.drawable.reader_ic_tts_day;
    }

    @Override
    public int closeIcon() {
        return R.drawable.ic_close_dark_na;
    }

    @Override
    public int thoughtCountBackground() {
        return R.drawable.bg_thought_count;
    }

    /**
     * Returns a color resource ID, not a resolved color like the getters above, so the caller must
     * resolve it.
     */
    @Override
    public int syncButtonColor() {
        return R.color.color_btn_reader_sync;
    }

    @Override
    public int syncButtonBackground() {
        return R.drawable.bg_btn_reader_sync;
    }

    /**
     * 0 is never a valid Android resource ID and marks the absence of a page image. Brown Paper is
     * the only ThemeType theme that returns a drawable here.
     */
    @Override
    public int pageBackgroundRes() {
        return 0;
    }

    @Override
    public int batteryIconRes() {
        return R.drawable.reader_ic_battery_day;
    }

    /**
     * Each subclass returns a different R.id, so this value tells the day-family themes apart.
     */
    @Override
    public int themeId() {
        return R.id.rb_theme_white;
    }

    @Override
    public int overlayColor() {
        // Opaque white, not a resource.
        return Color.WHITE;
    }

    @Override
    public int bottomDividerDrawable() {
        return R.drawable.bg_divider_line_bottom;
    }

    @Override
    public int topDividerDrawable() {
        return R.drawable.bg_divider_line_top;
    }


    @Override
    public int payMenuItemBackground() {
        return R.drawable.reader_menu_item_bg_pay_day;
    }


    @Override
    @DrawableRes
    public int backIcon() {
        return R.drawable.ic_back;
    }

    @Override
    public int moreIcon() {
        return R.drawable.ic_more;
    }

    @Override
    public int downloadIcon() {
        return R.drawable.ic_download;
    }

    @Override
    public int nightModeIcon() {
        return R.drawable.ic_mode_night;
    }

    @Override
    public int catalogIcon() {
        return R.drawable.ic_catalog;
    }

    @Override
    public int themeIcon() {
        return R.drawable.ic_reader_theme_day;
    }

    @Override
    public int settingsIcon() {
        return R.drawable.ic_setting_reader;
    }
}
