/*
 * Title bar that inflates a layout holding a back button, a title, a right-side container and a
 * divider, then styles it from the CommonTitleView attributes. init reads the attributes and
 * applies a light or dark preset for back icon, background and title color. An explicitly given
 * title color or size then overrides that preset. A non-empty subtitle is appended as an extra
 * TextView after the inflated layout. Later setters change the title text, show the back button
 * with a listener, or replace what the right container holds.
 */
package com.syneren.book.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneren.android.log.Logger;

import net.hzread.book.R;

public class CommonTitleView extends LinearLayout{

    private static final String TAG = CommonTitleView.class.getSimpleName();
    private ImageView backButton;
    private TextView titleView;
    private FrameLayout rightContainer;
    private Context context;

    /**
     * Matches ctvBackStyle: 1 picks the light preset and 2 the dark one, and any other value skips
     * both presets.
     */
    private final int styleLight = 1;

    private final int styleDark = 2;

    private View divider;

    /**
     * Dark is used when ctvBackStyle is absent.
     */
    private int backStyle = styleDark;
    private int darkTextColor = 0x99000000;

    private int darkBackgroundColor = 0xffd33d3e;

    /**
     * Once read from ctvTitleSize this holds pixels, and 16 stays only when the attribute is
     * absent.
     */
    private float titleSize = 16;
    private boolean showDivider = true;
    private int titleColor = 0xffffffff;
    private int subtitleColor = 0xffffffff;
    private String title;
    private String subtitle;
    /**
     * 1 left-aligns the title and centers it vertically, while any other value, including this
     * default of 2, centers it.
     */
    private int titleGravity = 2;


    public CommonTitleView(@NonNull Context context) {
        this(context, null);
    }

    public CommonTitleView(@NonNull Context context, @Nullable AttributeSet set) {
        // The default style comes from the theme attribute Widget_CommonTitleView.
        this(context, set, R.attr.Widget_CommonTitleView);
    }

    public CommonTitleView(@NonNull Context context, @Nullable AttributeSet set, int defStyle) {
        super(context, set, defStyle);

        init(set, context, defStyle);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommonTitleView(@NonNull Context context, @Nullable AttributeSet set, int defStyleAttr, int defStyleRes) {
        super(context, set, defStyleAttr, defStyleRes);
        init(set,context,defStyleAttr);
    }

    private void init(AttributeSet set, Context context, int defStyle) {
        this.context = context;

        View rootView = LayoutInflater.from(this.context).inflate(R.layout.common_title_view, null);
        int height = rootView.getHeight();
        Logger.error(TAG,height+"");
        titleView = rootView.findViewById(R.id.tv_common_title);
        backButton = rootView.findViewById(R.id.iv_common_back);
        rightContainer = rootView.findViewById(R.id.fl_right_view);
        divider = rootView.findViewById(R.id.view_line);

        // Added first, so a subtitle added later comes after the whole inflated layout in child
        // order.
        addView(rootView);

        rootView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // defStyle is used as the default style attribute, and no default style resource is
        // passed.
        TypedArray typedArray = this.context.obtainStyledAttributes(set, R.styleable.CommonTitleView, defStyle, 0);

        titleColor = typedArray.getColor(R.styleable.CommonTitleView_ctvTitleColor, titleColor);
        titleSize = typedArray.getDimension(R.styleable.CommonTitleView_ctvTitleSize, titleSize);
        backStyle = typedArray.getInt(R.styleable.CommonTitleView_ctvBackStyle, backStyle);
        title = typedArray.getString(R.styleable.CommonTitleView_ctvTitle);

        // With no ctvSubtitleColor, the subtitle takes the title color just read, not the
        // preset's.
        subtitleColor = typedArray.getColor(R.styleable.CommonTitleView_ctvSubtitleColor, titleColor);
        subtitle = typedArray.getString(R.styleable.CommonTitleView_ctvSubtitle);
        showDivider = typedArray.getBoolean(R.styleable.CommonTitleView_ctvShowDivider, showDivider);
        titleGravity = typedArray.getInt(R.styleable.CommonTitleView_ctvTitleGravity, titleGravity);
        // The getters above return their defaults when an attribute is absent, so hasValue tells
        // whether the layout set the attribute; only set values override the preset.
        boolean hasTitleColor = typedArray.hasValue(R.styleable.CommonTitleView_ctvTitleColor);
        boolean hasTitleSize = typedArray.hasValue(R.styleable.CommonTitleView_ctvTitleSize);

        // The array is released here, so all attribute reads must come before this line.
        typedArray.recycle();

        // Each preset sets the back icon, bar background and title color together, and the
        // overrides below run after it so they win.
        switch (backStyle) {
            case styleLight:
                backButton.setImageResource(R.drawable.icon_back_black);
                setBackgroundColor(Color.WHITE);
                titleView.setTextColor(darkTextColor);
                break;
            case styleDark:
                backButton.setImageResource(R.drawable.icon_back_white);
                setBackgroundColor(darkBackgroundColor);
                titleView.setTextColor(Color.WHITE);
                break;
        }
        // A title color or size given in the layout wins over the style's.
        if (hasTitleColor) {
            titleView.setTextColor(titleColor);
        }
        if (hasTitleSize) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }

        // An empty or missing title keeps the text from the inflated layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(subtitle)) {

            TextView textView = new TextView(this.context);
            // The (int) cast drops any fraction of titleSize before it is applied as dip.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) titleSize);
            textView.setText(subtitle);
            textView.setTextColor(subtitleColor);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        }

        divider.setVisibility(showDivider ? VISIBLE : GONE);


        applyGravity();

    }

    private void applyGravity() {
        // For example, titleGravity 1 gives LEFT|CENTER_VERTICAL, while 2 or 0 gives CENTER.
        int gravity = (titleGravity == 1 ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);

        titleView.setGravity(gravity);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int res) {
        titleView.setText(this.context.getResources().getText(res));
    }

    public void setBackListener(OnClickListener onClickListener) {
        // The back button becomes visible whenever a listener is set, even if the layout hid it.
        backButton.setVisibility(VISIBLE);
        backButton.setOnClickListener(onClickListener);
    }


    public void setRightView(View rightView) {

        // The container holds a single view at a time, so each call replaces the previous one.
        rightContainer.removeAllViews();
        rightContainer.addView(rightView);
    }

    public void setRightText(CharSequence charSequence, OnClickListener onClickListener) {


        // Clearing comes first, so an empty text removes any earlier right view and attaches no
        // listener.
        rightContainer.removeAllViews();

        if (!TextUtils.isEmpty(charSequence)) {
            TextView textView = new TextView(context);
            textView.setOnClickListener(onClickListener);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setTextColor(0x66000000);
            textView.setText(charSequence);
            rightContainer.addView(textView);
        }
    }

    public void setRightListener(OnClickListener onClickListener) {
        // The listener goes on the container itself, apart from any listener on the text view that
        // setRightText adds.
        rightContainer.setOnClickListener(onClickListener);
    }

}
