package com.lorbenex.polars.benchmark;

import com.lorbenex.polars.benchmark.utils.BenchmarkResultItem;

/**
 * Receives each case's result as it is built; finish is called once, after the suite's last case.
 */
public interface BenchmarkResultHook {

    BenchmarkResultHook addResult(BenchmarkResultItem result);

    void finish();
}
