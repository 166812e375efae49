package com.solberix.impl.data.slice;

import com.solberix.api.data.slice.ProductController;

/**
 * Interrupts the thread that merges the product, so its wait for slices ends.
 */
public class ProductControllerImp implements ProductController {
    private final Thread thread;

    private ProductControllerImp(Thread thread) {
        this.thread = thread;
    }

    public static ProductControllerImp create(Thread thread) {
        return new ProductControllerImp(thread);
    }

    @Override
    public void interrupt() {
        thread.interrupt();
    }
}
