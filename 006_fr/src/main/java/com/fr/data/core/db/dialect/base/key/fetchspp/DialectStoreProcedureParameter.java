/*
 * Bundles the open connection, the procedure name and charset, and the procedure text and return
 * type into one value. The same value is shared by executors that fetch a procedure's content and
 * those that parse its parameter declarations; each reads only what it needs and may ignore all of
 * it.
 */
package com.fr.data.core.db.dialect.base.key.fetchspp;

import java.sql.Connection;

/**
 * 取存储过程内容或参数声明的参数
 */
public class DialectStoreProcedureParameter {

    private final Connection connection;
    private final String procedureName;
    private final String charset;
    private final String text;
    private final String returnType;

    /**
     * Every field is set once here and never changed, so one instance can be passed between
     * several executors.
     */
    public DialectStoreProcedureParameter(Connection connection, String procedureName, String charset, String text, String returnType) {
        this.connection = connection;
        this.procedureName = procedureName;
        this.charset = charset;
        this.text = text;
        this.returnType = returnType;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public String getCharset() {
        return charset;
    }

    public String getText() {
        return text;
    }

    public String getReturnType() {
        return returnType;
    }
}
