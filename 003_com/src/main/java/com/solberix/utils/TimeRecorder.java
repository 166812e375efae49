/*
 * Runs a Callable or Runnable while logging debug start and end markers and an info line with its
 * elapsed milliseconds. On failure the error is always logged, and catchException decides what
 * happens next. When it is true, the caller gets errorResult. When it is false, the exception is
 * rethrown. The static record methods catch, while the noCatchRecord methods do not.
 */
package com.solberix.utils;

import com.solberix.exception.EngineException;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.Callable;

import org.apache.skywalking.apm.toolkit.trace.Trace;

/**
 *
 * 记录某个操作运行时长的工具类
 *
 */
public class TimeRecorder {

    private final String act;
    private final boolean catchException;

    private TimeRecorder(String act) {
        this(act, true);
    }

    public TimeRecorder(String act, boolean catchException) {
        // A null or empty action name becomes "" so the log messages never contain "null".
        this.act = StringUtils.isEmpty(act) ? "" : act;
        this.catchException = catchException;
    }

    private long getTimeInMills() {
        return System.currentTimeMillis();
    }

    private long getTimeDifference(long t) {
        return getTimeInMills() - t;
    }

    /**
     * Returning here lets call fall through to errorResult. Otherwise unchecked exceptions are
     * rethrown as they are, and checked ones are wrapped in EngineException.
     */
    private void handleException(Exception e) {
        if (catchException) {
            return;
        }
        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }
        throw new EngineException(e);
    }

    /**
     *
     * 执行并记录耗时，出错时返回 errorResult，不捕获异常时将其抛出
     */
    @Trace
    public <T> T call(Callable<T> callable, T errorResult) {
            FineLoggerFactory.getLogger().debug("{} action " + act + " start", System.currentTimeMillis());
        long time = getTimeInMills();
        try {
            return callable.call();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("run callable \"" + act + "\" failed", e);
            handleException(e);

            return errorResult;
        } finally {
            FineLoggerFactory.getLogger().debug("{} action " + act + " end", System.currentTimeMillis());
            FineLoggerFactory.getLogger().info(act + " cost time : " + getTimeDifference(time) + "ms");
        }
    }

    public static <T> T record(String act, Callable<T> callable) {
        return new TimeRecorder(act).call(callable, null);
    }

    public static <T> T record(String act, Callable<T> callable, T errorResult) {
        return new TimeRecorder(act).call(callable, errorResult);
    }

    public static <T> T noCatchRecord(String act, Callable<T> callable) {
        return new TimeRecorder(act, false).call(callable, null);
    }

    public static <T> T record(String act, Runnable run) {
        return new TimeRecorder(act).call(callableAgent(run), null);
    }

    public static <T> T noCatchRecord(String act, Runnable run) {
        return new TimeRecorder(act, false).call(callableAgent(run), null);
    }

    /**
     * Adapts a Runnable to a Callable that yields null, so the Runnable overloads always return
     * null.
     */
    private static <T> Callable<T> callableAgent(Runnable rn) {
        return () -> {
            rn.run();
            return null;
        };
    }
}
