/*
 * A do-nothing compound area. It reports zero capacity, size and applied memory, grants nothing
 * from tryApply, never reports memory available, and has no children. Its mutating calls are
 * no-ops, while creating children, changing applied memory or asking for a source throw
 * UnsupportedOperationException. destroy is the only method that acts on its argument: it
 * invalidates the child and returns the child's applied memory.
 */
package com.lorbenex.polars.mem3;

import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.data.utils.Ids;

import java.util.Map;
import java.util.function.Function;

public class EmptyCompoundMemArea<T extends MemArea> implements CompoundMemArea<T> {
    /**
     * Each instance draws its id once, when it is constructed.
     */
    private final long id = Ids.runtimeIncreaseId();

    @Override
    public void deltaCurrentMem(long size) {
    }

    @Override
    public T create(String name, long maxCapacity, Function<TaskMemArea, Long> incrementStep) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long tryApply(T t, long size) {
        return 0;
    }

    @Override
    public void checkoutAppliedSize(T t) {
    }

    @Override
    public void invalid() {
    }

    @Override
    public long destroy(T t) {
        // The figure is read before invalid() so that the return value reflects the child as it
        // stood before invalidation.
        long currentAppliedMem = t.getCurrentAppliedMem();
        t.invalid();
        return currentAppliedMem;
    }

    @Override
    public void release() {
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public long deltaAppliedMem(long deltaMem) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T create(String name, long maxCapacity, long maxStep) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MemArea getSource() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getMaxMemCapacity() {
        return 0;
    }

    @Override
    public long getCurrentMemSize() {
        return 0;
    }

    @Override
    public long getCurrentAppliedMem() {
        return 0;
    }

    @Override
    public String areaName() {
        return "empty";
    }

    @Override
    public boolean memAvailable() {
        return false;
    }

    @Override
    public void spill() {
    }

    @Override
    public Map<String, T> getChildMemArea() {
        // An immutable empty map, so callers cannot add children through it.
        return ImmutableMap.of();
    }

    @Override
    public boolean supportSpill() {
        return false;
    }

}
