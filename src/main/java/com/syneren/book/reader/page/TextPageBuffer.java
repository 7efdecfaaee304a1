/*
 * Finds its page by looking up the start position's chapter in the book, then the position's page
 * index among that chapter's laid-out pages. prepare, getPositionAt and getNoteRects all work from
 * that page and return nothing, or only the background, when there is none. Text is measured with
 * fresh paints from PageEngine, so widths follow the same font size the layout used. Note and
 * selection rectangles come from comparing a note's start and end positions with each line's span.
 */
package com.syneren.book.reader.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
import android.text.TextPaint;

import com.syneren.book.reader.model.Book;
import com.syneren.book.reader.model.Chapter;
import com.syneren.book.reader.model.Line;
import com.syneren.book.reader.model.Note;
import com.syneren.book.reader.model.Page;
import com.syneren.book.reader.model.ReadPosition;
import com.syneren.book.reader.note.BookNoteModel;
import com.syneren.book.reader.setting.theme.ReaderTheme;
import com.syneren.book.reader.settings.ReaderSettings;
import com.syneren.book.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a page of the book, laid out by PageEngine, in the current theme's colours: the
 * background (or the theme's page image), the chapter name above the text from the second page
 * on, marks, notes and the selection, the lines, and the page number below.
 */
public class TextPageBuffer extends SimplePageBuffer {

    /**
     * The thickness of a note's underline, in px.
     */
    private static final int UNDERLINE = 3;

    private final Book book;

    public TextPageBuffer(Book book) {
        this.book = book;
    }

    @Override
    public Chapter getChapter() {
        ReadPosition start = getStartPosition();
        return start == null ? null : book.getChapter(start.chapterId);
    }

    private Page getPage() {
        Chapter chapter = getChapter();
        // A negative index, like a missing chapter, means no page is laid out at the start
        // position.
        int index = chapter == null ? -1 : chapter.getPageIndex(getStartPosition());
        return index < 0 ? null : chapter.getPages().get(index);
    }

    @Override
    public boolean isEmpty() {
        return getPage() == null;
    }

    @Override
    public int getOffset() {
        return ReaderSettings.getInstance().getPageTopOffset();
    }

    @Override
    public void prepare() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        ReaderTheme theme = ReaderSettings.getInstance().getTheme();
        // The background is drawn before the page check. A buffer with no page still shows the
        // theme's colour or image.
        canvas.drawColor(theme.backgroundColor());
        if (theme.pageBackgroundRes() != 0) {
            Drawable background = DimenUtils.getDrawable(theme.pageBackgroundRes());
            background.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            background.draw(canvas);
        }
        Chapter chapter = getChapter();
        Page page = getPage();
        if (page == null) {
            return;
        }
        List<Page> pages = chapter.getPages();
        // For the third of 12 pages, index is 2 and the number reads "3/12". The chapter name is
        // drawn only from index 1 on, because PageEngine already lays the title out at the top of
        // the first page.
        int index = pages.indexOf(page);
        TextPaint small = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The header and page number use a size of one third of the top offset.
        small.setTextSize(ReaderSettings.getInstance().getPageTopOffset() / 3f);
        small.setColor(theme.fontColorTertiary());
        float left = ReaderSettings.getInstance().getMarginPx();
        if (index > 0) {
            // The baseline is placed at 0.65 of the top offset, inside the band above the text.
            canvas.drawText(chapter.getChapterTitle(), left, getOffset() * 0.65f, small);
        }
        String number = (index + 1) + "/" + pages.size();
        // Right-aligned at the margin, with the baseline 0.35 of the footer height above the
        // bottom edge.
        canvas.drawText(number, bitmap.getWidth() - left - small.measureText(number),
                bitmap.getHeight() - PageEngine.getInstance().getFooterHeight() * 0.35f, small);

        // Notes are drawn before the lines, so highlights lie under the text instead of covering
        // it.
        drawNotes(canvas, theme);

        TextPaint titlePaint = PageEngine.getInstance().createTitlePaint();
        titlePaint.setColor(theme.titleColor());
        TextPaint textPaint = PageEngine.getInstance().createTextPaint();
        textPaint.setColor(theme.contentColor());
        for (Line line : page.getLines()) {
            canvas.drawText(line.getText(), line.getX(), line.getBaseline(), line.isTitle() ? titlePaint : textPaint);
        }
    }

    /**
     * Marks and the selection are laid under the text in the theme's colours; notes are
     * underlined.
     */
    private void drawNotes(Canvas canvas, ReaderTheme theme) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Copied into a new list, so adding the marks does not change the list the book returns.
        List<BookNoteModel> models = new ArrayList<>(book.getNotes());
        models.addAll(book.getMarks());
        for (BookNoteModel model : models) {
            for (Rect rect : getNoteRects(new Note(model))) {
                if (model.mark) {
                    // The accent colour with alpha 0x40, so the text stays readable through the
                    // fill.
                    paint.setColor(ColorUtils.setAlphaComponent(theme.accentColor(), 0x40));
                    canvas.drawRect(rect, paint);
                } else {
                    paint.setColor(theme.accentColor());
                    // A band UNDERLINE pixels tall, starting at the bottom of the line's text box.
                    canvas.drawRect(rect.left, rect.bottom, rect.right, rect.bottom + UNDERLINE, paint);
                }
            }
        }
        // The selection is drawn after notes and marks, so it lies over them.
        if (book.getSelectedNote() != null) {
            paint.setColor(ColorUtils.setAlphaComponent(theme.themeColor(), 0x50));
            for (Rect rect : getNoteRects(book.getSelectedNote())) {
                canvas.drawRect(rect, paint);
            }
        }
    }

    @Override
    public ReadPosition getPositionAt(int x, int y) {
        Page page = getPage();
        if (page == null) {
            return null;
        }
        TextPaint paint = PageEngine.getInstance().createTextPaint();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float spacing = ReaderSettings.getInstance().getLineSpacingPx();
        for (Line line : page.getLines()) {
            // A line matches from its ascent minus half the line spacing down to its descent plus
            // half the spacing. A touch in the gap between two lines therefore goes to the nearer
            // one. Title lines are never matched.
            if (line.isTitle() || y < line.getBaseline() + metrics.ascent - spacing / 2
                    || y > line.getBaseline() + metrics.descent + spacing / 2) {
                continue;
            }
            String text = line.getText();
            int offset = 0;
            // The offset grows while the right edge of the first offset+1 characters is at or left
            // of x. With 20px characters, a line at x=40 and a touch at 85, the edges are 60 and
            // 80, then 100, so offset stops at 2, the third character. It never passes the last
            // character.
            while (offset + 1 < text.length() && line.getX() + paint.measureText(text, 0, offset + 1) <= x) {
                offset++;
            }
            ReadPosition start = line.getStartPosition();
            // The position is the line's start element plus the offset within the line. The char
            // index is always 0.
            return new ReadPosition(start.chapterId, start.paragraphIndex, start.elementIndex + offset, 0);
        }
        return null;
    }

    @Override
    public List<Rect> getNoteRects(Note note) {
        List<Rect> rects = new ArrayList<>();
        Page page = getPage();
        if (page == null) {
            return rects;
        }
        TextPaint paint = PageEngine.getInstance().createTextPaint();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (Line line : page.getLines()) {
            ReadPosition start = line.getStartPosition();
            if (line.isTitle() || line.getText().isEmpty()) {
                continue;
            }
            // getEndElement is one past the line's last character, so end is exclusive.
            ReadPosition end = new ReadPosition(start.chapterId, start.paragraphIndex, line.getEndElement(), 0);
            // The line is skipped when the note starts at or after the line's end, or ends at or
            // before its start, by ReadPosition's compareTo.
            if (note.getStartPosition().compareTo(end) >= 0 || note.getEndPosition().compareTo(start) <= 0) {
                continue;
            }
            // Example: a line starting at element 10 with 15 characters, and a note from element
            // 12 of the same paragraph to a later paragraph. This gives from=2 and to=15, and the
            // rectangle runs from the third character to the line's end.
            int from = elementIn(line, note.getStartPosition());
            int to = elementIn(line, note.getEndPosition());
            String text = line.getText();
            rects.add(new Rect(Math.round(line.getX() + paint.measureText(text, 0, from)),
                    Math.round(line.getBaseline() + metrics.ascent),
                    Math.round(line.getX() + paint.measureText(text, 0, to)),
                    Math.round(line.getBaseline() + metrics.descent)));
        }
        return rects;
    }

    /**
     * The offset in the line's text where the position falls, kept within the line.
     */
    private static int elementIn(Line line, ReadPosition position) {
        ReadPosition start = line.getStartPosition();
        if (position.paragraphIndex != start.paragraphIndex) {
            // A position in an earlier paragraph clips to the line's start, and one in a later
            // paragraph to its end.
            return position.paragraphIndex < start.paragraphIndex ? 0 : line.getText().length();
        }
        return Math.max(0, Math.min(line.getText().length(), position.elementIndex - start.elementIndex));
    }
}
