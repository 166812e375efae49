/*
 * Kinds of object a label can be attached to, each with a fixed integer code.
 */
package com.fr.decision.label.base;

/**
 * 标签关联的对象类型
 */
public enum LabelRelatedType {

    /**
     * 定时调度任务
     */
    SCHEDULE(1);

    private final int value;

    LabelRelatedType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
