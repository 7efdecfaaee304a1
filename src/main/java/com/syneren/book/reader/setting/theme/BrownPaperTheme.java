/*
 * A paper-look variant of DayTheme that overrides the colors, the battery and page-background
 * resources, the theme ID and both shadows. Here the shadows are loaded image drawables instead of
 * the gradients DayTheme builds. Everything else, including isDay() and the alpha-faded text
 * colors, comes from DayTheme and follows this class's fontColor().
 */
package com.syneren.book.reader.setting.theme;

import android.graphics.drawable.Drawable;

import com.syneren.book.reader.settings.ReaderSettings;
import com.syneren.book.util.DimenUtils;

import net.hzread.book.R;

public class BrownPaperTheme extends DayTheme {
    /**
     * Landscape and portrait header images are cached separately, and headerShadow() picks one on
     * each call from ReaderSettings, so after an orientation change both may be held at once.
     */
    private Drawable landHeaderShadowImage;
    private Drawable headerShadowImage;

    BrownPaperTheme() {

    }

    @Override
    public int backgroundColor() {
        return DimenUtils.getColor(R.color.color_brown_paper);
    }


    @Override
    public Drawable headerShadow() {
        if (ReaderSettings.getInstance().isLandscape()) {
            if (landHeaderShadowImage == null) {
                landHeaderShadowImage = DimenUtils.getDrawable(R.drawable.icon_header_shadow_land);
            }
            return landHeaderShadowImage;
        }

        if(headerShadowImage == null){
            headerShadowImage = DimenUtils.getDrawable(R.drawable.icon_header_shadow);
        }
        return headerShadowImage;
    }

    @Override
    public Drawable footerShadow() {
        // Fills the bottomShadow field inherited from DayTheme with an image, so DayTheme's
        // black-to-transparent footer gradient is never built for this theme.
        if(bottomShadow == null){
            bottomShadow = DimenUtils.getDrawable(R.drawable.icon_footer_shadow);
        }
        return bottomShadow;
    }


    @Override
    public int fontColor() {
        return DimenUtils.getColor(R.color.font_color_brown_paper);
    }

    @Override
    public int accentColor() {
        return DimenUtils.getColor(R.color.underline_color_brown_paper);
    }

    @Override
    public int pageBackgroundRes() {
        return R.drawable.brown_paper;
    }

    @Override
    public int batteryIconRes() {
        return R.drawable.reader_ic_battery_brown_papter;
    }

    @Override
    public int themeId() {
        return R.id.rb_theme_brown_paper;
    }
}
