package com.syneren.book.reader.model;

/**
 * One line of a laid-out page: a piece of a paragraph (or of the chapter title), where it starts
 * and where it is drawn. The text runs from the start position's element to endElement (exclusive)
 * in its paragraph.
 */
public class Line {

    private final ReadPosition startPosition;
    private final String text;
    private final int endElement;
    private final float x;
    private final float baseline;
    private final boolean title;

    /**
     * @param x        the left of the text on the page, indent included
     * @param baseline the text's baseline on the page
     * @param title    whether the line belongs to the chapter title, drawn in the title's paint
     */
    public Line(ReadPosition startPosition, String text, int endElement, float x, float baseline, boolean title) {
        this.startPosition = startPosition;
        this.text = text;
        this.endElement = endElement;
        this.x = x;
        this.baseline = baseline;
        this.title = title;
    }

    public ReadPosition getStartPosition() {
        return startPosition;
    }

    public String getText() {
        return text;
    }

    public int getEndElement() {
        return endElement;
    }

    public float getX() {
        return x;
    }

    public float getBaseline() {
        return baseline;
    }

    public boolean isTitle() {
        return title;
    }
}
