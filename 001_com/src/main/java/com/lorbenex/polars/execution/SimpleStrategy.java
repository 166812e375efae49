package com.lorbenex.polars.execution;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.KnownSize;

/**
 * 默认的内存处理策略：上报数据占用的内存，内存不足时以超出内存限制失败
 */
public final class SimpleStrategy {

    private SimpleStrategy() {
    }

    /**
     * A task that is being cancelled is left to stop through shouldStop; only a refusal of memory
     * throws.
     */
    public static <T extends KnownSize> void handle(Context context, T data) {
        TrafficLight light = context.reportMem(data);
        if (light.signal() == TrafficLight.CANCEL && (context.getTask() == null || !context.getTask().isCancelled())) {
            throw new BlockIteratorMemoryInsufficientException(light.reason().orElse("Memory insufficient"));
        }
    }
}
