/*
 * A criteria operator tagged with the DIRECT_TO_SPIDER type, holding only the name and
 * BaseCriteria kept by its base class.
 */
package com.solberix.impl.operator;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;
import com.fr.stable.AssistUtils;

/**
 * 后面的运算设置了直接入spider
 */
public class ETLDirectToSpiderOperator extends AbstractETLCriteriaOperator {


    public ETLDirectToSpiderOperator(String name, BaseCriteria entity) {
        super(name, entity);
    }

    @Override
    public ETLType getETLType() {
        return DefaultETLType.DIRECT_TO_SPIDER;
    }

    @Override
    public boolean equals(Object obj) {
        // Adds a type check before the base comparison; the inherited hashCode covers the same two
        // fields, so equal instances still hash alike.
        return obj instanceof ETLDirectToSpiderOperator && super.equals(obj);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
