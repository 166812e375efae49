package com.lorbenex.polars.benchmark;

/**
 * Builds one benchmark when its suite runs, from the suite's engine access and table space.
 */
public interface BenchmarkCreator {

    AbstractBenchmark create(XDBCross cross, String tableSpace);
}
