/*
 * Enum singleton that opens the engine's embedded database. The constructor, and any later reset,
 * builds options rooted at the benchmark configuration path and starts a DBManagerServer. If
 * startup throws anything, the code closes the manager if one was created, logs the error and
 * exits the JVM with status -1.
 */
package com.solberix.booster.engine;

import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.utils.Banner;
import com.solberix.booster.analysis.fast.benchmark.BenchmarkConf;

import java.nio.file.Paths;

import org.slf4j.LoggerFactory;

public enum  BlockEngine {
    INSTANCE;


    public PolarsOptions options;
    public DBManagerService manager;


    BlockEngine() {
        init();

    }

    public void reset() {

        // The running manager is closed before init replaces both fields, so the old server is not
        // left open.
        if(manager!=null){
            manager.close();
        }

        init();


    }

    protected void init() {
        try {
            options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getPath()) );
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
