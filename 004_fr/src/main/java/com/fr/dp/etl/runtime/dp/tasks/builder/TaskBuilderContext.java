/*
 * Issues task ids from an atomic counter, so concurrent callers never get the same id.
 */
package com.fr.dp.etl.runtime.dp.tasks.builder;

import java.util.concurrent.atomic.AtomicInteger;

public class TaskBuilderContext {
    
    private AtomicInteger ID_GENERATOR = new AtomicInteger(0);
    
    public int nextId() {
        // The first call returns 1, then 2, 3 and so on.
        return ID_GENERATOR.incrementAndGet();
    }
}
