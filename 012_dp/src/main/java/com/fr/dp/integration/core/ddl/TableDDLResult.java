/*
 * Table-level DDLResult for a dropped or renamed source table. Each factory fixes the result type:
 * CONTINUE for a drop and RENAME_AS_DROP for a rename. The table name before the change is stored
 * as the base class's sourceTableFullName, so getBeforeTableName returns it. The name after a
 * rename is kept separately.
 */
package com.fr.dp.integration.core.ddl;

import com.fr.locale.InterProviderFactory;

/**
 * @Description: 表变更结果
 */
public class TableDDLResult extends DDLResult {
    /**
     * Always null for drop results, because ofDropTable passes null for it.
     */
    private final String afterTableName;

    private TableDDLResult(ChangeType changeType, ResultType resultType, boolean changeConfig, String sourceBeforeTableName, String sourceAfterTableName, String targetTableFullName) {
        super(sourceBeforeTableName, targetTableFullName, changeType, resultType, changeConfig);
        this.afterTableName = sourceAfterTableName;
    }

    public String getBeforeTableName() {
        return getSourceTableFullName();
    }

    public String getAfterTableName() {
        return afterTableName;
    }


    public static TableDDLResult ofDropTable(String beforeTableName, String targetTableFullName, boolean changeConfig) {
        return new TableDDLResult(ChangeType.DROP_TABLE, ResultType.CONTINUE, changeConfig, beforeTableName, null, targetTableFullName);
    }

    public static TableDDLResult ofRenameTable(String sourceBeforeTableName, String sourceAfterTableName, String targetTableFullName, boolean changeConfig) {
        return new TableDDLResult(ChangeType.RENAME_TABLE, ResultType.RENAME_AS_DROP, changeConfig, sourceBeforeTableName, sourceAfterTableName, targetTableFullName);
    }

    @Override
    public String changedNotify() {
        // A drop has no new name, so its message is resolved without arguments. The rename branch
        // fills the message with afterTableName.
        if (getChangeType() == ChangeType.DROP_TABLE) {
            return InterProviderFactory.getProvider().getLocText(getChangeType().getNotifyLocaleKey());
        } else {
            return InterProviderFactory.getProvider().getLocText(getChangeType().getNotifyLocaleKey(), new String[]{afterTableName});
        }
    }
}
