/*
 * Process-wide holder of one TraceBI. register replaces it, and until then the default interface
 * methods return text and executors unchanged.
 */
package com.lorbenex.polars.metric;

import java.util.concurrent.ExecutorService;

public class TraceManager {

    private static TraceBI helper = new TraceBI(){};

    public static void register(TraceBI helper) {
        TraceManager.helper = helper;
    }

    public static String toString(StringBuffer r){
        return TraceManager.helper.toString(r);
    }

    public static ExecutorService wrap(ExecutorService executorService){
        return TraceManager.helper.wrap(executorService);
    }

}
