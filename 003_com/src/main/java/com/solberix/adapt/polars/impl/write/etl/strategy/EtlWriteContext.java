/*
 * Carries the inputs of one ETL write: the SQL text, a table-to-view map, a table-to-schema map
 * and a set of source view names. AbstractEngineStrategy reads the SQL and, when it is not blank,
 * serializes the view map into the task parameter spark.sql.view.mapping. The schema map and view
 * set are only stored and returned here. The fields keep the references passed in, so later
 * changes to those maps or sets show through the getters.
 */
package com.solberix.adapt.polars.impl.write.etl.strategy;

import java.util.Map;
import java.util.Set;

public class EtlWriteContext {
    private String sql;
    private Map<String, String> tableViewMapping;
    private Map<String, String> tableSchemaMapping;

    private Set<String> sourceViewSet;


    public EtlWriteContext(String sql, Map<String, String> tableViewMapping, Map<String, String> tableSchemaMapping, Set<String> sourceViewSet) {
        this.sql = sql;
        this.tableViewMapping = tableViewMapping;
        this.tableSchemaMapping = tableSchemaMapping;
        this.sourceViewSet = sourceViewSet;
    }

    public String getSql() {
        return sql;
    }

    /**
     * Only sql and tableViewMapping have setters, so only these two can change after construction.
     */
    public void setSql(String sql) {
        this.sql = sql;
    }

    public Map<String, String> getTableViewMapping() {
        return tableViewMapping;
    }

    public Map<String, String> getTableSchemaMapping() {
        return tableSchemaMapping;
    }

    public Set<String> getSourceViewSet() {
        return sourceViewSet;
    }

    public void setTableViewMapping(Map<String, String> tableViewMapping) {
        this.tableViewMapping = tableViewMapping;
    }

    /**
     * Setters may be called in any order; any field left unset reaches the constructor as null.
     */
    public static class Builder {
        private String sql;
        private Map<String, String> tableViewMapping;
        private Map<String, String> tableSchemaMapping;
        private Set<String> sourceViewSet;

        public Builder() {
        }

        public Builder sql(String sql) {
            this.sql = sql;
            return this;
        }

        public Builder tableViewMapping(Map<String, String> tableViewMapping) {
            this.tableViewMapping = tableViewMapping;
            return this;
        }

        public Builder tableSchemaMapping(Map<String, String> tableSchemaMapping) {
            this.tableSchemaMapping = tableSchemaMapping;
            return this;
        }

        public EtlWriteContext build() {
            return new EtlWriteContext(sql, tableViewMapping, tableSchemaMapping, sourceViewSet);
        }

        public Builder sourceViewSet(Set<String> sourceViewSet) {
            this.sourceViewSet = sourceViewSet;
            return this;
        }
    }
}
