/*
 * Describes the outcome of a column change (add, drop or change) as a DDLResult that also keeps
 * the source and target DialectMetaColumn. Instances come only from the static factories, and each
 * factory fixes the ChangeType. The add and change factories take the ResultType from the caller.
 * The drop factories fix it to CONTINUE_NULL or FAILED. changedNotify fills the change type's
 * notify message with the source column's name.
 */
package com.fr.dp.integration.core.ddl;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.locale.InterProviderFactory;

/**
 * @Description: 字段变更结果
 */
public class ColumnDDLResult extends DDLResult {
    private final DialectMetaColumn sourceColumn;
    private final DialectMetaColumn targetColumn;

    /**
     * Private, so every instance gets its ChangeType from one of the factory methods below.
     */
    private ColumnDDLResult(String sourceTableFullName, String targetTableFullName, ChangeType changeType, ResultType resultType, boolean changeConfig, DialectMetaColumn sourceColumn, DialectMetaColumn targetColumn) {
        super(sourceTableFullName, targetTableFullName, changeType, resultType, changeConfig);
        this.sourceColumn = sourceColumn;
        this.targetColumn = targetColumn;
    }

    public DialectMetaColumn getSourceColumn() {
        return sourceColumn;
    }

    public DialectMetaColumn getTargetColumn() {
        return targetColumn;
    }

    /**
     * ofAddColumn and ofAddColumnFailed build identical objects. Whether the result reads as
     * success or failure depends only on the resultType argument, for example ResultType.FAILED.
     */
    public static ColumnDDLResult ofAddColumn(String sourceTableFullName, String targetTableFullName,
                                              ResultType resultType, boolean changeConfig, DialectMetaColumn sourceColumn,
                                              DialectMetaColumn targetColumn) {
        return new ColumnDDLResult(sourceTableFullName, targetTableFullName, ChangeType.ADD_COLUMN, resultType, changeConfig, sourceColumn, targetColumn);
    }

    public static ColumnDDLResult ofAddColumnFailed(String sourceTableFullName, String targetTableFullName,
                                                    ResultType resultType, boolean changeConfig, DialectMetaColumn sourceColumn,
                                                    DialectMetaColumn targetColumn) {
        return new ColumnDDLResult(sourceTableFullName, targetTableFullName, ChangeType.ADD_COLUMN, resultType, changeConfig, sourceColumn, targetColumn);
    }

    /**
     * A drop built here is always recorded as CONTINUE_NULL, so resultNotify shows that outcome's
     * message rather than the SUCCESS one.
     */
    public static ColumnDDLResult ofDropColumn(String sourceTableFullName, String targetTableFullName,
                                               boolean changeConfig, DialectMetaColumn sourceColumn,
                                               DialectMetaColumn targetColumn) {
        return new ColumnDDLResult(sourceTableFullName, targetTableFullName, ChangeType.DROP_COLUMN, ResultType.CONTINUE_NULL, changeConfig, sourceColumn, targetColumn);
    }

    /**
     * Fixes the result to FAILED; changeConfig and both columns still come from the caller.
     */
    public static ColumnDDLResult ofDropColumnFailed(String sourceTableFullName, String targetTableFullName,
                                                     boolean changeConfig, DialectMetaColumn sourceColumn,
                                                     DialectMetaColumn targetColumn) {
        return new ColumnDDLResult(sourceTableFullName, targetTableFullName, ChangeType.DROP_COLUMN, ResultType.FAILED, changeConfig, sourceColumn, targetColumn);
    }

    /**
     * As with the add factories, the normal and failed change variants differ only in name. The
     * caller's ResultType decides the outcome.
     */
    public static ColumnDDLResult ofChangeColumn(String sourceTableFullName, String targetTableFullName,
                                                 ResultType resultType, boolean changeConfig, DialectMetaColumn sourceColumn,
                                                 DialectMetaColumn targetColumn) {
        return new ColumnDDLResult(sourceTableFullName, targetTableFullName, ChangeType.CHANGE_COLUMN, resultType, changeConfig, sourceColumn, targetColumn);
    }

    public static ColumnDDLResult ofChangeColumnFailed(String sourceTableFullName, String targetTableFullName,
                                                       ResultType resultType, boolean changeConfig, DialectMetaColumn sourceColumn,
                                                       DialectMetaColumn targetColumn) {
        return new ColumnDDLResult(sourceTableFullName, targetTableFullName, ChangeType.CHANGE_COLUMN, resultType, changeConfig, sourceColumn, targetColumn);
    }

    @Override
    public String changedNotify() {
        // Passes sourceColumn's name as the only message argument, so sourceColumn must be
        // non-null whenever this text is requested, including for drop results.
        return InterProviderFactory.getProvider().getLocText(getChangeType().getNotifyLocaleKey(), new String[]{sourceColumn.getName()});
    }
}
