package com.solberix.api.data.slice;

/**
 * One part of a result's rows. run does the work; then succeed hands the outcome to the product,
 * or fail marks the product dirty.
 */
public interface Slice {

    void run();

    void succeed();

    void fail();
}
