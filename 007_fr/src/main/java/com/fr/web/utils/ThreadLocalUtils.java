/*
 * Resets per-thread state after a unit of work and can tag the current thread's name with a
 * timestamp and two caller values. changeThreadName saves the original name, and clear later
 * restores it before firing a release event for other listeners.
 */
package com.fr.web.utils;

import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;
import com.fr.performance.PerformanceManager;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.TemplateIOErrorContextHolder;
import com.fr.web.utils.event.ThreadLocalEvent;

import java.util.Arrays;
import java.util.List;

/**
 * 单独释放线程变量的实用类
 *
 */
public class ThreadLocalUtils {
    /**
     * The name saved by changeThreadName in this thread only; threads it starts do not inherit it.
     */
    private static final ThreadLocal<String> THREAD_NAME = new ThreadLocal<>();
    private static final String MARK = "Report-exec";
    private static final String LINE = "_";

    /**
     * 释放线程变量
     * 正常情况下执行，它可以将线程变量释放
     */
    public static void clear() {
        clearCalculator();
        PerformanceManager.clearThreadLocal();
        clearOther();
        EventDispatcher.fire(ThreadLocalEvent.RELEASE);
    }

    private static void clearCalculator() {
        Calculator.clearThreadSavedParameter();
        FineLoggerFactory.getLogger().releaseSession();
        Calculator.putThreadSavedNameSpace(null);
        TemplateIOErrorContextHolder.reset();
    }

    private static void clearOther() {
        String name = THREAD_NAME.get();
        // The name is empty when changeThreadName never ran or skipped the rename, so the thread
        // name is left as is.
        if (StringUtils.isNotEmpty(name)) {
            Thread.currentThread().setName(name);
            THREAD_NAME.remove();
        }
    }

    public static void changeThreadName(String uid, String zl) {
        Thread currentThread = Thread.currentThread();
        String name = currentThread.getName();
        // Threads whose name starts with the mark are not renamed and save nothing. For example,
        // "http-1" with time 1000, zl "a" and uid "u" becomes "http-1_1000_a_u".
        if (!name.startsWith(MARK)) {
            THREAD_NAME.set(name);
            List<String> list = Arrays.asList(name, String.valueOf(System.currentTimeMillis()), zl, uid);
            currentThread.setName(String.join(LINE, list));
        }
    }
}
