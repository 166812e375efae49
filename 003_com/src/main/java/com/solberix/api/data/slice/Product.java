package com.solberix.api.data.slice;

import com.solberix.api.data.columnar.BaseColumnar;

/**
 * Collects the columns of all slices of one result and merges them in slice order.
 */
public interface Product {

    /**
     * Receives the columns of one slice; slices may arrive from other threads in any order.
     */
    void put(ColumnarCollection columnarCollection);

    /**
     * Counts one more slice to wait for in getMerged.
     */
    void addSliceCount();

    /**
     * Marks the product failed because a slice failed.
     */
    void tagDirty();

    /**
     * Waits for every counted slice and merges their columns.
     */
    BaseColumnar[] getMerged();

    /**
     * Gives back the memory the collected slices hold.
     */
    void releaseSlice();
}
