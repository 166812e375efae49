/*
 * Runs the native engine inside this JVM on a daemon thread named polars-native, started by the
 * first keepAlive. A closer hook shuts the engine down and waits for that thread.
 */
package com.lorbenex.polars.execution.cpp.service;

import com.lorbenex.polars.cpp.JavaCpp;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeLocalQueryService extends NativeQueryService {

    private static final Logger LOGGER = LoggerFactory.getLogger(NativeLocalQueryService.class);

    protected Thread nativeServiceThread;

    /**
     * Synchronized so the check and the creation are atomic; while the thread field is set,
     * further calls do nothing.
     */
    @Override
    public synchronized void keepAlive() throws IOException {
        if (nativeServiceThread == null) {
            nativeServiceThread = new Thread(() -> {
                try {
                    // Bootstrap failures are only logged, so keepAlive still returns normally when
                    // the engine fails to start.
                    JavaCpp.bootstrap(buildStartupArgs().toArray(new String[0]));
                } catch (Exception ex) {
                    LOGGER.error(ex.getMessage(), ex);
                }
            });
            nativeServiceThread.setName("polars-native");
            // As a daemon, the thread does not keep the JVM running.
            nativeServiceThread.setDaemon(true);
            nativeServiceThread.start();

            closer.register(() -> {
                try {
                    LOGGER.info("Shutting down native service.");
                    JavaCpp.shutdown();
                    // Waits for bootstrap to return after shutdown; if interrupted, the error is
                    // logged and the field stays set.
                    nativeServiceThread.join();
                    nativeServiceThread = null;
                } catch (InterruptedException ex) {
                    LOGGER.error(ex.getMessage(), ex);
                }
            });
        }
    }

}
