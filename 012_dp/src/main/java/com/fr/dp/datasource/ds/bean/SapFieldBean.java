/*
 * Holds one SAP field's metadata and its current and default values. The typeFDL label drives
 * conversion: getJdbcType looks it up in a fixed table, and toDialectMetaColumn builds a column
 * description from the field name and that code.
 */
package com.fr.dp.datasource.ds.bean;

import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class SapFieldBean {
    private String name;
    private String tableName;
    /**
     * sap 真实类型
     */
    private String type;
    private String typeSap;
    /**
     * Must match a key of SQL_TYPE_MAP exactly, case included, for getJdbcType to return a real
     * code. Any other label, or null, gives 0.
     */
    private String typeFDL;
    private Object value;
    private String description;
    private Object defaultValue;

    public SapFieldBean() {
    }

    private SapFieldBean(String name, String tableName, String type, String typeSap, String typeFDL, Object value, String description, Object defaultValue) {
        this.name = name;
        this.tableName = tableName;
        this.type = type;
        this.typeSap = typeSap;
        this.typeFDL = typeFDL;
        this.value = value;
        this.description = description;
        this.defaultValue = defaultValue;
    }

    /**
     * Creates a metadata-only field. typeSap, typeFDL, value and defaultValue stay null, so
     * getJdbcType returns 0 until typeFDL is set.
     */
    public static SapFieldBean ofMeta(String name, String tableName, String type) {
        SapFieldBean sapRfcField = new SapFieldBean();
        sapRfcField.setName(name);
        sapRfcField.setTableName(tableName);
        sapRfcField.setType(type);

        return sapRfcField;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeSap() {
        return typeSap;
    }

    public void setTypeSap(String typeSap) {
        this.typeSap = typeSap;
    }

    public String getTypeFDL() {
        return typeFDL;
    }

    public void setTypeFDL(String typeFDL) {
        this.typeFDL = typeFDL;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * For example, "Integer" returns Types.INTEGER, while "integer" or null finds no entry and
     * returns 0, the value of Types.NULL.
     */
    public int getJdbcType() {
        Integer type = SQL_TYPE_MAP.get(typeFDL);
        return type == null ? 0 : type;
    }

    /**
     * Number and BigNumber both map to DOUBLE, so the two labels yield the same JDBC code.
     */
    private static final Map<String, Integer> SQL_TYPE_MAP = new HashMap<String, Integer>() {{
        put("String", Types.VARCHAR);
        put("Number", Types.DOUBLE);
        put("BigNumber", Types.DOUBLE);
        put("Integer", Types.INTEGER);
        put("Date", Types.DATE);
    }};

    @Override
    public SapFieldBean clone() {
        return new SapFieldBean(name, tableName, type, typeSap, typeFDL, value, description, defaultValue);
    }

    /**
     * typeFDL is passed both as the type name and in the last position; the other literal
     * arguments are the same for every field.
     */
    public DialectMetaColumn toDialectMetaColumn() {
        return DialectMetaColumn.of(name, getJdbcType(), getTypeFDL(), "", 255, 0, getTypeFDL());
    }
}
