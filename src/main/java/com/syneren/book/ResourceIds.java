package com.syneren.book;

import net.hzread.book.R;

/**
 * Attribute arrays for obtainStyledAttributes. Each array lists its attributes in the order the
 * view reads them by index; the attributes are declared in that order, so their ids ascend as
 * obtainStyledAttributes requires.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        /**
         * Read by CommonTitleView: 0 title gravity (1 left, 2 center), 1 show divider, 2 subtitle,
         * 3 subtitle color, 4 title, 5 title color, 6 title size, 7 back style (1 light, 2 dark).
         * Declared in res/values/attrs_common_title_view.xml.
         */
        public static final int[] CommonTitleView = {
                R.attr.ctvTitleGravity,
                R.attr.ctvShowDivider,
                R.attr.ctvSubtitle,
                R.attr.ctvSubtitleColor,
                R.attr.ctvTitle,
                R.attr.ctvTitleColor,
                R.attr.ctvTitleSize,
                R.attr.ctvBackStyle
        };
    }
}
