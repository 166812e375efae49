/*
 * Wraps a condition item with an extra column distribution setting and keeps that setting through
 * parameter rendering; the base class builds and fills the copy through create(), and this class
 * then adds its own field.
 */
package com.fr.dp.condition.entity.distribute;

import com.fr.dp.condition.entity.item.AbstractConditionItem;
import com.fr.dp.param.DPParam;

import java.util.List;

/**
 * 带字段分发配置的条件项
 */
public class ConditionDistributeItem extends AbstractConditionItem<ConditionDistributeItem> {
    private ColumnDistributeItem columnDistribute;

    public ColumnDistributeItem getColumnDistribute() {
        return columnDistribute;
    }

    public void setColumnDistribute(ColumnDistributeItem columnDistribute) {
        this.columnDistribute = columnDistribute;
    }

    /**
     * The distribution setting is not rendered: the copy holds the same ColumnDistributeItem
     * instance as this item.
     */
    @Override
    public ConditionDistributeItem renderParam(List<DPParam> params) {
        ConditionDistributeItem conditionDistributeItem = super.renderParam(params);
        conditionDistributeItem.setColumnDistribute(this.columnDistribute);
        return conditionDistributeItem;
    }

    @Override
    protected ConditionDistributeItem create() {
        return new ConditionDistributeItem();
    }
}
