/*
 * Describes one SAP function field (name, owning table, SAP and FDL type names, value, description
 * and default) and maps it to a JDBC-typed column description. Three factories fill it for
 * different uses: ofMeta for name and type only, ofData for a field carrying a value, and
 * ofOutputField for a column treated as a string. getJdbcType looks the FDL type name up in
 * SQL_TYPE_MAP, and sapFieldToDPColumnMeta passes that code into DialectMetaColumn.
 */
package com.fr.dp.datasource.connection.bean;

import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class SapErpField {

    private String name;
    private String tableName;
    private String type;
    private String typeSap;
    private String typeFDL;
    private Object value;
    private String description;
    private Object defaultValue;

    public SapErpField(){

    }

    private SapErpField(String name, String tableName, String type, String typeSap, String typeFDL, Object value, String description, Object defaultValue){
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
     * Leaves typeSap, typeFDL, value, description and default null, so a field built here gets
     * JDBC type 0 from getJdbcType.
     */
    public static SapErpField ofMeta(String name, String type){
        SapErpField sapErpField = new SapErpField();
        sapErpField.setName(name);
        sapErpField.setTableName("");
        sapErpField.setType(type);
        return sapErpField;
    }

    
    public static SapErpField ofData(String name, String tableName, String type, String typeSap, String typeFDL, Object value){
        return new SapErpField(name, tableName, type, typeSap, typeFDL, value, "", "");
    }

    
    /**
     * Types every name as a string. typeFDL "String" maps to Types.VARCHAR, so a column built this
     * way always reports VARCHAR.
     */
    public static SapErpField ofOutputField(String columnName){
        return new SapErpField(columnName, "", "STRING", "STRING","String", "", "", "");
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
     * A typeFDL absent from SQL_TYPE_MAP, or a null one, gives 0. For example, "Date" gives
     * Types.TIMESTAMP and "Long" gives 0.
     */
    public int getJdbcType(){
        Integer type = SQL_TYPE_MAP.get(typeFDL);
        return type == null ? 0 : type;
    }

    /**
     * Keys must match typeFDL exactly, case included. Number and BigDecimal share the literal code
     * 8 rather than a named constant.
     */
    private static final Map<String, Integer> SQL_TYPE_MAP = new HashMap<String, Integer>(){{
        put("String", Types.VARCHAR);
        put("byte[]", Types.BINARY);
        put("Integer", Types.INTEGER);
        put("Double", Types.DOUBLE);
        put("JSONString", Types.LONGNVARCHAR);
        put("Number", 8);
        put("BigDecimal", 8);
        put("Date", Types.TIMESTAMP);
    }};

    /**
     * Passes the FDL type name both as the type name and as the last argument, with the fixed
     * values "", 255 and 0 for the rest.
     */
    public DialectMetaColumn sapFieldToDPColumnMeta() {
        return DialectMetaColumn.of(getName(), getJdbcType(), getTypeFDL(), "", 255, 0, getTypeFDL());
    }
}
