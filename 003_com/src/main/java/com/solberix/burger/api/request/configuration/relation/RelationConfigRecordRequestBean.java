/*
 * Describes one relation between two tables as sent in a configuration request: a base side and a
 * relative side, both RelationConfigKeyRequestBean, plus an int type and an engine type string.
 * RelationConfigUpdateRequestBean carries two of these, a new relation and an old one. clone
 * copies both sides through BeanCloneUtils.cloneBean and sets the type and engine type directly.
 */
package com.solberix.burger.api.request.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class RelationConfigRecordRequestBean implements Bean {
    private RelationConfigKeyRequestBean base;
    private RelationConfigKeyRequestBean relative;
    /**
     * type is a primitive int with no range check here, so a missing value reads as 0.
     */
    private int type;
    /**
     * This engineType is separate from the one on RelationConfigUpdateRequestBean, and nothing in
     * these beans keeps the two in step.
     */
    private String engineType;

    public RelationConfigKeyRequestBean getBase() {
        return base;
    }

    public void setBase(RelationConfigKeyRequestBean base) {
        this.base = base;
    }

    public RelationConfigKeyRequestBean getRelative() {
        return relative;
    }

    public void setRelative(RelationConfigKeyRequestBean relative) {
        this.relative = relative;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    @Override
    public boolean equals(Object obj) {
        // && stops at the first mismatch, so when the types differ the two nested side beans are
        // not compared at all.
        return obj instanceof RelationConfigRecordRequestBean
                && AssistUtils.equals(this.type, ((RelationConfigRecordRequestBean) obj).type)
                && AssistUtils.equals(this.base, ((RelationConfigRecordRequestBean) obj).base)
                && AssistUtils.equals(this.relative, ((RelationConfigRecordRequestBean) obj).relative)
                && AssistUtils.equals(this.engineType, ((RelationConfigRecordRequestBean) obj).engineType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.base, this.relative, this.type, this.engineType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public RelationConfigRecordRequestBean clone() {
        RelationConfigRecordRequestBean cloneBean = new RelationConfigRecordRequestBean();
        cloneBean.setBase(BeanCloneUtils.cloneBean(this.base));
        cloneBean.setRelative(BeanCloneUtils.cloneBean(this.relative));
        cloneBean.setType(type);
        cloneBean.setEngineType(this.engineType);
        return cloneBean;
    }
}
