/*
 * Reports a field that matched none of the column metadata names, and keeps both values so
 * handlers can inspect them.
 */
package com.solberix.exception;

import java.util.List;

/**
 * @Description :列表的metaColumnName和数据库实际字段名无法匹配
 * 数据同步-missing databasecolumn metadata
 */
public class DatabaseColumnException extends EngineException {

    private String fieldName;
    private List<String> metaNames;

    public String getFieldName() {
        return fieldName;
    }

    public List<String> getMetaNames() {
        return metaNames;
    }

    /**
     * msg runs before the fields are assigned because super must come first, so it reads only the
     * parameters.
     */
    public DatabaseColumnException(String fieldName, List<String> metaNames) {
        super(msg(fieldName, metaNames));
        this.fieldName = fieldName;
        this.metaNames = metaNames;
    }

    /**
     * metaNames must be non-null because toString is called on it; field a with [b, c] gives "...
     * field: a, column info: [b, c]".
     */
    private static String msg(String fieldName, List<String> metaNames) {
        return String.format("field cannot match column info, field: %s, column info: %s", fieldName, metaNames.toString());
    }
}
