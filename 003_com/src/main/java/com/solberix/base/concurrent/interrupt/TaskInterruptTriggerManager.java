/*
 * Turns an interrupt request for a task id into a cancel through TaskCancelActionContainer, either
 * at once or after a delay.
 */
package com.solberix.base.concurrent.interrupt;

import com.fr.log.FineLoggerFactory;

/**
 * 中断处理类
 *
 */
public enum TaskInterruptTriggerManager {
    INSTANCE;

    /**
     * 马上触发中断
     *
     * @param taskId taskId
     */
    public void interrupt(String taskId) {
        doInterrupt(taskId);
    }

    /**
     * 延迟中断
     *
     * @param taskId taskId
     * @param delay  延迟毫秒数
     */
    public void interrupt(String taskId, long delay) {
        try {
            // Sleeps on the caller's thread. If that sleep is interrupted, the error is logged and
            // the cancel happens early.
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            FineLoggerFactory.getLogger().error("ignore interrupt exception", e);
        }
        doInterrupt(taskId);
    }

    private void doInterrupt(String taskId) {
        FineLoggerFactory.getLogger().info("Interrupt task {} do Interrupt", taskId);
        TaskCancelActionContainer.INSTANCE.cancel(taskId);
    }
}
