package com.solberix.base.concurrent.interrupt;

/**
 * 对一个task的取消动作
 *
 */
public interface CancelTaskAction {
    /**
     * 取消任务
     *
     * @return 是否正常执行了取消操作
     */
    boolean cancel();
}
