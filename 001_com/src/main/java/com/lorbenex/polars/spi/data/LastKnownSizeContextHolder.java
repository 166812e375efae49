/*
 * Keeps the most recent value reported for each KnownSizeContext. tryAdd stores the new value and
 * returns the previous one, or 0 for a context not seen before: adding 100 and then 150 returns 0,
 * then 100. getShallowSize adds the JOL-measured instance size to the map's shallow size.
 */
package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.spi.data.tools.Object2LongOpenHashMap;

import org.openjdk.jol.info.ClassLayout;

public class LastKnownSizeContextHolder {
    private final static int INSTANCE_SIZE = ClassLayout.parseClass(LastKnownSizeContextHolder.class).instanceSize();
    Object2LongOpenHashMap<KnownSizeContext> contexts = new Object2LongOpenHashMap<>();

    public boolean containsKey(KnownSizeContext context) {
        return contexts.containsKey(context);
    }

    public synchronized long tryAdd(KnownSizeContext context, long value) {
        if (!contexts.containsKey(context)) {
            contexts.put(context, value);
            return 0;
        } else {
            long previous = contexts.getLong(context);
            contexts.put(context, value);
            return previous;
        }
    }

    public long getShallowSize() {
        return INSTANCE_SIZE + contexts.getShallowSize();
    }
}
