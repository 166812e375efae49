/*
 * An AutoCloseable whose close declares no checked exception, for try-with-resources.
 */
package com.solberix.spider.unsafe;

public interface AutoOpenResource extends AutoCloseable {
    @Override
    void close();
}
