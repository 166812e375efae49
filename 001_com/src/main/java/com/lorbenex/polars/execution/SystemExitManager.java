/*
 * Collects Closeable resources into one shared Closer and closes them all from a JVM shutdown
 * hook. Anything registered through systemClose is released when the process ends, including an
 * exit started through systemExit.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.report.common.base.Throwables;
import com.lorbenex.polars.report.common.io.Closer;

import java.io.Closeable;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemExitManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(SystemExitManager.class);

    private static Closer SYS_OUT_CLOSER = Closer.create();
    static {
        // The hook is registered once, when the class loads. An IOException from closing is
        // printed to standard error as a stack trace.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                LOGGER.info("Polars exit");
                SYS_OUT_CLOSER.close();
            } catch (IOException e) {
                System.err.println(Throwables.getStackTraceAsString(e));
            }
        }));
    }

    public static void systemClose(Closeable closeable){
        SYS_OUT_CLOSER.register(closeable);
    }

    private static void unsafeClose(){
        try {
            LOGGER.info("Polars exit");
            SYS_OUT_CLOSER.close();
        } catch (Exception e) {
            LOGGER.error("Closing system env got error", e);
        }
    }

    public static void systemExit(int status){
        // System.exit starts the JVM shutdown sequence, which runs the hook above and closes every
        // registered resource; it does not return.
        System.exit(status);
    }

}
