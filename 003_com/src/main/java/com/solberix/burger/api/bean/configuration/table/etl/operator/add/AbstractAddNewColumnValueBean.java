/*
 * Supplies the name, field id and text shared by each new-column value bean, plus equality and
 * hashing that fold in the subclass's getType code. Subclasses implement getType, accept and
 * clone, and call cloneValueTo from clone to copy the shared fields.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public abstract class AbstractAddNewColumnValueBean implements AddNewColumnValueBean{
    private String name;
    private String fieldId;
    private String text;
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getFieldId() {
        return fieldId;
    }

    @Override
    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    @Override
    public boolean equals(Object o) {
        // Because getType() is compared, two beans with the same name, field id and text but
        // different type codes are unequal; hashCode uses the same four values so equal beans hash
        // alike.
        return  o instanceof AbstractAddNewColumnValueBean
                && AssistUtils.equals(getType(), ((AbstractAddNewColumnValueBean) o).getType())
                && AssistUtils.equals(name, ((AbstractAddNewColumnValueBean) o).name)
                && AssistUtils.equals(fieldId, ((AbstractAddNewColumnValueBean) o).fieldId)
                && AssistUtils.equals(text, ((AbstractAddNewColumnValueBean) o).text);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(getType(), name, fieldId, text);
    }

    @Override
    public abstract Bean clone();

    /**
     * Returns the same object it was given, so a subclass can keep filling it after the shared
     * fields are set.
     */
    protected AbstractAddNewColumnValueBean cloneValueTo(AbstractAddNewColumnValueBean clone){
        clone.setFieldId(this.fieldId);
        clone.setName(this.name);
        clone.setText(this.text);
        return clone;
    }
}
