/*
 * Root memory area that sits on an EmptyCompoundMemArea and hands out child compound areas, each
 * of which can hold task areas. Children come from the creator passed to the parent constructor.
 * Each new child is checked out against this area's applied-size accounting right after it is
 * built.
 */
package com.lorbenex.polars.mem3;

import java.util.function.Function;

public class SuperMemAreaManager extends SimpleCompoundMemArea<CompoundMemArea<TaskMemArea>> {

    public SuperMemAreaManager(String name, long maxCapacity) {
        // This creator ignores stepProvider, because child compound areas take only a name, a
        // parent and a capacity.
        super(name, new EmptyCompoundMemArea(), maxCapacity, new MemAreaCreator() {
            @Override
            public MemArea create(String name, CompoundMemArea source, long maxCapacity, Function stepProvider) {
                return new SimpleCompoundMemArea<>(name, source, maxCapacity);
            }
        });
    }

    @Override
    public CompoundMemArea<TaskMemArea> create(String name, long maxCapacity, Function<TaskMemArea, Long> stepProvider) {
        CompoundMemArea<TaskMemArea> taskMemAreaCompoundMemArea = (CompoundMemArea) super.create(name, maxCapacity, stepProvider);
        // Called right after creation so that the new child's applied size is accounted for in
        // this manager.
        checkoutAppliedSize(taskMemAreaCompoundMemArea);
        return taskMemAreaCompoundMemArea;
    }
}
