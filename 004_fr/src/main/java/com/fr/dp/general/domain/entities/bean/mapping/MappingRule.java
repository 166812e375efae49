/*
 * Holds one named rule that maps column types from a source datasource to a destination
 * datasource. It lists the destination connections the rule covers and keeps its field mappings in
 * order. AutoCreateTableMappingCache parses the rule from stored JSON config and indexes it by
 * config id and under each (connection, srcDatasource) pair. Both lists are stored exactly as
 * passed, with no copy made, so a later change to the caller's list shows up here.
 */
package com.fr.dp.general.domain.entities.bean.mapping;

import java.util.List;

public class MappingRule {
    public static final String TYPE = "AUTO_CREATE_TABLE_MAPPING";

    private String name;
    private String srcDatasource;
    private String dstDatasource;
    /**
     * Must be non-null once the cache sees the rule, because the cache iterates it. The rule is
     * registered under each name in it together with srcDatasource.
     */
    private List<String> dstConnectionNames;
    /**
     * matches is evaluated per entry of this list.
     */
    private List<FieldMapping> fieldMappings;

    public MappingRule() {
    }

    public MappingRule(String name,
                       String srcDatasource,
                       String dstDatasource,
                       List<String> dstConnectionNames,
                       List<FieldMapping> fieldMappings) {
        this.name = name;
        this.srcDatasource = srcDatasource;
        this.dstDatasource = dstDatasource;
        this.dstConnectionNames = dstConnectionNames;
        this.fieldMappings = fieldMappings;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSrcDatasource() {
        return srcDatasource;
    }

    public void setSrcDatasource(String srcDatasource) {
        this.srcDatasource = srcDatasource;
    }

    public String getDstDatasource() {
        return dstDatasource;
    }

    public void setDstDatasource(String dstDatasource) {
        this.dstDatasource = dstDatasource;
    }

    public List<String> getDstConnectionNames() {
        return dstConnectionNames;
    }

    public void setDstConnectionNames(List<String> dstConnectionNames) {
        this.dstConnectionNames = dstConnectionNames;
    }

    public List<FieldMapping> getFieldMappings() {
        return fieldMappings;
    }

    public void setFieldMappings(List<FieldMapping> fieldMappings) {
        this.fieldMappings = fieldMappings;
    }


}
