/*
 * Describes one dimension used in a grouping step, made up of its field type, name, transfer name,
 * id, a list of group values and a filter. Equality and hashing cover all six fields. Clone copies
 * the int and strings directly and passes the list and the filter through BeanCloneUtils. Because
 * the list is typed as DimensionGroupValueBean, each element is read from JSON through that
 * class's type property, so one dimension can mix single, double and custom group values.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.group;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.filter.FilterBean;
import com.fr.stable.AssistUtils;

import java.util.List;

public class DimensionValueBean implements Bean {
    private int fieldType;
    private String name;
    private String transferName;
    private String id;
    /**
     * Each element carries its own type code, so this list may hold any mix of the three group
     * value kinds.
     */
    private List<DimensionGroupValueBean> value;
    private FilterBean filter;

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DimensionGroupValueBean> getValue() {
        return value;
    }

    public void setValue(List<DimensionGroupValueBean> value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FilterBean getFilter() {
        return filter;
    }

    public void setFilter(FilterBean filter) {
        this.filter = filter;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DimensionValueBean
                && AssistUtils.equals(fieldType, ((DimensionValueBean) o).fieldType)
                && AssistUtils.equals(name, ((DimensionValueBean) o).name)
                && AssistUtils.equals(transferName, ((DimensionValueBean) o).transferName)
                && AssistUtils.equals(id, ((DimensionValueBean) o).id)
                && AssistUtils.equals(value, ((DimensionValueBean) o).value)
                && AssistUtils.equals(filter, ((DimensionValueBean) o).filter);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fieldType, name, transferName, id, value, filter);
    }

    /**
     * Strings are immutable, so sharing them between the original and the copy is harmless, and
     * only the list and the filter go through BeanCloneUtils.
     */
    @Override
    public DimensionValueBean clone() {
        DimensionValueBean bean = new DimensionValueBean();
        bean.setFieldType(fieldType);
        bean.setName(name);
        bean.setTransferName(transferName);
        bean.setId(id);
        bean.setValue(BeanCloneUtils.cloneBeans(this.value));
        bean.setFilter(BeanCloneUtils.cloneBean(this.filter));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
