/*
 * Draws a small book tag whose background is a rounded rectangle: the top-right and bottom-right
 * corners are rounded by 2 dp and the left corners stay square. The fill colour comes from one of
 * two places. setTagType picks a fixed colour for a BookTagType. setBackground(String) parses a
 * colour string instead. Both paths share the radii array and the same error handling, so the two
 * can be mixed on one view. The last call decides the background.
 */
package com.syneren.book.book.shelf.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.syneren.android.log.Logger;
import com.syneren.android.device.DeviceUtils;

/**
 * 书籍标签（正在更新、打折、限时打折、优惠、限时优惠、推荐）
 */
public class BookTagView extends AppCompatTextView {

    private static final String TAG = "BookTagView";
    private Context context;
    /**
     * Corner radii in GradientDrawable order: x then y for top-left, top-right, bottom-right and
     * bottom-left. The array is refilled on every background change rather than built once.
     */
    float radii[] = new float[8];
    /**
     * Fixed ARGB colours, one per tag type and read only by getTagColor. DISCOUNT and
     * LIMIT_DISCOUNT hold equal values, and so do FREE and LIMIT_FREE.
     */
    private int updateColor = -44211;//正在更新
    private int discountColor = -17920;//打折
    private int limitDiscountColor = -17920;//限时打折
    private int limitFreeColor = -11082082;//限时优惠
    private int freeColor = -11082082;//优惠
    private int recommendColor = -11691009;//推荐
    private int updateEndColor = -3699724;//更新完结
    /**
     * Defaults to UPDATE, but no drawable is built until setTagType or setBackground(String) is
     * called.
     */
    private BookTagType tagType = BookTagType.UPDATE;

    public BookTagView(Context context) {
        this(context, null);
    }

    public BookTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Stores the type before rebuilding, because applyBackground reads tagType through
     * getTagColor.
     */
    public void setTagType(BookTagType type) {
        this.tagType = type;
        applyBackground();
    }

    /**
     * 适应背景圆角
     */
    private void applyBackground() {

        // If anything fails while building the drawable, the tag is hidden rather than left with
        // an old or partial background.
        try {

            GradientDrawable drawable = new GradientDrawable();

            radii[0] = 0;//左上x
            radii[1] = 0;//左上y
            radii[2] = DeviceUtils.dpToPx(context, 2.0F);//右上x
            radii[3] = DeviceUtils.dpToPx(context, 2.0F);//右上y
            radii[4] = DeviceUtils.dpToPx(context, 2.0F);//右下x
            radii[5] = DeviceUtils.dpToPx(context, 2.0F);//右下y
            radii[6] = 0;//左下x
            radii[7] = 0;//左下y

            drawable.setCornerRadii(radii);
            drawable.setColor(getTagColor());
            // View.setBackground(Drawable) exists only from API 16 (JELLY_BEAN), so older devices
            // take the setBackgroundDrawable path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(drawable);
            } else {
                setBackgroundDrawable(drawable);
            }
        } catch (Exception e) {
            Logger.debug(TAG, "setBackground: " + e);
            // Nothing in this class sets the view visible again. A caller that rebinds the view,
            // such as a recycled list row, has to restore visibility before setting a new colour.
            setVisibility(GONE);
        }
    }

    /**
     * This overloads View.setBackground with a colour string. Inside it, setBackground(drawable)
     * resolves to the Drawable overload, so there is no recursion.
     */
    public void setBackground(String colorStr) {
        try {

            GradientDrawable drawable = new GradientDrawable();

            radii[0] = 0;//左上x
            radii[1] = 0;//左上y
            radii[2] = DeviceUtils.dpToPx(context, 2.0F);//右上x
            radii[3] = DeviceUtils.dpToPx(context, 2.0F);//右上y
            radii[4] = DeviceUtils.dpToPx(context, 2.0F);//右下x
            radii[5] = DeviceUtils.dpToPx(context, 2.0F);//右下y
            radii[6] = 0;//左下x
            radii[7] = 0;//左下y

            drawable.setCornerRadii(radii);
            // Color.parseColor throws IllegalArgumentException on a string it cannot read, such as
            // null or "blue-ish". The catch below then hides the tag.
            drawable.setColor(Color.parseColor(colorStr));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(drawable);
            } else {
                setBackgroundDrawable(drawable);
            }
        } catch (Exception e) {
            Logger.debug(TAG, "setBackground: " + e);
            setVisibility(GONE);
        }
    }

    /**
     * Maps the current tag type to its colour. The default branch falls back to the FREE colour,
     * although every enum constant has its own case.
     */
    private int getTagColor() {
        switch (tagType) {
            case FREE:
                return freeColor;
            case LIMIT_FREE:
                return limitFreeColor;
            case UPDATE:
                return updateColor;
            case UPDATE_END:
                return updateEndColor;
            case DISCOUNT:
                return discountColor;
            case LIMIT_DISCOUNT:
                return limitDiscountColor;
            case RECOMMEND:
                return recommendColor;
            default:
                return freeColor;
        }
    }
}
