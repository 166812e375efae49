/*
 * Describes one stored-procedure parameter through the same accessors as a table column, adding
 * its direction, position and a cursor flag. The of factory converts the raw JDBC direction code
 * into a ParamType. isInParam and isOutParam derive the data direction from that value.
 */
package com.fr.dp.datasource.meta;

import java.sql.DatabaseMetaData;

public class ProcedureMetaParam implements ColumnMetaInfo{
    // 参数名称
    private String name;
    // 参数类型，对应Types的值
    private int columnType;
    // 参数类型名称，实际的数据库类型名称
    private String columnTypeName;
    // 精度
    private int precision;
    // 小数点位数
    private int scale;
    // 参数数据类型：输入、输出、输入输出
    private ParamType paramType;
    // 参数位置，越小越靠前
    private int position;
    // 是否为输出cursor
    private boolean cursor;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getColumnType() {
        return columnType;
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    @Override
    public String getColumnTypeName() {
        return columnTypeName;
    }

    public void setColumnTypeName(String columnTypeName) {
        this.columnTypeName = columnTypeName;
    }

    @Override
    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    @Override
    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public ParamType getParamType() {
        return paramType;
    }

    public void setParamType(ParamType paramType) {
        this.paramType = paramType;
    }

    public boolean isCursor() {
        return cursor;
    }

    public void setCursor(boolean cursor) {
        this.cursor = cursor;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * INOUT counts as input here and as output in isOutParam; RESULT, RETURN and a null direction
     * count as neither.
     */
    public boolean isInParam(){
        return paramType == ParamType.IN || paramType == ParamType.INOUT;
    }

    public boolean isOutParam(){
        return paramType == ParamType.OUT || paramType == ParamType.INOUT;
    }

    /**
     * The cursor flag is not set and stays false; an unrecognised paramType code leaves the
     * direction null, so both direction checks return false.
     */
    public static ProcedureMetaParam of(String name, int columnType, String columnTypeName, int precision, int scale, int paramType, int position) {
        ProcedureMetaParam procedureMetaParam = new ProcedureMetaParam();
        procedureMetaParam.setName(name);
        procedureMetaParam.setColumnType(columnType);
        procedureMetaParam.setColumnTypeName(columnTypeName);
        procedureMetaParam.setPrecision(precision);
        procedureMetaParam.setScale(scale);
        procedureMetaParam.setParamType(ParamType.typeOf(paramType));
        procedureMetaParam.setPosition(position);
        return procedureMetaParam;
    }

    /**
     * Each constant holds the matching DatabaseMetaData procedureColumn code, which typeOf maps
     * back by scanning all constants in declaration order.
     */
    public enum ParamType{
        IN(DatabaseMetaData.procedureColumnIn),
        INOUT(DatabaseMetaData.procedureColumnInOut),
        RESULT(DatabaseMetaData.procedureColumnResult),
        OUT(DatabaseMetaData.procedureColumnOut),
        RETURN(DatabaseMetaData.procedureColumnReturn);

        int type;

        ParamType(int type){
            this.type = type;
        }

        public static ParamType typeOf(int type){
            for(ParamType paramType : ParamType.values()){
                if(type == paramType.type){
                    return paramType;
                }
            }
            // Codes outside the five constants, such as procedureColumnUnknown, yield null instead
            // of an exception.
            return null;
        }
    }
}
