/*
 * Wraps a supplier so that each call first logs the parent thread's name and then returns the
 * wrapped supplier's result unchanged.
 */
package com.solberix.spider.concurrent;

import com.fr.log.FineLoggerFactory;

import java.util.function.Supplier;

public class SpiderSubtasks {
    public static <T> Supplier<T> wrap(Supplier<T> supplier, Thread parentThread) {
        return () -> {
            FineLoggerFactory.getLogger().info("accept a subtask from {}", parentThread.getName());
            return supplier.get();
        };
    }
}
