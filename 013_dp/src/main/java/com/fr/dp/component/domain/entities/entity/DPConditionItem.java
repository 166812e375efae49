package com.fr.dp.component.domain.entities.entity;

import com.fr.dp.condition.entity.item.AbstractConditionItem;

public class DPConditionItem extends AbstractConditionItem<DPConditionItem> {
    /**
     * Gives the base class new instances of this concrete type.
     */
    @Override
    protected DPConditionItem create() {
        return new DPConditionItem();
    }
}
