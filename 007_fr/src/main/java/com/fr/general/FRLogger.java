/*
 * Singleton that reconfigures or stops the Log4j logging context. config ignores a null URI and
 * keeps the current setup.
 */
package com.fr.general;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

import java.net.URI;

/**
 * 平台日志输出的配置与关闭
 */
public class FRLogger {

    private static final FRLogger INSTANCE = new FRLogger();

    public static FRLogger getLogger() {
        return INSTANCE;
    }

    private FRLogger() {
    }

    /**
     * 按给定的日志配置文件重新配置日志输出; 为 null 时保持当前配置
     */
    public void config(URI configURI) {
        if (configURI == null) {
            return;
        }
        context().setConfigLocation(configURI);
    }

    /**
     * 停止日志输出, 释放日志占用的文件等资源
     */
    public void stop() {
        context().stop();
    }

    private static LoggerContext context() {
        // The cast requires the Log4j core implementation behind the API, because
        // setConfigLocation and stop exist only on the core LoggerContext.
        return (LoggerContext) LogManager.getContext(false);
    }
}
