/*
 * Startup hook that is also Closeable; its default createLocalFolders creates the singleton,
 * master, monitor and worker home directories, ignoring the mkdirs results.
 */
package com.solberix.adapt.polars.impl;

import com.solberix.adapt.utils.Constants;
import com.solberix.spider.common.SpiderPathUtils;

import java.io.Closeable;
import java.io.File;

public interface PolarsStart extends Closeable {
    void start();

    default void createLocalFolders(){
        new File(SpiderPathUtils.ensurePath(Constants.POLARS_SINGLETON_HOME)).mkdirs();
        new File(SpiderPathUtils.ensurePath(Constants.POLARS_MASTER_HOME)).mkdirs();
        new File(SpiderPathUtils.ensurePath(Constants.POLARS_MONITOR_HOME)).mkdirs();
        new File(SpiderPathUtils.ensurePath(Constants.POLARS_WORKER_HOME)).mkdirs();
    }
}
