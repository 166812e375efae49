package com.lorbenex.polars.tools.resource;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Interface of a pool for objects.
 *
 * @param <T> The type of objects held by this pool.
 */
public interface Pool<T> extends Closeable {

    /**
     * Acquire an object from this pool.
     *
     * @return An object from this pool.
     * @throws IOException
     */
    T acquire() throws IOException;

    /**
     * Acquire an object from this pool, waiting at most the given time.
     *
     * @param timeout timeout
     * @param unit    the TimeUnit of timeout
     * @return An object from this pool.
     * @throws TimeoutException
     * @throws IOException
     */
    T acquire(final long timeout, final TimeUnit unit) throws TimeoutException, IOException;

    /**
     * Release an object back in this pool.
     * Remember, only the origin object obtained from this pool can be released in this pool.
     *
     * @param obj An object to be released back in this pool.
     */
    void release(T obj);

    /**
     * Returns the total number of objects in this object pool, both borrowed and unborrowed.
     *
     * @return the total number of objects in this object pool, both borrowed and unborrowed.
     */
    int size();
}
