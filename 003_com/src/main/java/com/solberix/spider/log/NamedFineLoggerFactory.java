/*
 * Wraps the provider returned by FineLoggerFactory.getLogger() so every debug, info, warn and
 * error message gets the owning class name in square brackets in front of it. Callers obtain one
 * through getProvider, which builds the prefix once. Each log method then prepends it with
 * withName and hands the text to the wrapped provider. Debug and info calls check the wrapped
 * provider's level first, while warn and error are passed on without a check. SQL text, appender
 * registration and the log level go through unchanged and act on the wrapped provider itself.
 */
package com.solberix.spider.log;

import com.fr.log.FineLoggerFactory;
import com.fr.log.FineLoggerProvider;
import com.fr.log.LogHandler;
import com.fr.log.LogLevel;

import java.util.function.Supplier;

/**
 * 封装一下{@link FineLoggerFactory}，在日志内容前加上类名前缀。
 */
public class NamedFineLoggerFactory implements FineLoggerProvider {

    /**
     * Taken once when the wrapper is built; every later call goes to this same object rather than
     * asking FineLoggerFactory again.
     */
    private final FineLoggerProvider baseProvider = FineLoggerFactory.getLogger();

    private final String name;

    private static final String LEFT_BRACKETS = "[";

    private static final String RIGHT_BRACKETS = "]";

    /**
     * Each call creates a new wrapper; for a class com.example.Foo the prefix becomes
     * [com.example.Foo]. A null class throws NullPointerException at getName.
     */
    public static FineLoggerProvider getProvider(Class<?> clazz){
        return new NamedFineLoggerFactory(clazz.getName());
    }

    private NamedFineLoggerFactory(String name){
        this.name = LEFT_BRACKETS + name + RIGHT_BRACKETS;
    }

    /**
     * Plain concatenation with no separator: prefix [com.example.Foo] and message "started" give
     * "[com.example.Foo]started", and a null message becomes "[com.example.Foo]null".
     */
    private String withName(String x){
        return name + x;
    }

    @Override
    public void sql(String sql) {
        // SQL text is forwarded without the class prefix.
        baseProvider.sql(sql);
    }

    @Override
    public boolean isDebugEnabled() {
        return baseProvider.isDebugEnabled();
    }

    @Override
    public void debug(String msg) {
        // The level check comes first, so the prefixed string is only built when debug output is
        // on.
        if(baseProvider.isDebugEnabled()){
            baseProvider.debug(withName(msg));
        }
    }

    @Override
    public void debug(String format, Object... args) {
        if(baseProvider.isDebugEnabled()){
            // The prefix goes onto the format string, so placeholders and args still line up as
            // before.
            baseProvider.debug(withName(format), args);
        }
    }

    @Override
    public void debug(String msg, Throwable throwable) {
        if(baseProvider.isDebugEnabled()){
            baseProvider.debug(withName(msg), throwable);
        }
    }

    @Override
    public void debug(Throwable throwable, String format, Supplier<?>... supplier) {
        if(baseProvider.isDebugEnabled()){
            baseProvider.debug(throwable, withName(format), supplier);
        }
    }

    @Override
    public boolean isInfoEnabled() {
        return baseProvider.isInfoEnabled();
    }

    @Override
    public void info(String msg) {
        if(baseProvider.isInfoEnabled()){
            baseProvider.info(withName(msg));
        }
    }

    @Override
    public void info(String format, Object... args) {
        if(baseProvider.isInfoEnabled()){
            baseProvider.info(withName(format), args);
        }
    }

    @Override
    public void warn(String msg) {
        // Warn and error skip the level check here and leave filtering to the wrapped provider.
        baseProvider.warn(withName(msg));
    }

    @Override
    public void warn(String format, Object... args) {
        baseProvider.warn(withName(format), args);
    }

    @Override
    public void warn(String msg, Throwable throwable) {
        baseProvider.warn(withName(msg), throwable);
    }

    @Override
    public void warn(Throwable throwable, String format, Object... args) {
        baseProvider.warn(throwable, withName(format), args);
    }

    @Override
    public void warn(Throwable throwable, String format, Supplier<?>... supplier) {
        baseProvider.warn(throwable, withName(format), supplier);
    }

    @Override
    public void error(String msg) {
        baseProvider.error(withName(msg));
    }

    @Override
    public void error(String format, Object... args) {
        baseProvider.error(withName(format), args);
    }

    @Override
    public void error(String msg, Throwable throwable) {
        baseProvider.error(withName(msg), throwable);
    }

    @Override
    public void error(Throwable throwable, String format, Object... args) {
        baseProvider.error(throwable, withName(format), args);
    }

    @Override
    public void error(Throwable throwable, String format, Supplier<?>... supplier) {
        baseProvider.error(throwable, withName(format), supplier);
    }

    @Override
    public void addLogAppender(LogHandler handler) {
        baseProvider.addLogAppender(handler);
    }

    @Override
    public void removeLogAppender(LogHandler handler) {
        baseProvider.removeLogAppender(handler);
    }

    @Override
    public void setLogLevel(LogLevel level) {
        baseProvider.setLogLevel(level);
    }
}
