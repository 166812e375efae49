/*
 * Hook with pass-through defaults for altering report text and wrapping executor services.
 */
package com.lorbenex.polars.metric;

import java.util.concurrent.ExecutorService;

public interface TraceBI {
    default String toString(StringBuffer r){
        return r.toString();
    }

    default ExecutorService wrap(ExecutorService executorService){
        return executorService;
    }
}
