package com.solberix.common.api.datasource;

import com.solberix.common.api.structure.table.parameter.ParameterInfo;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * What importing a database table found out: the schema, the SQL and its parameters. A part that
 * is null was not found.
 */
public class DatabaseTableImportResult {
    private String schema;
    private String sql;
    private List<ParameterInfo> parameterInfos;

    public String getSchema() {
        return schema;
    }

    public DatabaseTableImportResult setSchema(String schema) {
        this.schema = schema;
        return this;
    }

    public String getSql() {
        return sql;
    }

    public DatabaseTableImportResult setSql(String sql) {
        this.sql = sql;
        return this;
    }

    public List<ParameterInfo> getParameterInfos() {
        return parameterInfos;
    }

    public DatabaseTableImportResult setParameterInfos(List<ParameterInfo> parameterInfos) {
        this.parameterInfos = parameterInfos;
        return this;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
