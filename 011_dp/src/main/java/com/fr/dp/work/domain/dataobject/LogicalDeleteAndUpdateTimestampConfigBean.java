/*
 * Mutable holder for the default column name and dialect type name used for two extra columns, a
 * logical-delete marker and an update timestamp, as returned by the service's default-config
 * lookup for a table name.
 */
package com.fr.dp.work.domain.dataobject;

public class LogicalDeleteAndUpdateTimestampConfigBean {

    /**
     * Each column is described by a name plus a dialect type name string; all four fields start
     * null until set.
     */
    private String defaultLogicalDeleteColumnName;
    private String defaultLogicalDeleteDialectTypeName;
    private String defaultUpdateTimestampColumnName;
    private String defaultUpdateTimestampDialectTypeName;

    public String getDefaultLogicalDeleteColumnName() {
        return defaultLogicalDeleteColumnName;
    }

    public void setDefaultLogicalDeleteColumnName(String defaultLogicalDeleteColumnName) {
        this.defaultLogicalDeleteColumnName = defaultLogicalDeleteColumnName;
    }

    public String getDefaultLogicalDeleteDialectTypeName() {
        return defaultLogicalDeleteDialectTypeName;
    }

    public void setDefaultLogicalDeleteDialectTypeName(String defaultLogicalDeleteDialectTypeName) {
        this.defaultLogicalDeleteDialectTypeName = defaultLogicalDeleteDialectTypeName;
    }

    public String getDefaultUpdateTimestampColumnName() {
        return defaultUpdateTimestampColumnName;
    }

    public void setDefaultUpdateTimestampColumnName(String defaultUpdateTimestampColumnName) {
        this.defaultUpdateTimestampColumnName = defaultUpdateTimestampColumnName;
    }

    public String getDefaultUpdateTimestampDialectTypeName() {
        return defaultUpdateTimestampDialectTypeName;
    }

    public void setDefaultUpdateTimestampDialectTypeName(String defaultUpdateTimestampDialectTypeName) {
        this.defaultUpdateTimestampDialectTypeName = defaultUpdateTimestampDialectTypeName;
    }
}
