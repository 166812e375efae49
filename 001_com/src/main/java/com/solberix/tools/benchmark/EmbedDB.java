/*
 * Enum singleton that starts an embedded database in the benchmark_result folder under the
 * configured result-check path. It keeps the path, the options and the running manager in public
 * fields. Any startup failure closes a created manager, logs the error and exits the JVM with
 * status -1.
 */
package com.solberix.tools.benchmark;

import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.utils.Banner;
import com.solberix.booster.analysis.fast.benchmark.BenchmarkConf;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.LoggerFactory;

public enum EmbedDB {
    INSTANCE;


    public PolarsOptions options;
    public DBManagerService manager;
    public Path root;

    EmbedDB() {

        try {
            // Unlike BlockEngine there is no reset, so this database starts once per JVM.
            root = Paths.get(BenchmarkConf.getResultCheckPath()).resolve("benchmark_result");
            options = new PolarsOptions("xdb",root);
            manager = new DBManagerServer(options);
            manager.start();
        } catch (Throwable e) {

            e.printStackTrace();

            if(manager!=null){
                manager.close();
            }

            LoggerFactory.getLogger(Banner.class).error("XDB start error,shut down", e);
            System.exit(-1);
        }

    }




    @Override
    public String toString() {
        return this.getDeclaringClass().getCanonicalName() + "@" + this.hashCode();
    }



}
