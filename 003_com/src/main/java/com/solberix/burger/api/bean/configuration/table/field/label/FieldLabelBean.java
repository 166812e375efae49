/*
 * Ties a label string to a field id; the bean can be filled through the two-argument constructor
 * or through setters, and equality, hash and copy use both values.
 */
package com.solberix.burger.api.bean.configuration.table.field.label;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * A label attached to one field of a table.
 */
public class FieldLabelBean implements Bean {

    private String fieldId;

    private String label;

    /**
     * Leaves both fields null until the setters are called.
     */
    public FieldLabelBean() {
    }

    public FieldLabelBean(String fieldId, String label) {
        this.fieldId = fieldId;
        this.label = label;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Written as one expression: the instanceof test runs first, so the casts after it can never
     * fail, and a null argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FieldLabelBean
                && AssistUtils.equals(fieldId, ((FieldLabelBean) o).fieldId)
                && AssistUtils.equals(label, ((FieldLabelBean) o).label);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fieldId, label);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Reuses the two-argument constructor to make the copy.
     */
    @Override
    public FieldLabelBean clone() {
        return new FieldLabelBean(fieldId, label);
    }
}
