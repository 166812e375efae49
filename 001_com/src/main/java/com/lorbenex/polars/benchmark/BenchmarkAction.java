/*
 * A marker type for a runnable benchmark step that adds nothing to Runnable.
 */
package com.lorbenex.polars.benchmark;

public interface BenchmarkAction extends Runnable {
}
