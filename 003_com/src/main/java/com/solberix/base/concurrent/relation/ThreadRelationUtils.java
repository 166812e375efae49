/*
 * Wraps a task so the thread that runs it is recorded in ThreadRelationPool as a child of the
 * thread that called wrap. The record is cleared when the task finishes.
 */
package com.solberix.base.concurrent.relation;

import java.util.concurrent.Callable;

/**
 * 线程内部关系辅助类
 * 主要用于在多线程任务嵌套中作为父子任务关系辅助执行
 *
 */
public class ThreadRelationUtils {
    public static <V> Callable<V> wrap(Callable<V> callable) {
        // Read at wrap time on the submitting thread, not when the task runs.
        String father = getCurrentThreadName();

        return () -> {
            ThreadRelationPool.INSTANCE.start(father);
            try {
                return callable.call();
            } finally {
                // end runs even when the task throws, so a pooled worker does not carry the link
                // into its next task.
                ThreadRelationPool.INSTANCE.end();
            }
        };
    }


    public static Runnable wrap(Runnable runnable) {
        String father = getCurrentThreadName();
        return () -> {
            ThreadRelationPool.INSTANCE.start(father);
            try {
                runnable.run();
            } finally {
                ThreadRelationPool.INSTANCE.end();
            }
        };
    }

    public static String getCurrentThreadName() {
        return Thread.currentThread().getName();
    }

}
