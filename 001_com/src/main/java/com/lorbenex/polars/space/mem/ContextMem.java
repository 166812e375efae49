/*
 * A SimpleMemArea with no behaviour of its own, built inside a CompoundMemArea source with a
 * capacity. One constructor takes a fixed step; the other takes a stepProvider that computes the
 * step from the TaskMemArea.
 */
package com.lorbenex.polars.space.mem;

import com.lorbenex.polars.mem3.CompoundMemArea;
import com.lorbenex.polars.mem3.SimpleMemArea;
import com.lorbenex.polars.mem3.TaskMemArea;

import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContextMem  extends SimpleMemArea {
    private static final Logger LOGGER = LoggerFactory.getLogger(ContextMem.class);

    public ContextMem(String name,
                      CompoundMemArea<SimpleMemArea> source,
                      long maxCapacity,
                      Function<TaskMemArea, Long> stepProvider) {
        super(name, source, maxCapacity, stepProvider);
    }

    public ContextMem(String name, CompoundMemArea<SimpleMemArea> source, long maxCapacity, long step) {
        super(name, source, maxCapacity, step);
    }
}
