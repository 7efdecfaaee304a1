/*
 * Catalog list item for a volume header; it carries only its name and the theme that
 * VolumeViewHolder reads, so setTheme must be called before the item is bound.
 */
package com.syneren.book.book.catalog;

import com.syneren.book.base.ui.AdapterItem;

public class VolumeItem implements AdapterItem {

    private String volumeName;
    private CatalogTheme theme;

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    public CatalogTheme getTheme() {
        return theme;
    }

    public void setTheme(CatalogTheme theme) {
        this.theme = theme;
    }
}
