/*
 * Common base for filter beans holding an id, a field id, a target table id and a head-filter
 * flag. equals and hashCode compare those four plus getFilterType(), but not getFilterValue(), so
 * two filters that differ only in value are equal here. A subclass implements clone() by creating
 * its own instance and passing it to cloneValueTo, which fills the shared fields.
 */
package com.solberix.foundation.api.bean.filter;

import com.fr.stable.AssistUtils;

public abstract class AbstractFilterBean<T> implements FilterBean{
    private String id;
    private String fieldId;
    private String targetId;
    /**
     * 头过滤器
     */
    private boolean headFilter;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public abstract T getFilterValue();

    public boolean isHeadFilter() {
        return headFilter;
    }

    public void setHeadFilter(boolean headFilter) {
        this.headFilter = headFilter;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof accepts any subclass, so two beans of different classes are equal when their
        // getFilterType() results and all four fields match.
        return o instanceof AbstractFilterBean &&
                AssistUtils.equals(this.getFilterType(), ((AbstractFilterBean) o).getFilterType()) &&
                AssistUtils.equals(this.fieldId, ((AbstractFilterBean) o).fieldId) &&
                AssistUtils.equals(this.id, ((AbstractFilterBean) o).id) &&
                AssistUtils.equals(this.targetId, ((AbstractFilterBean) o).targetId) &&
                AssistUtils.equals(this.headFilter, ((AbstractFilterBean) o).headFilter);
    }

    @Override
    public int hashCode() {
        // Uses exactly the inputs equals compares, so equal filters hash alike.
        return AssistUtils.hashCode(this.getFilterType(), this.fieldId, this.id, this.targetId, this.headFilter);
    }

    @Override
    public abstract AbstractFilterBean clone();

    /**
     * Copies only the four shared fields and returns the same object it was given, so a subclass
     * clone() can chain it. The filter value is left for the subclass to copy.
     */
    protected AbstractFilterBean cloneValueTo(AbstractFilterBean clone) {
        clone.setFieldId(this.fieldId);
        clone.setId(this.id);
        clone.setTargetId(this.targetId);
        clone.setHeadFilter(this.headFilter);
        return clone;
    }

}
