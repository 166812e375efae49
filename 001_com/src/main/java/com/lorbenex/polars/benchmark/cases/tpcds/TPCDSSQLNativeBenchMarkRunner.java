/*
 * Reuses the parent runner's setup and replaces its suite step with one that reads native-process
 * settings from the benchmark configuration.
 */
package com.lorbenex.polars.benchmark.cases.tpcds;

import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkSuite;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.metric.NetworkAddressUtils;

import java.io.File;

public class TPCDSSQLNativeBenchMarkRunner extends TPCDSSQLBenchMarkRunner {

    public static void main(String[] args) throws Exception {
        new TPCDSSQLNativeBenchMarkRunner().run(args);
    }
    @Override
    protected void prepareAndRunSuite(DBManagerServer manager, File[] files, BenchmarkSuite tpcDs) throws Exception {
        String nativeExecutablePath = BenchmarkConf.getProperties()
                .getProperty("TPCDSNativeBenchmark.nativeExecutablePath");
        BenchmarkConf.getProperties().getProperty("TPCDSNativeBenchmark.nativeProcessConfig");
        // The port defaults to 17080; a value that is not numeric throws NumberFormatException.
        int port = Integer.valueOf(BenchmarkConf.getProperties()
                .getProperty("TPCDSNativeBenchmark.nativeProcessPort", "17080"));
        if(nativeExecutablePath!= null) {
            // When an executable path is configured, the port is replaced with the one returned by
            // NetworkAddressUtils, starting from the configured value.
            port = NetworkAddressUtils.getNotServingLocalPort(port);
        }
        throw new UnsupportedOperationException();
    }


}
