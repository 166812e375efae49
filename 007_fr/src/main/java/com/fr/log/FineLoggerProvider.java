/*
 * Logging interface of the platform: SQL, debug, info, warn and error messages, plus control of
 * log4j2 appenders and the root level. The supplier overloads of debug only build their text when
 * isDebugEnabled() is true, so costly messages cost nothing while debug is off.
 */
package com.fr.log;

import java.util.List;
import java.util.function.Supplier;

/**
 * 日志输出接口
 */
public interface FineLoggerProvider {

    void sql(String sql);

    /**
     * @return 是否输出日志；能关闭日志的实现覆盖此方法
     */
    default boolean enabled() {
        // Implementations that cannot be switched off keep this default, so callers may check it
        // without special cases.
        return true;
    }

    boolean isDebugEnabled();

    void debug(String msg);

    void debug(String format, Object... args);

    void debug(String msg, Throwable throwable);

    void debug(Throwable throwable, String format, Supplier<?>... suppliers);

    /**
     * 调试日志；只在开启调试时才取消息
     */
    default void debug(Supplier<String> msg) {
        // The supplier is never called when debug is off, so building the message has no cost
        // then.
        if (isDebugEnabled()) {
            debug(msg.get());
        }
    }

    /**
     * 调试日志；只在开启调试时才取格式和各个参数
     */
    default void debug(Supplier<String> format, List<? extends Supplier<?>> args) {
        if (isDebugEnabled()) {
            // Each argument supplier is called once, in list order; for a list of two, values
            // holds their results at index 0 and 1, and an empty list gives an empty array passed
            // to the format variant.
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = args.get(i).get();
            }
            debug(format.get(), values);
        }
    }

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
