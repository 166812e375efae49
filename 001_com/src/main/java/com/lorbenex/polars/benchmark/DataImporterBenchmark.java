/*
 * Abstract base for data-import benchmarks that fixes the schema to "default_schema" and leaves
 * init, enabled and create to subclasses.
 */
package com.lorbenex.polars.benchmark;

public  abstract class DataImporterBenchmark extends AbstractDBBenchmark {
    public DataImporterBenchmark(XDBCross cross, String tableSpace, String runnerIp, String categoryName, String caseName) {
        super(cross, tableSpace, "default_schema", runnerIp, categoryName, caseName);
    }

    public DataImporterBenchmark() {
    }
    protected abstract DataImporterBenchmark init();
    public abstract boolean enabled();
    public abstract BenchmarkCreator create();
}
