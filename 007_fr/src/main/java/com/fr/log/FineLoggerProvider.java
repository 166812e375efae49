package com.fr.log;

import java.util.function.Supplier;

/**
 * 日志输出接口
 */
public interface FineLoggerProvider {

    void sql(String sql);

    boolean isDebugEnabled();

    void debug(String msg);

    void debug(String format, Object... args);

    void debug(String msg, Throwable throwable);

    void debug(Throwable throwable, String format, Supplier<?>... suppliers);

    boolean isInfoEnabled();

    void info(String msg);

    void info(String format, Object... args);

    void warn(String msg);

    void warn(String format, Object... args);

    void warn(String msg, Throwable throwable);

    void warn(Throwable throwable, String format, Object... args);

    void warn(Throwable throwable, String format, Supplier<?>... suppliers);

    void error(String msg);

    void error(String format, Object... args);

    void error(String msg, Throwable throwable);

    void error(Throwable throwable, String format, Object... args);

    void error(Throwable throwable, String format, Supplier<?>... suppliers);

    /**
     * 添加日志输出目的地
     */
    void addLogAppender(LogHandler handler);

    /**
     * 移除日志输出目的地
     */
    void removeLogAppender(LogHandler handler);

    /**
     * 设置日志级别
     */
    void setLogLevel(LogLevel level);
}
