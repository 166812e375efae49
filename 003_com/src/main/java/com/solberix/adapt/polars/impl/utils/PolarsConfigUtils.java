/*
 * Reads each worker's calculate memory size out of its runtime memory info text and pairs it with
 * the worker's engine ID.
 */
package com.solberix.adapt.polars.impl.utils;

import com.solberix.adapt.polars.impl.bean.PolarsWorkerMemory;
import com.solberix.adapt.polars.impl.session.WorkerMetaBean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PolarsConfigUtils {

    public static Set<PolarsWorkerMemory> calculateWorkerCalMemory(Set<WorkerMetaBean> workers) {
        Set<PolarsWorkerMemory> result = new HashSet<>();
        for (WorkerMetaBean worker : workers) {
            // Strips the wrapper, braces and spaces, so "PolarsRuntimeMemoryInfoBean{a=1,
            // calculateMemorySize=2048}" becomes "a=1,calculateMemorySize=2048".
            String formatInfo = worker.getRunMemoryInfo().replace("}", "").replace("PolarsRuntimeMemoryInfoBean{", "").replace(" ", "");

            // The first calculateMemorySize entry gives 2048; a worker without one gets 0, and a
            // non-numeric value throws NumberFormatException.
            Long calculateMemorySize = Arrays.stream(formatInfo.split(","))
                    .filter(v -> v.startsWith("calculateMemorySize"))
                    .map(v -> v.split("=")[1]).map(Long::parseLong).findFirst().orElse(0L);

            result.add(new PolarsWorkerMemory(worker.getEngineID(), calculateMemorySize));
        }
        return result;
    }
}
