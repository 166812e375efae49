/*
 * Answers for each entity kind whether it counts as basic, by visitor dispatch and with no state.
 * Only AbstractSqlEntity and the generic Entity fallback can answer true.
 */
package com.solberix.selector.translator.helper;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.DualTable;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.impl.criterion.entity.model.ModelEntity;
import com.fr.engine.translate.v2.entity.BIDirectEntityVisitor;

// 判断entity是否为基础实体：sql实体和普通单表为true，组合类实体、join和dual为false
public class BasicEntityVisitor implements BIDirectEntityVisitor<Boolean> {

    @Override
    public Boolean visit(MultipleEntity table) {
        return false;
    }

    @Override
    public Boolean visit(BaseCriteria table) {
        return false;
    }

    @Override
    public Boolean visit(AbstractSqlEntity table) {
        return true;
    }

    @Override
    public Boolean visit(ComplexEntity table) {
        return false;
    }

    @Override
    public Boolean visit(CTEEntity table) {
        return false;
    }

    /**
     * Model entities have their own overload, so they answer false without reaching the generic
     * fallback below.
     */
    @Override
    public Boolean visit(ModelEntity table) {
        return false;
    }

    /**
     * Catch-all for entity kinds without a dedicated overload. Join and dual tables are singled
     * out by instanceof, and every other entity reaching here answers true.
     */
    @Override
    public Boolean visit(Entity table) {
        if (table instanceof JoinEntity) {
            return false;
        } else if (table instanceof DualTable) {
            return false;
        } else {
            return true;
        }
    }
}
