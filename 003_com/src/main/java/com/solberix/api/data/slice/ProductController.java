package com.solberix.api.data.slice;

/**
 * Stops the work waiting on a product when one of its slices fails.
 */
public interface ProductController {

    void interrupt();
}
