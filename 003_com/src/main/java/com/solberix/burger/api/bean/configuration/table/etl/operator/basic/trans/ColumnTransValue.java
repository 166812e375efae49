/*
 * Groups a column conversion: the field it follows, a field id, an int select-all code, and two
 * lists of ColumnInitalItem, one for initial fields and one for values. The lists are stored and
 * returned by reference, so a caller editing a returned list edits this bean. The equals, hashCode
 * and clone methods each cover all five fields.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.basic.trans;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ColumnTransValue implements Bean {
    private String accordingField;
    private String fieldId;
    private List<ColumnInitalItem> initialFields;
    /**
     * An int, not a boolean. The shown code reads and writes it without any range check.
     */
    private int allSelect;
    private List<ColumnInitalItem> values;

    public String getAccordingField() {
        return accordingField;
    }

    public void setAccordingField(String accordingField) {
        this.accordingField = accordingField;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public List<ColumnInitalItem> getInitialFields() {
        return initialFields;
    }

    public void setInitialFields(List<ColumnInitalItem> initialFields) {
        this.initialFields = initialFields;
    }

    public int getAllSelect() {
        return allSelect;
    }

    public void setAllSelect(int allSelect) {
        this.allSelect = allSelect;
    }

    public List<ColumnInitalItem> getValues() {
        return values;
    }

    public void setValues(List<ColumnInitalItem> values) {
        this.values = values;
    }

    /**
     * The int is compared first; the two lists are then compared after the strings, so their
     * element comparison runs only when every scalar field already matches.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ColumnTransValue &&
                AssistUtils.equals(allSelect, ((ColumnTransValue) obj).allSelect) &&
                AssistUtils.equals(accordingField, ((ColumnTransValue) obj).accordingField) &&
                AssistUtils.equals(fieldId, ((ColumnTransValue) obj).fieldId) &&
                AssistUtils.equals(initialFields, ((ColumnTransValue) obj).initialFields) &&
                AssistUtils.equals(values, ((ColumnTransValue) obj).values);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(accordingField, fieldId, initialFields, allSelect, values);
    }

    /**
     * Unlike CirculateTwoFieldValue, which uses BeanCloneUtils.clone, this method passes both item
     * lists through BeanCloneUtils.cloneBeans instead of assigning the source's list references.
     * The three scalar fields are copied directly.
     */
    @Override
    public ColumnTransValue clone() {
        ColumnTransValue bean = new ColumnTransValue();
        bean.setAccordingField(accordingField);
        bean.setAllSelect(allSelect);
        bean.setFieldId(fieldId);
        bean.setInitialFields(BeanCloneUtils.cloneBeans(initialFields));
        bean.setValues(BeanCloneUtils.cloneBeans(values));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
