package com.syneren.book.reader.model;

import com.syneren.book.reader.note.BookNoteModel;

/**
 * Text marked on the page, from its start position up to its end position (exclusive): a selection
 * being made, or a stored note or mark (its model). The marked text's paragraphs are joined by
 * line breaks, so a model's end follows from its start and its text.
 */
public class Note {

    private final BookNoteModel model;
    private final ReadPosition startPosition;
    private final ReadPosition endPosition;

    public Note(ReadPosition startPosition, ReadPosition endPosition) {
        this(null, startPosition, endPosition);
    }

    public Note(BookNoteModel model) {
        this(model, new ReadPosition(model.alignChapterId, model.alignParagraphIndex,
                model.alignElementIndex, model.alignCharIndex), endOf(model));
    }

    private Note(BookNoteModel model, ReadPosition startPosition, ReadPosition endPosition) {
        this.model = model;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    private static ReadPosition endOf(BookNoteModel model) {
        String text = model.text == null ? "" : model.text;
        int lastBreak = text.lastIndexOf('\n');
        int breaks = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                breaks++;
            }
        }
        int element = lastBreak < 0 ? model.alignElementIndex + text.length() : text.length() - lastBreak - 1;
        return new ReadPosition(model.alignChapterId, model.alignParagraphIndex + breaks, element, 0);
    }

    /**
     * The stored note or mark; null for a selection not stored.
     */
    public BookNoteModel getModel() {
        return model;
    }

    public ReadPosition getStartPosition() {
        return startPosition;
    }

    public ReadPosition getEndPosition() {
        return endPosition;
    }

    /**
     * Whether the position is in the marked text.
     */
    public boolean contains(ReadPosition position) {
        return position.compareTo(startPosition) >= 0 && position.compareTo(endPosition) < 0;
    }
}
