/*
 * Serializable setting for one field: its name, an alias and whether it is used. Two factories fix
 * the used flag, setters allow later edits, and equals and hashCode both cover all three values.
 */
package com.solberix.impl.operator.fieldsetting;

import com.fr.stable.AssistUtils;

import java.io.Serializable;

public class SettingField implements Serializable{
    private String fieldName;
    private String alias;
    private boolean isUsed;
    public SettingField(String fieldName, String alias, boolean isUsed) {
        this.fieldName = fieldName;
        this.alias = alias;
        this.isUsed = isUsed;
    }

    /**
     * Shortcut for the constructor with isUsed true; createNotUsed below passes false.
     */
    public static SettingField createUsed(String fieldName, String alias){
        return new SettingField(fieldName,alias,true);
    }

    public static SettingField createNotUsed(String fieldName, String alias){
       return new SettingField(fieldName,alias,false);
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isUsed() {
        return isUsed;
    }

    /**
     * This and the other setters change values that hashCode reads, so an instance already held as
     * a hash key must not be edited.
     */
    public void setUsed(boolean used) {
        isUsed = used;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SettingField
                && AssistUtils.equals(isUsed, ((SettingField) o).isUsed)
                && AssistUtils.equals(fieldName, ((SettingField) o).fieldName)
                && AssistUtils.equals(alias, ((SettingField) o).alias);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fieldName, alias, isUsed);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
