package com.syneren.book.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.syneren.book.reader.Reader;
import com.syneren.book.reader.page.PageDirection;
import com.syneren.book.reader.page.PageEngine;
import com.syneren.book.reader.page.PageScroller;
import com.syneren.book.reader.setting.theme.ThemeType;
import com.syneren.book.reader.settings.ReaderSettings;

/**
 * Shows the reader's current page. The page is drawn into this view's bitmap by the reader's page
 * buffer; a second bitmap takes the page being turned to. Its size is the page size the chapters
 * are laid out for. Touches go to the PageScroller attached to it.
 */
public class ReaderView extends View {

    private Reader reader;
    private PageScroller scroller;
    private Bitmap pageBitmap;
    private Bitmap turnBitmap;

    public ReaderView(Context context) {
        this(context, null);
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ReaderSettings.getInstance().getTheme().backgroundColor());
    }

    public void setReader(Reader reader) {
        this.reader = reader;
    }

    public Reader getReader() {
        return reader;
    }

    public void setScroller(PageScroller scroller) {
        this.scroller = scroller;
    }

    public PageScroller getScroller() {
        return scroller;
    }

    public boolean isReady() {
        return reader != null && getWidth() > 0 && getHeight() > 0;
    }

    /**
     * Gives the page shown its bitmap.
     */
    public void updatePages() {
        if (!isReady()) {
            return;
        }
        if (pageBitmap == null) {
            pageBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        reader.setPageBitmap(pageBitmap, PageDirection.CURRENT);
    }

    /**
     * The bitmap for the page being turned to.
     */
    public Bitmap getTurnBitmap() {
        if (turnBitmap == null && isReady()) {
            turnBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        return turnBitmap;
    }

    /**
     * Draws the page shown into its bitmap and onto the screen.
     */
    public void redraw() {
        if (isReady()) {
            reader.getPage(PageDirection.CURRENT);
        }
        invalidate();
    }

    public void onResume() {
        updatePages();
        redraw();
    }

    /**
     * Drops the bitmaps while the reader is not shown; onResume makes them again.
     */
    public void onPause() {
        pageBitmap = null;
        turnBitmap = null;
    }

    public void onReaderVisible() {
        redraw();
    }

    public void setPageStyle(boolean dayTheme, int pageStyle) {
        setBackgroundColor(ThemeType.values()[pageStyle].getTheme().backgroundColor());
    }

    /**
     * A new size is a new page size: the chapters are laid out for it again.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        PageEngine.getInstance().setPageSize(w, h);
        pageBitmap = null;
        turnBitmap = null;
        if (reader != null && reader.getBook() != null) {
            reader.prefetchNearby(true);
        }
        updatePages();
        redraw();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageBitmap != null) {
            canvas.drawBitmap(pageBitmap, 0, 0, null);
        }
    }
}
