/*
 * Gives a task's priority; the pool's queue takes larger values first.
 */
package com.fr.dp.execute;

/**
 * 任务优先级
 */
public interface PriorityTask {
    int priority();
}
