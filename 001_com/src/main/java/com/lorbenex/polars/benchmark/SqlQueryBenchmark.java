/*
 * Adds a register(BenchmarkSuite) step that every concrete subclass must implement.
 */
package com.lorbenex.polars.benchmark;

public abstract class SqlQueryBenchmark extends AbstractDBBenchmark {

    public abstract void register(BenchmarkSuite suite);
}
