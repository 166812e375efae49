/*
 * Base logging provider that keeps an on/off switch, clears per-thread session data and changes
 * the shared log4j2 root logger at runtime. Subclasses supply the message methods of
 * FineLoggerProvider. Appenders and the level are applied to the log4j2 root configuration, so
 * they affect all output that reaches the root, not only this provider's.
 */
package com.fr.log;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.slf4j.MDC;

/**
 * 日志输出的基础实现：开关、线程日志会话以及基于log4j2的输出目的地和级别
 */
public abstract class AbstractFineLoggerProvider implements FineLoggerProvider {

    /**
     * Volatile so that a switch made on one thread is seen by logging calls on every other thread.
     */
    private volatile boolean enabled = true;

    /**
     * @return 是否输出日志
     */
    public boolean enabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 释放当前线程的日志会话信息
     */
    public void releaseSession() {
        // The MDC is bound to the thread, so a pooled thread that is not cleared carries the last
        // session's values into its next task.
        MDC.clear();
    }

    @Override
    public void addLogAppender(LogHandler handler) {
        Appender appender = handler.getHandler();
        // The cast assumes log4j-core is the active log4j2 implementation.
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        // An appender that was never started would drop the events routed to it.
        if (!appender.isStarted()) {
            appender.start();
        }
        LoggerConfig root = context.getConfiguration().getRootLogger();
        // With no level and no filter, the appender receives every event the root logger passes
        // on.
        root.addAppender(appender, null, null);
        // Existing loggers keep their old configuration until this refresh.
        context.updateLoggers();
    }

    @Override
    public void removeLogAppender(LogHandler handler) {
        Appender appender = handler.getHandler();
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        // Removal goes by appender name, so two handlers whose appenders share a name would remove
        // each other.
        context.getConfiguration().getRootLogger().removeAppender(appender.getName());
        context.updateLoggers();
    }

    @Override
    public void setLogLevel(LogLevel level) {
        Configurator.setRootLevel(level.getLevel());
    }
}
