/*
 * Standalone memory area that keeps only the last absolute size reported and has no parent. It
 * collects close callbacks and runs them when close is first called. equals and hashCode use only
 * the name, so two instances with the same name count as one in sets and maps.
 */
package com.lorbenex.polars.space.mem.area;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleMemArea implements MemArea {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleMemArea.class);

    private final String name;

    private final AtomicLong atomicLong;

    private final List<Consumer<MemArea>> closeCallBacks;

    private volatile boolean isClosed = false;

    public SimpleMemArea(String name) {
        this.name = name;
        this.atomicLong = new AtomicLong(0);
        closeCallBacks = new ArrayList<>();
    }


    @Override
    public void recordCurrentMemSize(long curMem) {
        // Overwrites the previous value; no change is passed anywhere.
        this.atomicLong.set(curMem);
    }

    @Override
    public void incrementalReportMemSize(long incrementalMemSize) {
        throw new UnsupportedOperationException(String.format("%s don't support incremental report memory size", getClass().getName()));
    }

    @Override
    public long getCurrentMemSize() {
        return atomicLong.get();
    }

    @Override
    public String getName() {
        return name;
    }

    public void addCloseCallBack(Consumer<MemArea> consumer) {
        this.closeCallBacks.add(consumer);
    }

    @Override
    public void close() {
        // Later closes find the flag already set and skip the callbacks, and a callback added
        // after close never runs.
        if (!isClosed) {
            isClosed = true;
            // Callbacks run in the order they were added and each receives this area; an exception
            // from one stops the rest.
            closeCallBacks.forEach(callBack -> callBack.accept(this));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SimpleMemArea memArea = (SimpleMemArea) o;
        // Compares by name only, so two areas with null names are equal.
        return Objects.equals(name, memArea.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }
}
