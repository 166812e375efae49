package com.solberix.spider.sparksql.struct.abstraction;

import java.io.Closeable;
import java.util.NoSuchElementException;

import scala.collection.AbstractIterator;

/**
 * Rows of engine data handed to Spark one by one; closing releases what the rows are read from.
 */
public abstract class AbstractSparkSqlIterator<T> extends AbstractIterator<T> implements Closeable {

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return nextRow();
    }

    /**
     * The next row; only called when hasNext is true.
     */
    protected abstract T nextRow();
}
