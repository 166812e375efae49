/*
 * Holds the settings of one ETL operator as a mutable bean: two field references, an int field
 * type, lists of shown fields and floors, a divide length, a field length kept as text, an
 * equal-length flag and a second int type code. Values enter and leave only through the paired
 * getters and setters. The equals, hashCode and clone methods each walk the same nine fields, so a
 * field added later must be added to all three, or equal beans may hash apart and clones may not
 * equal their source.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.basic.circulate;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class CirculateTwoFieldValue implements Bean {
    private String parentIdField;
    private String idField;
    private int fieldType;
    /**
     * The getter returns and the setter stores this very list object, so a caller that mutates it
     * changes this bean and its equals and hashCode results.
     */
    private List<String> showFields;
    private List<FloorItem> floors;
    private int divideLength;
    /**
     * Kept as a String, unlike the int divideLength, so it is compared as text in equals and
     * hashCode.
     */
    private String fieldLength;
    private boolean equalLength;
    private int type;

    public boolean isEqualLength() {
        return equalLength;
    }

    public void setEqualLength(boolean equalLength) {
        this.equalLength = equalLength;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParentIdField() {
        return parentIdField;
    }

    public void setParentIdField(String parentIdField) {
        this.parentIdField = parentIdField;
    }

    public String getIdField() {
        return idField;
    }

    public void setIdField(String idField) {
        this.idField = idField;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public List<String> getShowFields() {
        return showFields;
    }

    public void setShowFields(List<String> showFields) {
        this.showFields = showFields;
    }

    public List<FloorItem> getFloors() {
        return floors;
    }

    public void setFloors(List<FloorItem> floors) {
        this.floors = floors;
    }

    public int getDivideLength() {
        return divideLength;
    }

    public void setDivideLength(int divideLength) {
        this.divideLength = divideLength;
    }

    public String getFieldLength() {
        return fieldLength;
    }

    public void setFieldLength(String fieldLength) {
        this.fieldLength = fieldLength;
    }

    /**
     * Two beans are equal only when all nine fields match. The four primitive fields are compared
     * first, so a mismatch there ends the check before any string or list is compared.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof CirculateTwoFieldValue &&
                AssistUtils.equals(fieldType, ((CirculateTwoFieldValue) obj).fieldType) &&
                AssistUtils.equals(divideLength, ((CirculateTwoFieldValue) obj).divideLength) &&
                AssistUtils.equals(equalLength, ((CirculateTwoFieldValue) obj).equalLength) &&
                AssistUtils.equals(type, ((CirculateTwoFieldValue) obj).type) &&
                AssistUtils.equals(parentIdField, ((CirculateTwoFieldValue) obj).parentIdField) &&
                AssistUtils.equals(idField, ((CirculateTwoFieldValue) obj).idField) &&
                AssistUtils.equals(showFields, ((CirculateTwoFieldValue) obj).showFields) &&
                AssistUtils.equals(floors, ((CirculateTwoFieldValue) obj).floors) &&
                AssistUtils.equals(fieldLength, ((CirculateTwoFieldValue) obj).fieldLength);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(parentIdField, idField, fieldType, showFields, floors, divideLength, fieldLength, equalLength, type);
    }

    /**
     * Builds the copy through the setters. Primitives are copied by value and Strings share
     * immutable references. The two lists are passed through BeanCloneUtils.clone instead of being
     * assigned directly.
     */
    @Override
    public CirculateTwoFieldValue clone() {
        CirculateTwoFieldValue bean = new CirculateTwoFieldValue();
        bean.setFieldType(fieldType);
        bean.setDivideLength(divideLength);
        bean.setEqualLength(equalLength);
        bean.setType(type);
        bean.setParentIdField(parentIdField);
        bean.setIdField(idField);
        bean.setShowFields(BeanCloneUtils.clone(showFields));
        bean.setFloors(BeanCloneUtils.clone(floors));
        bean.setFieldLength(fieldLength);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
