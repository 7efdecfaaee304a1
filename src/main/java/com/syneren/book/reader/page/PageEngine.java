package com.syneren.book.reader.page;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import com.syneren.android.util.AppContext;
import com.syneren.book.reader.model.Chapter;
import com.syneren.book.reader.model.Line;
import com.syneren.book.reader.model.Page;
import com.syneren.book.reader.model.ReadPosition;
import com.syneren.book.reader.settings.ReaderSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lays chapters out into pages for the page size the reader view reports, with the settings'
 * font size, line spacing and margins: the chapter title at the top of its first page, then each
 * paragraph indented by two spaces and broken into lines that fill the pages by height. Readers
 * share it between init and release; the last release forgets the page size. Each layout makes its
 * own paints, so layouts may run on any thread.
 */
public class PageEngine {

    private static final PageEngine INSTANCE = new PageEngine();
    private static final String INDENT = "\u3000\u3000";
    private static final float TITLE_SCALE = 1.4f;

    private int users;
    private volatile int pageWidth;
    private volatile int pageHeight;
    private volatile int laidOutWidth;
    private volatile int laidOutHeight;

    public static PageEngine getInstance() {
        return INSTANCE;
    }

    private PageEngine() {
    }

    public synchronized void init() {
        users++;
    }

    public synchronized void release() {
        if (users > 0 && --users == 0) {
            pageWidth = 0;
            pageHeight = 0;
        }
    }

    /**
     * The reader view's size; until it is known, the screen's.
     */
    public void setPageSize(int width, int height) {
        pageWidth = width;
        pageHeight = height;
    }

    /**
     * Whether the pages were laid out for another size than the view's.
     */
    public boolean needsLayout() {
        return pageWidth > 0 && (pageWidth != laidOutWidth || pageHeight != laidOutHeight);
    }

    private int width() {
        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        return pageWidth > 0 ? pageWidth : metrics.widthPixels;
    }

    private int height() {
        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        return pageHeight > 0 ? pageHeight : metrics.heightPixels;
    }

    public TextPaint createTextPaint() {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(ReaderSettings.getInstance().getFontSizePx());
        return paint;
    }

    public TextPaint createTitlePaint() {
        TextPaint paint = createTextPaint();
        paint.setTextSize(paint.getTextSize() * TITLE_SCALE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        return paint;
    }

    /**
     * The space below the text, for the page number.
     */
    public int getFooterHeight() {
        return ReaderSettings.getInstance().getPageTopOffset();
    }

    /**
     * Gives the chapter its pages; a chapter without text gets none.
     */
    public void layout(Chapter chapter) {
        String content = chapter.getContent();
        if (content == null) {
            chapter.setPages(Collections.<Page>emptyList());
            return;
        }
        ReaderSettings settings = ReaderSettings.getInstance();
        int width = width();
        int height = height();
        float left = settings.getMarginPx();
        float textWidth = Math.max(1, width - 2 * left);
        float top = settings.getPageTopOffset();
        float bottom = height - getFooterHeight();
        float spacing = settings.getLineSpacingPx();
        long chapterId = chapter.getChapterId();

        List<Page> pages = new ArrayList<>();
        List<Line> lines = new ArrayList<>();
        ReadPosition pageStart = chapter.getStartPosition();

        TextPaint titlePaint = createTitlePaint();
        Paint.FontMetrics titleMetrics = titlePaint.getFontMetrics();
        float titleHeight = titleMetrics.descent - titleMetrics.ascent + spacing;
        String title = chapter.getChapterTitle() == null ? "" : chapter.getChapterTitle();
        float y = top;
        for (int start = 0; start < title.length(); ) {
            int end = start + Math.max(1, titlePaint.breakText(title, start, title.length(), true, textWidth, null));
            lines.add(new Line(chapter.getStartPosition(), title.substring(start, end), 0, left,
                    y - titleMetrics.ascent, true));
            y += titleHeight;
            start = end;
        }
        y += titleHeight / 2;

        TextPaint textPaint = createTextPaint();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float indent = textPaint.measureText(INDENT);
        String[] paragraphs = content.split("\n");
        for (int p = 0; p < paragraphs.length; p++) {
            String paragraph = paragraphs[p];
            int element = 0;
            do {
                float x = element == 0 ? left + indent : left;
                int count = paragraph.isEmpty() ? 0 : Math.max(1, textPaint.breakText(paragraph, element,
                        paragraph.length(), true, textWidth - (x - left), null));
                if (y + lineHeight > bottom && !lines.isEmpty()) {
                    pages.add(new Page(pageStart, lines));
                    lines = new ArrayList<>();
                    pageStart = new ReadPosition(chapterId, p, element, 0);
                    y = top;
                }
                lines.add(new Line(new ReadPosition(chapterId, p, element, 0),
                        paragraph.substring(element, element + count), element + count, x,
                        y - metrics.ascent, false));
                y += lineHeight + spacing;
                element += count;
            } while (element < paragraph.length());
            y += spacing / 2;
        }
        pages.add(new Page(pageStart, lines));
        chapter.setPages(pages);
        laidOutWidth = width;
        laidOutHeight = height;
    }
}
