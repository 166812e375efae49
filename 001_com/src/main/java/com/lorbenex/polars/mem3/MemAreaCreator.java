/*
 * Factory that builds a child memory area bound to its parent compound area.
 */
package com.lorbenex.polars.mem3;

import java.util.function.Function;

public interface MemAreaCreator<T extends MemArea> {

    T create(String name, CompoundMemArea<T> source, long maxCapacity, Function<TaskMemArea, Long> incrementStep);
}
