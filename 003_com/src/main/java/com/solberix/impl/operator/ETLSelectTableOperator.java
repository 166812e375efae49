/*
 * Describes the step that selects a source table by a BaseCriteria, with a directToSpider flag
 * read through isDirectToSpider; the two-argument constructor leaves the flag at its default
 * false.
 */
package com.solberix.impl.operator;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;
import com.fr.stable.AssistUtils;

public class ETLSelectTableOperator implements ETLOperator {

    private String name;
    private BaseCriteria baseCriteria;

    private boolean directToSpider = false;

    public ETLSelectTableOperator(String name, BaseCriteria entity) {
        this.name = name;
        this.baseCriteria = entity;
    }

    public ETLSelectTableOperator(String name, BaseCriteria entity, boolean directToSpider) {
        this.name = name;
        this.baseCriteria = entity;
        this.directToSpider = directToSpider;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ETLType getETLType() {
        return DefaultETLType.SELECT_TABLE;
    }

    public BaseCriteria getBaseCriteria() {
        return baseCriteria;
    }

    public boolean isDirectToSpider() {
        return directToSpider;
    }

    @Override
    public boolean equals(Object obj) {
        // The flag takes part in equality before name and criteria, and hashCode folds in the same
        // flag, so the two stay consistent.
        return obj instanceof ETLSelectTableOperator && AssistUtils.equals(this.directToSpider, ((ETLSelectTableOperator) obj).directToSpider) && AssistUtils.equals(this.name, ((ETLSelectTableOperator) obj).name) && AssistUtils.equals(this.baseCriteria, ((ETLSelectTableOperator) obj).baseCriteria);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.name, this.baseCriteria, this.directToSpider});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
