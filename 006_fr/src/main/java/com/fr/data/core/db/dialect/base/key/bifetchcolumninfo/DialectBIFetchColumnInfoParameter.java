/*
 * Immutable holder of the inputs for reading result-set column information. The default and ArgoDB
 * executors read the result set's metadata, both charset names and the type-name flag. Values are
 * stored as given, without checks or copies, so the result set must still be open when an executor
 * reads its metadata.
 */
package com.fr.data.core.db.dialect.base.key.bifetchcolumninfo;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * 取结果集列信息的参数
 */
public class DialectBIFetchColumnInfoParameter {

    private final Connection connection;
    private final ResultSet resultSet;
    /**
     * The original and new charset names are passed on to DialectUtils in this order, together
     * with the withColumnTypeName flag.
     */
    private final String oriCharsetName;
    private final String newCharsetName;
    private final boolean withColumnTypeName;

    public DialectBIFetchColumnInfoParameter(Connection connection, ResultSet resultSet, String oriCharsetName, String newCharsetName, boolean withColumnTypeName) {
        this.connection = connection;
        this.resultSet = resultSet;
        this.oriCharsetName = oriCharsetName;
        this.newCharsetName = newCharsetName;
        this.withColumnTypeName = withColumnTypeName;
    }

    public Connection getConnection() {
        return connection;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public String getOriCharsetName() {
        return oriCharsetName;
    }

    public String getNewCharsetName() {
        return newCharsetName;
    }

    public boolean isWithColumnTypeName() {
        return withColumnTypeName;
    }
}
