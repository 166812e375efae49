/*
 * Plain bean of per-table settings for a target table, filled by JSON parsing of the job's
 * tableExtraConfig string in the relational consumer. Its column names are the ones the generated
 * maintenance statements actually use, so they can differ from the built-in enum names.
 */
package com.fr.dp.integration.core.util;

import com.fr.dp.general.domain.entities.bean.CaseRule;

/**
 * 目标表 其他配置
 */
public class TableExtraConfig {

    private CaseRule caseRule;

    /**
     * Read to build the logical delete backfill and as the condition column when the timestamp
     * update is limited to rows not deleted.
     */
    private String logicalDeleteColumnName;

    /**
     * Held as text, unlike the enum, which derives type names from its fixed metadata through the
     * dialect.
     */
    private String logicalDeleteColumnDialectTypeName;

    /**
     * Column that the timestamp statements set to the dialect's UTC millisecond expression.
     */
    private String updateTimestampColumnName;

    private String updateTimestampDialectTypeName;

    /**
     * Column compared with the quoted full source table name when deleting the rows of one source
     * table.
     */
    private String sourceSchemaTableColumnName;

    private String sourceSchemaTableDialectTypeName;

    private String tableType;

    /**
     * Declared as Object with package access, so callers must know the concrete type and cast it
     * themselves.
     */
    Object partitionConfig;

    /**
     * Untyped like partitionConfig; the caller decides how to interpret it.
     */
    Object distributeConfig;

    public CaseRule getCaseRule() {
        return caseRule;
    }

    public void setCaseRule(CaseRule caseRule) {
        this.caseRule = caseRule;
    }

    public String getLogicalDeleteColumnName() {
        return logicalDeleteColumnName;
    }

    public void setLogicalDeleteColumnName(String logicalDeleteColumnName) {
        this.logicalDeleteColumnName = logicalDeleteColumnName;
    }

    public String getLogicalDeleteColumnDialectTypeName() {
        return logicalDeleteColumnDialectTypeName;
    }

    public void setLogicalDeleteColumnDialectTypeName(String logicalDeleteColumnDialectTypeName) {
        this.logicalDeleteColumnDialectTypeName = logicalDeleteColumnDialectTypeName;
    }

    public String getUpdateTimestampColumnName() {
        return updateTimestampColumnName;
    }

    public void setUpdateTimestampColumnName(String updateTimestampColumnName) {
        this.updateTimestampColumnName = updateTimestampColumnName;
    }

    public String getUpdateTimestampDialectTypeName() {
        return updateTimestampDialectTypeName;
    }

    public void setUpdateTimestampDialectTypeName(String updateTimestampDialectTypeName) {
        this.updateTimestampDialectTypeName = updateTimestampDialectTypeName;
    }

    public String getSourceSchemaTableColumnName() {
        return sourceSchemaTableColumnName;
    }

    public void setSourceSchemaTableColumnName(String sourceSchemaTableColumnName) {
        this.sourceSchemaTableColumnName = sourceSchemaTableColumnName;
    }

    public String getSourceSchemaTableDialectTypeName() {
        return sourceSchemaTableDialectTypeName;
    }

    public void setSourceSchemaTableDialectTypeName(String sourceSchemaTableDialectTypeName) {
        this.sourceSchemaTableDialectTypeName = sourceSchemaTableDialectTypeName;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public Object getPartitionConfig() {
        return partitionConfig;
    }

    public void setPartitionConfig(Object partitionConfig) {
        this.partitionConfig = partitionConfig;
    }

    public Object getDistributeConfig() {
        return distributeConfig;
    }

    public void setDistributeConfig(Object distributeConfig) {
        this.distributeConfig = distributeConfig;
    }
}
