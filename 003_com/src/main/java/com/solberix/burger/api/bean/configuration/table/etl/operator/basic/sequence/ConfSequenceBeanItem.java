/*
 * Describes one field of a sequence setting by id, name and an int type code, with value equality
 * over all three and a clone that copies them through the setters.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.basic.sequence;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ConfSequenceBeanItem implements Bean {
    /**
     * Fixed serial version id. Java serialization matches stored instances to the class by this
     * number, so changing it stops earlier serialized forms from being read back.
     */
    private static final long serialVersionUID = 7603680571840727566L;
    private String fieldId;
    private String fieldName;
    private int type;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ConfSequenceBeanItem &&
                AssistUtils.equals(fieldId, ((ConfSequenceBeanItem) obj).fieldId) &&
                AssistUtils.equals(fieldName, ((ConfSequenceBeanItem) obj).fieldName) &&
                AssistUtils.equals(type, ((ConfSequenceBeanItem) obj).type);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fieldId, fieldName, type);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The fields are two Strings and an int, so the copy shares nothing mutable with its source.
     */
    @Override
    public ConfSequenceBeanItem clone() {
        ConfSequenceBeanItem bean = new ConfSequenceBeanItem();
        bean.setFieldId(fieldId);
        bean.setFieldName(fieldName);
        bean.setType(type);
        return bean;
    }
}
