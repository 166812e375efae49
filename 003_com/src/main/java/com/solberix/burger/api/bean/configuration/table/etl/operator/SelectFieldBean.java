/*
 * Holds the settings of the field-selection operator: the chosen tables, a deprecated item list, a
 * map from string keys to lists of path items, and a refresh flag that defaults to true. Visitors
 * reach it through accept, which dispatches to the SelectFieldBean overload of
 * OperatorBeanVisitor. equals, hashCode and clone each cover the same four fields on top of the
 * base operator state. A new field therefore has to be added to all three so that comparison,
 * hashing and copying stay in step.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator;

import com.solberix.burger.api.bean.configuration.table.etl.operator.select.SelectFieldBeanItem;
import com.solberix.burger.api.bean.configuration.table.etl.operator.select.SelectFieldPathItem;
import com.solberix.burger.api.bean.configuration.table.etl.operator.select.SelectTableBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 对应前端 用于选择字段的算子
 */
public class SelectFieldBean extends AbstractOperatorBean {
    private List<SelectTableBean> tables;
    @Deprecated
    private List<SelectFieldBeanItem> value;
    /**
     * LinkedHashMap iterates keys in the order they were put, and the setter stores the map it is
     * given without copying it.
     */
    private LinkedHashMap<String, List<SelectFieldPathItem>> routersMap;
    /**
     * A bean made with the constructor reports true until setNeedRefreshFields is called.
     */
    private boolean needRefreshFields = true; //是否需要刷新字段

    @Override
    public int getType() {
        // Fixed operator code for this bean; each operator class here returns its own distinct
        // code (1, 4, 24, 21, 3).
        return 1;
    }

    public List<SelectTableBean> getTables() {
        return tables;
    }

    public void setTables(List<SelectTableBean> tables) {
        this.tables = tables;
    }

    public List<SelectFieldBeanItem> getValue() {
        return value;
    }

    public void setValue(List<SelectFieldBeanItem> value) {
        this.value = value;
    }

    public LinkedHashMap<String, List<SelectFieldPathItem>> getRoutersMap() {
        return routersMap;
    }

    public void setRoutersMap(LinkedHashMap<String, List<SelectFieldPathItem>> routerMap) {
        this.routersMap = routerMap;
    }

    public boolean isNeedRefreshFields() {
        return needRefreshFields;
    }

    public void setNeedRefreshFields(boolean needRefreshFields) {
        this.needRefreshFields = needRefreshFields;
    }

    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SelectFieldBean && super.equals(o)
                && AssistUtils.equals(needRefreshFields, ((SelectFieldBean) o).needRefreshFields)
                && AssistUtils.equals(tables, ((SelectFieldBean) o).tables)
                && AssistUtils.equals(value, ((SelectFieldBean) o).value)
                && AssistUtils.equals(routersMap, ((SelectFieldBean) o).routersMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), tables, value, routersMap, needRefreshFields);
    }

    @Override
    public SelectFieldBean clone() {
        // Builds the copy field by field: the inherited cloneValueTo runs first, then each own
        // field goes through BeanCloneUtils. needRefreshFields is set explicitly because a fresh
        // bean would otherwise keep the default true.
        SelectFieldBean bean = new SelectFieldBean();
        this.cloneValueTo(bean);
        bean.setTables(BeanCloneUtils.cloneBeans(tables));
        bean.setValue(BeanCloneUtils.cloneBeans(value));
        bean.setRoutersMap(BeanCloneUtils.cloneBeanListMap(routersMap));
        bean.setNeedRefreshFields(needRefreshFields);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
