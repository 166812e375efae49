/*
 * Groups a list of SimpleRelateTableBean under a parent with a name and an integer module type;
 * RelationViewBean stores these as the values of its tables map. Equality and hashing use all
 * three fields.
 */
package com.solberix.burger.api.bean.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SimpleRelateParentBean implements Bean {
    private String name;
    private int moduleType;
    /**
     * With no initializer, tables stays null unless create or setTables supplies a list.
     */
    private List<SimpleRelateTableBean> tables;

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list show up in
     * this bean.
     */
    public static SimpleRelateParentBean create(String name, int moduleType, List<SimpleRelateTableBean> tables) {
        SimpleRelateParentBean parentBean = new SimpleRelateParentBean();
        parentBean.setName(name);
        parentBean.setModuleType(moduleType);
        parentBean.setTables(tables);
        return parentBean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public List<SimpleRelateTableBean> getTables() {
        return tables;
    }

    public void setTables(List<SimpleRelateTableBean> tables) {
        this.tables = tables;
    }

    /**
     * The int moduleType is compared first, so a mismatch short-circuits before the name and list
     * comparisons.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleRelateParentBean && AssistUtils.equals(this.moduleType, ((SimpleRelateParentBean) o).moduleType)
                && AssistUtils.equals(this.name, ((SimpleRelateParentBean) o).name)
                && AssistUtils.equals(this.tables, ((SimpleRelateParentBean) o).tables);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.name, this.moduleType, this.tables);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The tables list goes through BeanCloneUtils.clone, while name and moduleType are plain
     * values copied directly.
     */
    @Override
    public SimpleRelateParentBean clone() {
        SimpleRelateParentBean bean = new SimpleRelateParentBean();
        bean.setName(this.name);
        bean.setTables(BeanCloneUtils.clone(this.tables));
        bean.setModuleType(this.moduleType);
        return bean;
    }
}
