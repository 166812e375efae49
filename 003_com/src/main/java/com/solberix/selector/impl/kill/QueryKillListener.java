/*
 * Hooks that run around the interrupt of a registered thread, and both do nothing by default.
 */
package com.solberix.selector.impl.kill;

public interface QueryKillListener<T> {
	default void before(T t) {}

	default void after(T t) {}
}
