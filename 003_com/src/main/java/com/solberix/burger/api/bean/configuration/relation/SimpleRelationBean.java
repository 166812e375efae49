/*
 * Represents one relation from a base key to a relative key, each a SimpleRelationKeyBean, with an
 * integer type, a RelationState and a list of error messages. The factory sets only the two keys
 * and the type. Equality, hashing and cloning cover all five fields.
 */
package com.solberix.burger.api.bean.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SimpleRelationBean implements Bean {
    private SimpleRelationKeyBean base;
    private SimpleRelationKeyBean relative;
    private RelationState state;
    private List<String> errorMsg;
    private int type;

    /**
     * After create, state and errorMsg stay null until their setters run.
     */
    public static SimpleRelationBean create(SimpleRelationKeyBean base, SimpleRelationKeyBean relative, int type) {
        SimpleRelationBean relationBean = new SimpleRelationBean();
        relationBean.setBase(base);
        relationBean.setRelative(relative);
        relationBean.setType(type);
        return relationBean;
    }

    public List<String> getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(List<String> errorMsg) {
        this.errorMsg = errorMsg;
    }

    public RelationState getState() {
        return state;
    }

    public void setState(RelationState state) {
        this.state = state;
    }

    public SimpleRelationKeyBean getBase() {
        return base;
    }

    public void setBase(SimpleRelationKeyBean base) {
        this.base = base;
    }

    public SimpleRelationKeyBean getRelative() {
        return relative;
    }

    public void setRelative(SimpleRelationKeyBean relative) {
        this.relative = relative;
    }

    public int getType() {
        return type;
    }

    /**
     * The parameter is named relationType, but it writes the type field that getType reads.
     */
    public void setType(int relationType) {
        this.type = relationType;
    }

    /**
     * Type is compared first, and state and errorMsg also count, so the same base and relative
     * with different states are different relations.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleRelationBean && AssistUtils.equals(this.type, ((SimpleRelationBean) o).type)
                && AssistUtils.equals(this.base, ((SimpleRelationBean) o).base)
                && AssistUtils.equals(this.relative, ((SimpleRelationBean) o).relative)
                && AssistUtils.equals(this.state, ((SimpleRelationBean) o).state)
                && AssistUtils.equals(this.errorMsg, ((SimpleRelationBean) o).errorMsg);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.base, this.relative, this.state, this.errorMsg, this.type);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Both keys pass through BeanCloneUtils.cloneBean and the error list through
     * BeanCloneUtils.clone. State is an enum constant, so the copy can share it.
     */
    @Override
    public SimpleRelationBean clone() {
        SimpleRelationBean bean = new SimpleRelationBean();
        bean.setBase(BeanCloneUtils.cloneBean(this.base));
        bean.setRelative(BeanCloneUtils.cloneBean(this.relative));
        bean.setType(this.type);
        bean.setState(this.state);
        bean.setErrorMsg(BeanCloneUtils.clone(this.errorMsg));
        return bean;
    }
}
