package com.syneren.book.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for book covers: the image with a thin dark border drawn over its edge, so light
 * covers stand out from a light background.
 */
public class StrokeImageView extends ImageView {

    /**
     * 0x1a alpha is 26 of 255, black at about 10% opacity.
     */
    private static final int STROKE_COLOR = 0x1a000000;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StrokeImageView(Context context) {
        this(context, null);
    }

    public StrokeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(STROKE_COLOR);
        // One pixel wide at the least, whatever the density.
        strokePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density * 0.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centered on its path, so the path is inset by half the width to keep it
        // inside the view.
        float half = strokePaint.getStrokeWidth() / 2f;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, strokePaint);
    }
}
