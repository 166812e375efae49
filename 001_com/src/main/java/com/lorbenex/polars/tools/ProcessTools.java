/*
 * Shuts down a child process. It closes the process's three standard streams, waits up to a
 * timeout for it to exit and kills it forcibly if it has not exited. Each step runs even when an
 * earlier one fails, because failures are collected in an ExceptionSuppressor and raised together
 * at the end by checkError. The quiet variants log such an exception instead of letting it reach
 * the caller.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.utils.ExceptionSuppressor;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessTools {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProcessTools.class);
    /**
     * Ten-second default wait; it is a mutable static, so changing it affects every later call
     * that uses the default.
     */
    public static long DEFAULT_WAIT_MS = 10 * 1000L;

    public static void closeProcess(@Nullable Process process, long waitMs) {
        if (process == null) {
            return;
        }
        ExceptionSuppressor exceptionSuppressor = ExceptionSuppressor.create();
        try {
            close(process.getOutputStream());
        } catch (Throwable e) {
            exceptionSuppressor.addException(e);
        }
        try {
            close(process.getInputStream());
        } catch (Throwable e) {
            exceptionSuppressor.addException(e);
        }
        try {
            close(process.getErrorStream());
        } catch (Throwable e) {
            exceptionSuppressor.addException(e);
        }
        try {
            try {
                // waitFor returns false on timeout, and only then is the process destroyed, so a
                // process that has already exited is left alone.
                if (!process.waitFor(waitMs, TimeUnit.MILLISECONDS)) {
                    LOGGER.warn("Close process time out, force close. Wait ms : {}.", waitMs);
                    process.destroyForcibly();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                exceptionSuppressor.addException(e);
                process.destroyForcibly();
            }
        } catch (Throwable e) {
            exceptionSuppressor.addException(e);
        }
        exceptionSuppressor.checkError();
    }

    public static void closeProcess(@Nullable Process process) {
        closeProcess(process, DEFAULT_WAIT_MS);
    }

    public static void closeProcessQuietly(Logger log, @Nullable Process process) {
        try {
            closeProcess(process, DEFAULT_WAIT_MS);
        } catch (Exception e) {
            log.error("Error closing process object (including underlying streams)!", e);
        }
    }

    public static void closeProcessQuietly(Logger log, @Nullable Process process, long waitMs) {
        try {
            closeProcess(process, waitMs);
        } catch (Exception e) {
            log.error("Error closing process object (including underlying streams)!", e);
        }
    }


    private static void close(@Nullable Closeable closeable) throws IOException {
        // Null streams are skipped rather than failing the close.
        if (closeable != null) {
            closeable.close();
        }
    }

}
