/*
 * Immutable bundle of inputs for Dialect.getColumnInformation: a connection, a result set, the SQL
 * text, two charset names and a flag for including column type names. The private constructor
 * means instances come only from Builder.build(), which copies the builder's current values into
 * final fields. Builder setters return the builder for chaining, unset fields stay null or false,
 * and build() can be called again after more setters to get a separate instance.
 */
package com.fr.data.core.db.dialect;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * 取结果集列信息的参数
 */
public class FetchColumnInformationParameter {

    private final Connection connection;
    private final ResultSet resultSet;
    private final String sql;
    private final String oriCharsetName;
    private final String newCharsetName;
    private final boolean withColumnTypeName;

    /**
     * Reads the builder's fields directly; changes made to the builder afterwards do not reach
     * this instance.
     */
    private FetchColumnInformationParameter(Builder builder) {
        this.connection = builder.connection;
        this.resultSet = builder.resultSet;
        this.sql = builder.sql;
        this.oriCharsetName = builder.oriCharsetName;
        this.newCharsetName = builder.newCharsetName;
        this.withColumnTypeName = builder.withColumnTypeName;
    }

    public Connection getConnection() {
        return connection;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public String getSql() {
        return sql;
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

    /**
     * Example: new Builder().connection(c).sql("SELECT 1").build() gives a parameter whose result
     * set and charset names are null and whose withColumnTypeName is false.
     */
    public static class Builder {
        private Connection connection;
        private ResultSet resultSet;
        private String sql;
        private String oriCharsetName;
        private String newCharsetName;
        private boolean withColumnTypeName;

        public Builder connection(Connection connection) {
            this.connection = connection;
            return this;
        }

        public Builder resultSet(ResultSet resultSet) {
            this.resultSet = resultSet;
            return this;
        }

        public Builder sql(String sql) {
            this.sql = sql;
            return this;
        }

        public Builder oriCharsetName(String oriCharsetName) {
            this.oriCharsetName = oriCharsetName;
            return this;
        }

        public Builder newCharsetName(String newCharsetName) {
            this.newCharsetName = newCharsetName;
            return this;
        }

        public Builder withColumnTypeName(boolean withColumnTypeName) {
            this.withColumnTypeName = withColumnTypeName;
            return this;
        }

        public FetchColumnInformationParameter build() {
            return new FetchColumnInformationParameter(this);
        }
    }
}
