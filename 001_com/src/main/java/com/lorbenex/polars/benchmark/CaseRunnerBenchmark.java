/*
 * Base for case-runner benchmarks that bind each case to "default_schema" and leave init and
 * create to subclasses; enabled() lets the useCases property limit which subclasses run.
 */
package com.lorbenex.polars.benchmark;

import java.util.Arrays;
import java.util.stream.Collectors;

public abstract class CaseRunnerBenchmark extends AbstractDBBenchmark{

    public CaseRunnerBenchmark(XDBCross cross, String tableSpace, String runnerIp, String categoryName, String caseName) {
        super(cross, tableSpace, "default_schema", runnerIp, categoryName, caseName);
    }

    public CaseRunnerBenchmark() {
    }
    protected abstract CaseRunnerBenchmark init();
    public boolean enabled(){
        if(BenchmarkConf.getProperties().containsKey("useCases")){
            String cases = (String)BenchmarkConf.getProperties().get("useCases");
            // With useCases "A,B" only classes whose simple name is exactly A or B run; parts are
            // not trimmed, so "A, B" does not match B.
            return Arrays.stream(cases.split(",")).collect(Collectors.toSet()).contains(this.getClass().getSimpleName());
        }else{
            return true;
        }
    }
    public abstract BenchmarkCreator create();

}
