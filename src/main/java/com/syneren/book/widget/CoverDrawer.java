package com.syneren.book.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Placeholder cover for a book that has no cover image (a local file): a plain colored cover with
 * a darker spine band on the left and the book name written across it. The color is picked from
 * the book's path, so one book always gets the same cover. It draws to whatever bounds it is
 * given (it has no size of its own), or into a bitmap with {@link #drawTo(Bitmap)}.
 */
public class CoverDrawer extends Drawable {

    private static final int[] COLORS = {
            0xff6d8fb3, 0xffb5806a, 0xff7fa37a, 0xff9b7fb0, 0xffc29b5c, 0xff6aa6a6
    };
    /**
     * 0x26 alpha is 38 of 255, black at about 15% opacity.
     */
    private static final int SPINE_COLOR = 0x26000000;

    private final float density;
    private final Paint backgroundPaint = new Paint();
    private final Paint spinePaint = new Paint();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private String name;

    public CoverDrawer(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(COLORS[0]);
        spinePaint.setColor(SPINE_COLOR);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
    }

    /**
     * @param name the book name written on the cover
     * @param path the book's path; it picks the cover color
     */
    public void setData(String name, String path) {
        this.name = name;
        int hash = path == null ? 0 : path.hashCode();
        backgroundPaint.setColor(COLORS[(hash & Integer.MAX_VALUE) % COLORS.length]);
        invalidateSelf();
    }

    /**
     * Draws the cover over the whole bitmap.
     */
    public void drawTo(Bitmap bitmap) {
        setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        draw(new Canvas(bitmap));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        canvas.drawRect(bounds, backgroundPaint);
        int spineWidth = Math.max(1, bounds.width() / 12);
        canvas.drawRect(bounds.left, bounds.top, bounds.left + spineWidth, bounds.bottom, spinePaint);

        if (name == null || name.isEmpty()) {
            return;
        }
        // Text scales with the cover, from tiny notification covers to grid cells.
        int padding = Math.max(Math.round(2 * density), bounds.width() / 10);
        int textLeft = bounds.left + spineWidth + padding;
        int textWidth = bounds.right - padding - textLeft;
        if (textWidth <= 0) {
            return;
        }
        textPaint.setTextSize(Math.max(bounds.width() / 8f, 6 * density));
        StaticLayout layout = new StaticLayout(name, textPaint, textWidth,
                Layout.Alignment.ALIGN_CENTER, 1.1f, 0, false);
        int textTop = bounds.top + bounds.height() / 5;
        canvas.save();
        // Long names are cut off above the bottom padding.
        canvas.clipRect(textLeft, textTop, textLeft + textWidth, bounds.bottom - padding);
        canvas.translate(textLeft, textTop);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        spinePaint.setAlpha(Color.alpha(SPINE_COLOR) * alpha / 255);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        spinePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return backgroundPaint.getAlpha() == 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }
}
