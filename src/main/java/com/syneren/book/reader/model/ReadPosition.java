package com.syneren.book.reader.model;

import android.support.annotation.NonNull;

/**
 * A place in a book: the chapter, the paragraph in the chapter's text (paragraphs are the text's
 * lines), the element (character) in that paragraph and the char in that element. Positions
 * compare by chapter id, then paragraph, element and char; two positions with the same four values
 * are equal.
 */
public class ReadPosition implements Comparable<ReadPosition> {

    public long chapterId;
    public int paragraphIndex;
    public int elementIndex;
    public int charIndex;

    public ReadPosition() {
    }

    public ReadPosition(long chapterId, int paragraphIndex, int elementIndex, int charIndex) {
        this.chapterId = chapterId;
        this.paragraphIndex = paragraphIndex;
        this.elementIndex = elementIndex;
        this.charIndex = charIndex;
    }

    @Override
    public int compareTo(@NonNull ReadPosition other) {
        if (chapterId != other.chapterId) {
            return chapterId < other.chapterId ? -1 : 1;
        }
        if (paragraphIndex != other.paragraphIndex) {
            return paragraphIndex < other.paragraphIndex ? -1 : 1;
        }
        if (elementIndex != other.elementIndex) {
            return elementIndex < other.elementIndex ? -1 : 1;
        }
        if (charIndex != other.charIndex) {
            return charIndex < other.charIndex ? -1 : 1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReadPosition)) {
            return false;
        }
        ReadPosition other = (ReadPosition) o;
        return chapterId == other.chapterId
                && paragraphIndex == other.paragraphIndex
                && elementIndex == other.elementIndex
                && charIndex == other.charIndex;
    }

    @Override
    public int hashCode() {
        int result = (int) (chapterId ^ (chapterId >>> 32));
        result = 31 * result + paragraphIndex;
        result = 31 * result + elementIndex;
        result = 31 * result + charIndex;
        return result;
    }

    @Override
    public String toString() {
        return "ReadPosition{chapterId=" + chapterId + ", paragraphIndex=" + paragraphIndex
                + ", elementIndex=" + elementIndex + ", charIndex=" + charIndex + '}';
    }
}
