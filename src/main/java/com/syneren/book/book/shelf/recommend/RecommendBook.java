package com.syneren.book.book.shelf.recommend;

import com.syneren.book.base.ui.AdapterItem;
import com.syneren.network.ServiceBean;

/**
 * One recommended book. desc is the line shown under the name; tagColor is a color string such as
 * "#FF4D8BF5".
 */
@ServiceBean
public class RecommendBook implements AdapterItem {
    public long bookId;
    public String name;
    public String coverUrl;
    public String intro;
    public String desc;
    public String tagText;
    public String tagColor;
}
