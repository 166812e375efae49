/*
 * Gathers the result of a grammar check as three lists of missing items: fields, tables
 * (MissTableInfo) and formulas (MissFormulateInfo). Callers either add to the lists through the
 * getters or replace them through the setters, then call isMissInfo to learn whether anything was
 * found. equals, hashCode and clone cover all three lists.
 */
package com.solberix.burger.api.bean.configuration.table.grammar;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.utils.CollectionUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class SimpleGrammarCheckResultBean implements Bean {
    /**
     * Each list starts as an empty ArrayList, so a new bean reports isMissInfo false and a caller
     * can add to a getter's result right away. A setter can replace the list with any value,
     * including null.
     */
    private List<MissFieldInfo> missFieldInfo = new ArrayList<MissFieldInfo>();

    private List<MissTableInfo> missTableInfo = new ArrayList<MissTableInfo>();

    private List<MissFormulateInfo> missFormulateInfo = new ArrayList<MissFormulateInfo>();

    @JsonIgnore
    public boolean isMissInfo() {
        return CollectionUtils.isNotEmpty(missFieldInfo) ||
                CollectionUtils.isNotEmpty(missTableInfo) ||
                CollectionUtils.isNotEmpty(missFormulateInfo);
    }

    public List<MissFieldInfo> getMissFieldInfo() {
        return missFieldInfo;
    }

    public void setMissFieldInfo(List<MissFieldInfo> missFieldInfo) {
        this.missFieldInfo = missFieldInfo;
    }

    public List<MissTableInfo> getMissTableInfo() {
        return missTableInfo;
    }

    public void setMissTableInfo(List<MissTableInfo> missTableInfo) {
        this.missTableInfo = missTableInfo;
    }

    public List<MissFormulateInfo> getMissFormulateInfo() {
        return missFormulateInfo;
    }

    public void setMissFormulateInfo(List<MissFormulateInfo> missFormulateInfo) {
        this.missFormulateInfo = missFormulateInfo;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof SimpleGrammarCheckResultBean &&
                AssistUtils.equals(this.missFieldInfo, ((SimpleGrammarCheckResultBean) object).missFieldInfo) &&
                AssistUtils.equals(this.missTableInfo, ((SimpleGrammarCheckResultBean) object).missTableInfo) &&
                AssistUtils.equals(this.missFormulateInfo, ((SimpleGrammarCheckResultBean) object).missFormulateInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.missFieldInfo, this.missTableInfo, this.missFormulateInfo);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SimpleGrammarCheckResultBean clone() {
        // Each list is passed through BeanCloneUtils.cloneBeans instead of being assigned
        // directly. The three calls are independent, so their order does not matter.
        SimpleGrammarCheckResultBean clone = new SimpleGrammarCheckResultBean();
        clone.setMissTableInfo(BeanCloneUtils.cloneBeans(this.missTableInfo));
        clone.setMissFieldInfo(BeanCloneUtils.cloneBeans(this.missFieldInfo));
        clone.setMissFormulateInfo(BeanCloneUtils.cloneBeans(this.missFormulateInfo));
        return clone;
    }
}
