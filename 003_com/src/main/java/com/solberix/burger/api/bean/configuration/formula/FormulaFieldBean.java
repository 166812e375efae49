/*
 * Describes one field used in a formula: an int type code plus three flags for aggregation, detail
 * filtering and free aggregation. create and clone both set all four values through setters, and
 * equals compares all four. The aggregate flag travels in JSON under the key isAgg.
 */
package com.solberix.burger.api.bean.configuration.formula;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class FormulaFieldBean implements Bean {
    private int type;
    /**
     * Jackson reads and writes this flag as isAgg, while the Java getter is isAggregate; the
     * annotation fixes the wire key whatever the field is called.
     */
    @JsonProperty("isAgg")
    private boolean aggregate;
    private boolean hasDetailFilter;
    private boolean freeAggregate;

    /**
     * Parameters run in the order type, isAgg, hasDetailFilter, isFreeAggregate. For example,
     * create(1, true, false, false) gives type 1, aggregate true and both other flags false.
     */
    public static FormulaFieldBean create(int type, boolean isAgg, boolean hasDetailFilter, boolean isFreeAggregate) {
        FormulaFieldBean formulaFieldBean = new FormulaFieldBean();
        formulaFieldBean.setAggregate(isAgg);
        formulaFieldBean.setType(type);
        formulaFieldBean.setHasDetailFilter(hasDetailFilter);
        formulaFieldBean.setFreeAggregate(isFreeAggregate);
        return formulaFieldBean;
    }
    @Override
    public FormulaFieldBean clone() {
        // Every field is a primitive, so the copy shares no state with the source.
        FormulaFieldBean formulaFieldBean = new FormulaFieldBean();
        formulaFieldBean.setAggregate(aggregate);
        formulaFieldBean.setType(type);
        formulaFieldBean.setHasDetailFilter(hasDetailFilter);
        formulaFieldBean.setFreeAggregate(freeAggregate);
        return formulaFieldBean;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAggregate() {
        return aggregate;
    }

    public void setAggregate(boolean aggregate) {
        this.aggregate = aggregate;
    }

    public boolean isHasDetailFilter() {
        return hasDetailFilter;
    }

    public void setHasDetailFilter(boolean hasDetailFilter) {
        this.hasDetailFilter = hasDetailFilter;
    }

    public void setFreeAggregate(boolean freeAggregate) {
        this.freeAggregate = freeAggregate;
    }
    public boolean isFreeAggregate() {
        return freeAggregate;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FormulaFieldBean
                && AssistUtils.equals(this.type, ((FormulaFieldBean) obj).type)
                && AssistUtils.equals(this.aggregate, ((FormulaFieldBean) obj).aggregate)
                && AssistUtils.equals(this.hasDetailFilter, ((FormulaFieldBean) obj).hasDetailFilter)
                && AssistUtils.equals(this.freeAggregate,((FormulaFieldBean) obj).freeAggregate);
    }

    @Override
    public int hashCode() {
        // freeAggregate is left out of the hash while equals checks it. Beans that differ only in
        // that flag share a hash but still compare unequal, which keeps the equals and hashCode
        // contract.
        return AssistUtils.hashCode(type,aggregate,hasDetailFilter);
    }
    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
