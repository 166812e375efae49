/*
 * Keeps one native process for IPC queries. keepAlive creates and starts the process on first use
 * and registers it with the inherited closer. Later, keepAlive restarts the same process object if
 * it has stopped. isAlive and destroy act on that process and do nothing harmful before it exists.
 */
package com.lorbenex.polars.execution.cpp.service;

import com.lorbenex.polars.nativebridge.NativeProcess;
import com.lorbenex.polars.report.common.base.Stopwatch;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeIPCQueryService extends NativeQueryService {

    private static final Logger LOGGER = LoggerFactory.getLogger(NativeIPCQueryService.class);

    /**
     * 单例,保证只有1个实例
     */
    private volatile NativeProcess nativeService;


    @Override
    public boolean isAlive() {
        // Returns false until the first keepAlive has created the process.
        return nativeService != null && nativeService.isAlive();
    }

    @Override
    public void destroy() {
        if (nativeService != null) {
            nativeService.destroy();
        }
    }

    @Override
    public void keepAlive() throws IOException {
        if (nativeService == null) {
            // Double-checked locking, in which the volatile field lets the unlocked read see a
            // process published by another thread.
            synchronized (this) {
                if (nativeService == null) {
                    // Startup args come from buildStartupArgs, which may write a temporary config
                    // file on each call.
                    nativeService = new NativeProcess(buildStartupArgs().toArray(new String[0]), false);
                    nativeService.start();
                    closer.register(nativeService);
                }
            }
        }
        // A restart reuses the existing process object and logs how many milliseconds the start
        // took.
        if (!nativeService.isAlive()) {
            synchronized (this) {
                if (!nativeService.isAlive()) {
                    Stopwatch stopwatch = Stopwatch.createStarted();
                    nativeService.start();
                    LOGGER.info("native query service start use {}ms", stopwatch.elapsed(TimeUnit.MILLISECONDS));
                }
            }
        }
    }
}
