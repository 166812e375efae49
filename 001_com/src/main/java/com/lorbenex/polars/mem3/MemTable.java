/*
 * Marker interface: a memory area typed by T that adds no methods.
 */
package com.lorbenex.polars.mem3;

public interface MemTable<T> extends MemArea {
}
