package com.solberix.api.data.slice;

/**
 * Runs the slices of a result, each turning its rows into (compressed) columns for its product.
 */
public interface CompressTask {

    void addSlice(Slice slice);
}
