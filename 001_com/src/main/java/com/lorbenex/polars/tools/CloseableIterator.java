package com.lorbenex.polars.tools;

import java.io.Closeable;
import java.io.IOException;
import java.util.Iterator;
import java.util.function.Function;

/**
 * An iterator over a resource that must be closed after use.
 */
public interface CloseableIterator<T> extends Iterator<T>, Closeable {

    /**
     * The elements of source mapped by function; closing it closes source.
     */
    static <F, T> CloseableIterator<T> transform(CloseableIterator<F> source, Function<? super F, ? extends T> function) {
        return new CloseableIterator<T>() {
            @Override
            public boolean hasNext() {
                return source.hasNext();
            }

            @Override
            public T next() {
                return function.apply(source.next());
            }

            @Override
            public void close() throws IOException {
                source.close();
            }
        };
    }
}
