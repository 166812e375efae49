/*
 * Pairs a table name with a PositionBean holding its coordinates. The static create method builds
 * one in a single call; for example, create("orders", PositionBean.create(10.0, 20.0)) sets both
 * fields. Equality and hashing use name and position, so the position part depends on
 * PositionBean's comparison of its x and y values.
 */
package com.solberix.burger.api.response.configuration.concern;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class ConcernTablePositionBean implements Bean {
    private String name;
    private PositionBean position;

    /**
     * Neither argument is checked, so null name or position are stored as given.
     */
    public static ConcernTablePositionBean create(String name, PositionBean position) {
        ConcernTablePositionBean bean = new ConcernTablePositionBean();
        bean.setName(name);
        bean.setPosition(position);
        return bean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PositionBean getPosition() {
        return position;
    }

    public void setPosition(PositionBean position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ConcernTablePositionBean
                && AssistUtils.equals(this.name, ((ConcernTablePositionBean) obj).name)
                && AssistUtils.equals(this.position, ((ConcernTablePositionBean) obj).position);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name, position);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ConcernTablePositionBean clone() {
        ConcernTablePositionBean concernTablePositionBean = new ConcernTablePositionBean();
        concernTablePositionBean.setName(this.name);
        // The name is an immutable String and is shared; the position goes through
        // BeanCloneUtils.cloneBean so the clone does not reuse the same PositionBean field
        // reference.
        concernTablePositionBean.setPosition(BeanCloneUtils.cloneBean(this.position));
        return concernTablePositionBean;
    }
}
