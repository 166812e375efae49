/*
 * Row-count interruption condition in the ROW_COUNT scene. doInterrupt is true only when metric is
 * set and exceeds INT_3W.
 */
package com.fr.interruption;

/**
 * 数据集取数的行数条件: 行数超过 30000 时, 内存告警下中断取数
 */
public class RowCondition extends AbstractCondition<Integer> {

    @Override
    public ConditionScene getScene() {
        return Scene.ROW_COUNT;
    }

    @Override
    protected boolean doInterrupt() {
        return this.metric != null && this.metric > INT_3W;
    }

    /**
     * 取数场景
     */
    public enum Scene implements ConditionScene {
        ROW_COUNT
    }
}
