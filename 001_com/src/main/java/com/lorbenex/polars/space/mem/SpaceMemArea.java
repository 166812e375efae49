/*
 * A compound area whose members are ContextMem instances. Both constructors just pass their
 * arguments to SimpleCompoundMemArea. The four-argument form also supplies the creator that builds
 * the member areas.
 */
package com.lorbenex.polars.space.mem;

import com.lorbenex.polars.mem3.CompoundMemArea;
import com.lorbenex.polars.mem3.MemAreaCreator;
import com.lorbenex.polars.mem3.MemTable;
import com.lorbenex.polars.mem3.SimpleCompoundMemArea;

/**
 * 空间级内存分区
 */
public class SpaceMemArea extends SimpleCompoundMemArea<ContextMem> {


    public SpaceMemArea(String name, CompoundMemArea<MemTable<ContextMem>> source, long maxCapacity,
                        MemAreaCreator membersAreaCreator) {
        super(name, source, maxCapacity, membersAreaCreator);
    }

    public SpaceMemArea(String name, CompoundMemArea<MemTable<ContextMem>> source, long maxCapacity) {
        super(name, source, maxCapacity);
    }
}
