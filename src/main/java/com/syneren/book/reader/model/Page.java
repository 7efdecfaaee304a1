package com.syneren.book.reader.model;

import java.util.List;

/**
 * One page of a laid-out chapter: its lines from the top; the page starts at its first line.
 */
public class Page {

    private final ReadPosition startPosition;
    private final List<Line> lines;

    public Page(ReadPosition startPosition, List<Line> lines) {
        this.startPosition = startPosition;
        this.lines = lines;
    }

    public ReadPosition getStartPosition() {
        return startPosition;
    }

    public List<Line> getLines() {
        return lines;
    }
}
