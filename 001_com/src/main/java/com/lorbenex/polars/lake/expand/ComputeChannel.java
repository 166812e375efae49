/*
 * Declares a channel that takes one Entry and returns a result of the caller-chosen type R.
 */
package com.lorbenex.polars.lake.expand;

public interface ComputeChannel<R> {
    R put(Entry entry);
}
