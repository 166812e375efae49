/*
 * Synchronized set that records each KnownSizeContext once: tryAdd returns true the first time a
 * context is added and false afterwards. getShallowSize adds this object's instance size, measured
 * once with JOL, to the set's own shallow size.
 */
package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.spi.data.tools.ObjectOpenHashSet;

import org.openjdk.jol.info.ClassLayout;

public class KnownSizeContextHolder {
    private final static int INSTANCE_SIZE = ClassLayout.parseClass(KnownSizeContextHolder.class).instanceSize();
    ObjectOpenHashSet<KnownSizeContext> contexts = new ObjectOpenHashSet<>();
    public synchronized boolean tryAdd(KnownSizeContext context) {
        if (contexts.contains(context)) {
            return false;
        } else {
            contexts.add(context);
            return true;
        }
    }

    public long getShallowSize() {
        return INSTANCE_SIZE + contexts.getShallowSize();
    }
}
