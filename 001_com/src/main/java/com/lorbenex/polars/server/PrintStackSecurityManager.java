/*
 * On each System.exit request, logs the exit status and the calling thread's stack trace as a
 * warning and to standard output, then returns without throwing, so the exit still proceeds.
 */
package com.lorbenex.polars.server;

import com.lorbenex.polars.spi.data.utils.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于监控是否存在异常退出问题，退出时打印调用栈
 */
public class PrintStackSecurityManager extends SecurityManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(PrintStackSecurityManager.class);

    @Override
    public void checkExit(int status) {
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        String logInfo = "Exit code : " + status + "\n" + Utils.printStackTrace(stackTrace);
        LOGGER.warn(logInfo);
        System.out.println(logInfo);
    }
}
