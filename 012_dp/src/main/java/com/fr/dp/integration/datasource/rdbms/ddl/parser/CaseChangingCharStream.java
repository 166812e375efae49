/*
 * Every method forwards to the wrapped stream and only LA changes what comes back, so position,
 * marks, size and getText all stay those of the original input. Whether letters are folded up or
 * down is fixed by the constructor flag for the life of the stream.
 */
package com.fr.dp.integration.datasource.rdbms.ddl.parser;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.misc.Interval;

/**
 * Shows the lexer every character in upper (or lower) case, so keywords match in any case, while
 * token texts keep the case of the input.
 */
public class CaseChangingCharStream implements CharStream {

    private final CharStream stream;
    private final boolean upper;

    public CaseChangingCharStream(CharStream stream, boolean upper) {
        this.stream = stream;
        this.upper = upper;
    }

    @Override
    public String getText(Interval interval) {
        return stream.getText(interval);
    }

    @Override
    public void consume() {
        stream.consume();
    }

    @Override
    public int LA(int i) {
        int c = stream.LA(i);
        // Values of zero or below, such as the end-of-input marker, are returned unchanged and
        // never case-mapped.
        if (c <= 0) {
            return c;
        }
        // Folding works on one code point at a time, so 's' is seen as 'S'; characters whose upper
        // form is several letters still map to a single code point.
        return upper ? Character.toUpperCase(c) : Character.toLowerCase(c);
    }

    @Override
    public int mark() {
        return stream.mark();
    }

    @Override
    public void release(int marker) {
        stream.release(marker);
    }

    @Override
    public int index() {
        return stream.index();
    }

    @Override
    public void seek(int index) {
        stream.seek(index);
    }

    @Override
    public int size() {
        return stream.size();
    }

    @Override
    public String getSourceName() {
        return stream.getSourceName();
    }
}
