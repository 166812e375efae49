/*
 * Names the ways a run can be started, each tied to a fixed integer code read through getValue,
 * from FIX_TIME 0 to EVENT 3.
 */
package com.fr.dp.devwork.instance.domain.valueobject;

public enum DPTriggerMethod {
    /**
     * 定时触发
     */
    FIX_TIME(0),
    /**
     * 手动触发：含继续和重跑
     */
    MANUAL(1),
    /**
     * 任务执行失败的情况下，手动点击重试
     */
    MANUAL_RETRY(2),
    /**
     * 依赖触发
     */
    EVENT(3);

    private final int value;

    DPTriggerMethod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
