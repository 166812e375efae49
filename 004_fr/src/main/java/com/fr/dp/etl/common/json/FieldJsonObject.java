/*
 * Leaf node of the JSON model that names a field and keeps a ValueType as its format; it reports
 * type FIELD.
 */
package com.fr.dp.etl.common.json;

public class FieldJsonObject extends AbstractJson {

    private String fieldName;

    private ValueType format;

    public FieldJsonObject() {
    }

    /**
     * Both values are stored as given, including nulls, and can be replaced later through the
     * setters.
     */
    public FieldJsonObject(String fieldName, ValueType format) {
        this.fieldName = fieldName;
        this.format = format;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public ValueType getFormat() {
        return format;
    }

    public void setFormat(ValueType format) {
        this.format = format;
    }

    @Override
    public JsonObjectType getType() {
        return JsonObjectType.FIELD;
    }
}
