/*
 * A set of column-readable sections that can be counted, checked for emptiness, iterated with a
 * consumer or streamed.
 */
package com.solberix.spider.connect;

import com.solberix.spider.db.table.ColumnRandomReadable;

import java.util.function.Consumer;
import java.util.stream.Stream;

public interface Executable {
    void forEach(Consumer<ColumnRandomReadable> consumer);

    boolean isEmpty();

    Stream<? extends ColumnRandomReadable> stream();

    int size();
}
