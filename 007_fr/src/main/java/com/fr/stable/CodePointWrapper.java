/*
 * Counts and iterates the Unicode code points of a string, so a character made of a surrogate pair
 * counts once rather than as two chars. The wrapper computes the count once and hands it to the
 * iterator as its bound.
 */
package com.fr.stable;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class CodePointWrapper {
    private final String text;
    private final int codePointCount;

    public CodePointWrapper(String text) {
        this.text = text;
        // An empty text gives a count of 0, so its iterator has no elements.
        this.codePointCount = StringUtils.isEmpty(text) ? 0 : text.codePointCount(0, text.length());
    }

    public int getCodePointCount() {
        return codePointCount;
    }

    public Iterator<Integer> iterator() {
        return new CodePointIterator(text, codePointCount);
    }

    public static class CodePointIterator implements Iterator<Integer> {
        private final String text;
        private final int length;
        private int current;

        public CodePointIterator(String text, int length) {
            this.text = text;
            this.length = length;
            this.current = 0;
        }

        @Override
        public boolean hasNext() {
            return current < length;
        }

        @Override
        public Integer next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            // Walks from the start of the text to the char offset of the current code point, then
            // advances current. For example, with a surrogate pair followed by "a", index 1 maps
            // to char offset 2.
            int charLen = text.offsetByCodePoints(0, current++);
            return text.codePointAt(charLen);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("remove() is not supported");
        }
    }
}
