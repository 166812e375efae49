/*
 * Describes one entry of the missing-field list kept by GrammarCheckResultBean: its id, name and
 * type code, five boolean flags, and an int index. Every flag starts false. Equals, hashCode,
 * toString and clone each list all nine fields explicitly, so a new field must be added in each of
 * those four places to keep them consistent.
 */
package com.solberix.burger.api.bean.configuration.table.grammar;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.org.apache.commons.lang3.builder.ToStringBuilder;

public class MissFieldInfo implements Bean {
    /**
     * Together with fieldName it names the field; both stay null until set, since the class has
     * only the default constructor.
     */
    private String fieldId;
    private String fieldName; //业务表字段名
    private int fieldType; //类型枚举
    private boolean pathInvalid = false; //路径无效
    private boolean tableMiss = false; //父表没有维度
    private boolean tableConsanguinityOverLimit = false; //层级过多
    private boolean tableRedMark = false; //父表有红标
    /**
     * Unlike the other flags it carries no comment; it starts false like them and takes part in
     * equals, hashCode and clone.
     */
    private boolean fieldTypeChange = false;
    /**
     * Defaults to 0 when never set, so an unset index cannot be told apart from a real index of 0.
     */
    private int index;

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

    public boolean isFieldTypeChange() {
        return fieldTypeChange;
    }

    public void setFieldTypeChange(boolean fieldTypeChange) {
        this.fieldTypeChange = fieldTypeChange;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public boolean isTableMiss() {
        return tableMiss;
    }

    public void setTableMiss(boolean tableMiss) {
        this.tableMiss = tableMiss;
    }

    public boolean isTableConsanguinityOverLimit() {
        return tableConsanguinityOverLimit;
    }

    public void setTableConsanguinityOverLimit(boolean tableConsanguinityOverLimit) {
        this.tableConsanguinityOverLimit = tableConsanguinityOverLimit;
    }

    public boolean isTableRedMark() {
        return tableRedMark;
    }

    public void setTableRedMark(boolean tableRedMark) {
        this.tableRedMark = tableRedMark;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isPathInvalid() {
        return pathInvalid;
    }

    public void setPathInvalid(boolean pathInvalid) {
        this.pathInvalid = pathInvalid;
    }

    @Override
    public boolean equals(Object object) {
        // Compares the primitives first and the two strings last, using AssistUtils.equals for
        // every field; all nine fields must match.
        return object instanceof MissFieldInfo
                && AssistUtils.equals(this.fieldType, ((MissFieldInfo) object).fieldType)
                && AssistUtils.equals(this.pathInvalid, ((MissFieldInfo) object).pathInvalid)
                && AssistUtils.equals(this.tableMiss, ((MissFieldInfo) object).tableMiss)
                && AssistUtils.equals(this.tableConsanguinityOverLimit, ((MissFieldInfo) object).tableConsanguinityOverLimit)
                && AssistUtils.equals(this.tableRedMark, ((MissFieldInfo) object).tableRedMark)
                && AssistUtils.equals(this.fieldTypeChange, ((MissFieldInfo) object).fieldTypeChange)
                && AssistUtils.equals(this.index, ((MissFieldInfo) object).index)
                && AssistUtils.equals(this.fieldId, ((MissFieldInfo) object).fieldId)
                && AssistUtils.equals(this.fieldName, ((MissFieldInfo) object).fieldName);
    }

    @Override
    public int hashCode() {
        // Covers the same nine fields as equals, keeping equal objects at equal hash codes.
        return AssistUtils.hashCode(fieldId, fieldName, fieldType, pathInvalid
                , tableMiss, tableConsanguinityOverLimit, tableRedMark, fieldTypeChange, index);
    }

    @Override
    public String toString() {
        // Built by hand with ToStringBuilder rather than AssistUtils.toString, with each label
        // written as a literal, so renaming a field does not change its label here.
        return new ToStringBuilder(this)
                .append("fieldId", fieldId)
                .append("fieldName", fieldName)
                .append("fieldType", fieldType)
                .append("pathInvalid", pathInvalid)
                .append("tableMiss", tableMiss)
                .append("tableConsanguinityOverLimit", tableConsanguinityOverLimit)
                .append("tableRedMark", tableRedMark)
                .append("fieldTypeChange", fieldTypeChange)
                .append("index", index)
                .toString();
    }

    @Override
    public MissFieldInfo clone() {
        // Copies all nine fields through the setters; the two strings are immutable and shared,
        // and everything else is primitive, so the copy shares no mutable state with the original.
        MissFieldInfo config = new MissFieldInfo();
        config.setFieldId(this.fieldId);
        config.setFieldName(this.fieldName);
        config.setFieldType(this.fieldType);
        config.setPathInvalid(this.pathInvalid);
        config.setTableMiss(this.tableMiss);
        config.setTableConsanguinityOverLimit(this.tableConsanguinityOverLimit);
        config.setTableRedMark(this.tableRedMark);
        config.setFieldTypeChange(this.fieldTypeChange);
        config.setIndex(this.index);
        return config;
    }
}
