/*
 * Provides a wrapper that, while its task runs, appends the start time in brackets to the current
 * thread's name, so thread dumps show when the task began.
 */
package com.fr.dp.execute;

import com.fr.dp.util.TimeUtil;

/**
 * 和Runnable操作相关工具方法
 */
public class RunnableUtils {
    /**
     * 将执行时间添加到线程名称后面。
     * @param runnable 待执行任务
     * @return 最终被执行的任务
     */
    public static Runnable addThreadStartTimeToThreadNameWhenExecuted(final Runnable runnable) {
        return new Runnable() {

            @Override
            public void run() {
                // 将执行时间添加到线程名称后面
                Thread currentThread = Thread.currentThread();
                String originalThreadName = currentThread.getName();
                String threadNameWithTimestamp = originalThreadName
                    + String.format("-[%s]", TimeUtil.format(System.currentTimeMillis()));
                currentThread.setName(threadNameWithTimestamp);
                // The finally block restores the name even when the task throws, so a pooled
                // thread does not carry a stale timestamp into its next task.
                try {
                    runnable.run();
                } finally {
                    currentThread.setName(originalThreadName);
                }
            }
        };
    }
}
