/*
 * Base bean for filters on a single field, generic in the filter value type T that subclasses
 * provide. It holds an id, a field name, a field id, an int field type and a field formula. equals
 * and hashCode cover exactly these five, and copyTo writes them into a clone that the concrete
 * subclass creates in its own clone method.
 */
package com.solberix.burger.api.bean.configuration.auth.filter;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public abstract class AbstractAuthFieldFilterBean<T> implements AuthFilterBean<T> {
    private String id;
    /**
     * 筛选字段名
     */
    private String fieldName;
    /**
     * 筛选字段id
     */
    private String fieldId;
    /**
     * 字段类型
     */
    private int fieldIdType;
    /**
     * 字段表达式
     */
    private AuthFormulaBean fieldFormula;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public int getFieldIdType() {
        return fieldIdType;
    }

    public void setFieldIdType(int fieldIdType) {
        this.fieldIdType = fieldIdType;
    }

    public AuthFormulaBean getFieldFormula() {
        return fieldFormula;
    }

    public void setFieldFormula(AuthFormulaBean fieldFormula) {
        this.fieldFormula = fieldFormula;
    }

    @Override
    public boolean equals(Object o) {
        // The filter type and filter value take no part here; subclasses add their own values on
        // top of this check.
        return o instanceof AbstractAuthFieldFilterBean
                && fieldIdType == ((AbstractAuthFieldFilterBean) o).fieldIdType
                && AssistUtils.equals(id, ((AbstractAuthFieldFilterBean) o).id)
                && AssistUtils.equals(fieldName, ((AbstractAuthFieldFilterBean) o).fieldName)
                && AssistUtils.equals(fieldId, ((AbstractAuthFieldFilterBean) o).fieldId)
                && AssistUtils.equals(fieldFormula, ((AbstractAuthFieldFilterBean) o).fieldFormula);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal beans hash alike.
        return AssistUtils.hashCode(id, fieldName, fieldId, fieldIdType, fieldFormula);
    }

    @Override
    public abstract AbstractAuthFieldFilterBean clone();

    protected void copyTo(AbstractAuthFieldFilterBean clone) {
        clone.setId(id);
        clone.setFieldId(fieldId);
        clone.setFieldName(fieldName);
        // Strings and the int are immutable, so only the formula bean goes through
        // BeanCloneUtils.cloneBean.
        clone.setFieldFormula(BeanCloneUtils.cloneBean(fieldFormula));
        clone.setFieldIdType(fieldIdType);
    }
}
