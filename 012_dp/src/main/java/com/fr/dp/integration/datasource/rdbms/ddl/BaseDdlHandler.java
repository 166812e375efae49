/*
 * Applies column-level schema changes from a source table to a synchronization target.
 * handleAlterColumns dispatches dropped, added and changed columns, in that order, to separate
 * handlers. Each handler maps source columns to target columns through the subclass's
 * mapperTargetColumn and consults or edits the context's shared columnConfigs mapping list. Each
 * handler reports every outcome both to the context's event listener and to its log adapter. Adds
 * and changes reach the target only through the subclass hooks, and only when the context's
 * apply-DDL flag is set; a hook failure is logged and reported as FAILED instead of being
 * rethrown. Drops call no subclass hook: they remove the mapping entry, or stop the task when the
 * column is a primary or logical key.
 */
package com.fr.dp.integration.datasource.rdbms.ddl;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.integration.configuration.writer.ColumnMapperBuilder;
import com.fr.dp.integration.core.ddl.ColumnDDLResult;
import com.fr.dp.integration.core.ddl.ResultType;
import com.fr.dp.integration.core.record.ChangedColumn;
import com.fr.dp.integration.core.record.ColumnChangeEventRecord;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;

import java.util.List;

/**
 * 表结构变动事件的处理
 * 增加字段
 * 删除字段
 * 字段类型或名称变更
 */
public abstract class BaseDdlHandler<T extends DdlHandlerContext> implements DdlHandler<T> {

    /**
     * Each kind runs only when its list is non-empty. All three edit the same columnConfigs list,
     * so a drop's removal of an entry is already visible when a later change looks up that target
     * name.
     */
    @Override
    public void handleAlterColumns(ColumnChangeEventRecord event, T ddlHandlerContext) {
        if (!event.getDroppedColumns().isEmpty()) {
            handleDropColumns(event.getSourceDBTable(), event.getDroppedColumns(), ddlHandlerContext);
        }
        if (!event.getAddedColumns().isEmpty()) {
            handleAddColumns(event.getSourceDBTable(), event.getAddedColumns(), ddlHandlerContext);
        }

        if (!event.getChangedColumns().isEmpty()) {
            handleChangeColumns(event.getSourceDBTable(), event.getChangedColumns(), ddlHandlerContext);
        }
    }

    /**
     * 处理删除表字段事件，此时同步任务不报错，而是跳过该字段
     * 如果该字段为主键，则任务停止
     */
    protected void handleDropColumns(DBTable sourceDBTable, List<DialectMetaColumn> droppedColumns, T ddlHandlerContext) {
        // Target table, its full name and the apply flag are read once and reused for every column
        // in the batch.
        DBTable targetDbTable = ddlHandlerContext.getTargetDbTable();
        String targetTableFullName = targetDbTable.getFullName();
        boolean isApplyDdl = ddlHandlerContext.isApplyDdl();

        for (DialectMetaColumn droppedColumn : droppedColumns) {
            // The DEFAULT case rule matters little here because the name is replaced below from
            // the existing mapping. The mapped column is kept mainly so the drop result can carry
            // target type details.
            DialectMetaColumn targetColumn = mapperTargetColumn(droppedColumn, CaseRule.DEFAULT, ddlHandlerContext);
            String sourceColumnName = droppedColumn.getName();
            // Resolves the target name through the context's source-to-target mapping. An empty or
            // null result means the column was never mapped, so a drop failure is logged and
            // reported and the loop moves on to the next column without stopping the task.
            String targetColumnName = ddlHandlerContext.getTargetColumnFromSourceColumn(sourceColumnName);
            if (StringUtils.isEmpty(targetColumnName)) {
                ddlHandlerContext.getLogAdapter().errorTargetTableDDL(sourceDBTable,
                        I18nUtil.getLocText("FDL_Pipeline_Error_Target_DDL_Drop_Column_Failed", droppedColumn.getName()),
                        I18nUtil.getLocText("FDL_Pipeline_Error_Target_DDL_Drop_Column_Failed_Desc", sourceColumnName)
                );
                ddlHandlerContext.getEventListener().
                        onDDLResult(sourceDBTable, ColumnDDLResult.ofDropColumnFailed(sourceDBTable.getFullName(), targetTableFullName, isApplyDdl, droppedColumn, targetColumn));
                continue;
            }
            targetColumn.setName(targetColumnName);

            //如果存在主键，则抛出异常
            List<Configuration> columnConfigs = ddlHandlerContext.getColumnConfigs();
            // Linear scan for the first mapping entry whose targetName matches. A non-key match is
            // removed so the column drops out of the mapping. If nothing matches, nothing is
            // removed, but the drop is still reported as done below.
            for (int i = 0; i < columnConfigs.size(); i++) {
                Configuration columnConfig = columnConfigs.get(i);
                // targetColumnName is non-empty here, so it is the receiver; an entry with a null
                // targetName simply fails to match.
                if (!targetColumnName.equals(columnConfig.getString("targetName"))) {
                    continue;
                }
                // Dropping a physical or logical key column is fatal: the failure is logged and
                // reported first, then, as the method's comment states, the task stops.
                if (columnConfig.getBool("primary") || columnConfig.getBool("logicalPk")) {
                    ddlHandlerContext.getLogAdapter().errorTargetTableDDL(sourceDBTable,
                            I18nUtil.getLocText("FDL_Pipeline_Error_Primary_Key_Delete", sourceColumnName),
                            I18nUtil.getLocText("FDL_Pipeline_Error_Primary_Key_Delete_Desc", targetDbTable.getFullName(), targetColumnName)
                    );
                    String msg = String.format("Cannot delete primary key field: %s", sourceColumnName);
                    ddlHandlerContext.getEventListener().onDDLResult(sourceDBTable,
                            ColumnDDLResult.ofDropColumnFailed(sourceDBTable.getFullName(), targetTableFullName, isApplyDdl, droppedColumn, targetColumn));
                    TerminableExceptionUtils.throwTerminableException(msg);
                }
                // Removing shifts the later entries' indexes, so the loop must break immediately
                // instead of continuing with i.
                columnConfigs.remove(i);
                break;
            }

            // Reached for every mapped, non-key column, whether or not an entry was removed. The
            // result carries the apply flag unchanged.
            ddlHandlerContext.getLogAdapter().infoTargetTableDDL(sourceDBTable,
                    I18nUtil.getLocText("FDL_Pipeline_Error_Target_DDL_Drop_Column", sourceColumnName),
                    I18nUtil.getLocText("FDL_PieplineInte_Drop_Column_Apply_Log", sourceDBTable.getFullName(), sourceColumnName, targetTableFullName, targetColumnName)
            );
            ddlHandlerContext.getEventListener().
                    onDDLResult(sourceDBTable, ColumnDDLResult.ofDropColumn(sourceDBTable.getFullName(), targetTableFullName, isApplyDdl, droppedColumn, targetColumn));

        }
    }

    /**
     * 处理新增表字段事件
     */
    protected void handleAddColumns(DBTable sourceDBTable, List<DialectMetaColumn> addedColumns, T ddlHandlerContext) {
        // Columns are handled one at a time. handleAddOneColumn catches hook failures, so one
        // failed column does not prevent the rest from being added.
        for (DialectMetaColumn addedColumn : addedColumns) {
            handleAddOneColumn(sourceDBTable, addedColumn, ddlHandlerContext);
        }
    }

    protected void handleAddOneColumn(DBTable sourceDBTable, DialectMetaColumn sourceColumn, T ddlHandlerContext) {
        String sourceTableName = sourceDBTable.getFullName();
        // Unlike drops and changes, adds use the context's case rule, because the new target name
        // comes from mapperTargetColumn rather than from an existing mapping.
        CaseRule caseRule = ddlHandlerContext.getCaseRule();
        boolean isApplyDdl = ddlHandlerContext.isApplyDdl();
        DBTable targetDbTable = ddlHandlerContext.getTargetDbTable();
        List<Configuration> columnConfigs = ddlHandlerContext.getColumnConfigs();

        DialectMetaColumn targetColumn = mapperTargetColumn(sourceColumn, caseRule, ddlHandlerContext);

        if (isApplyDdl) {
            //应用DDL
            try {
                // The target name and dialect type name are captured before the hook runs. The
                // other fields of the new entry are read from targetColumn after the hook returns.
                String originalColumnName = sourceColumn.getName();
                String targetColumnName = targetColumn.getName();
                String targetDialectColumnTypeName = targetColumn.getDialectColumnTypeName();
                // If the hook throws, nothing is appended to columnConfigs and the catch below
                // reports the column as FAILED.
                applyAddOneColumnToTarget(sourceColumn, targetColumn, ddlHandlerContext);

                ColumnMapperBuilder columnMapperBuilder = new ColumnMapperBuilder();

                // Builds the mapping entry for the new column. Nullable is always written as true,
                // whatever the target column says, while the key flags, type, precision, scale and
                // comment come from the mapped target column.
                Configuration column = columnMapperBuilder.newColumn()
                        .wSourceName(originalColumnName)
                        .wTargetName(targetColumnName)
                        .wTargetType(targetColumn.getColumnType())
                        .wPrecision(targetColumn.getPrecision())
                        .wScale(targetColumn.getScale())
                        .wPrimary(targetColumn.isPk())
                        .wLogicalPrimary(targetColumn.isLogicalPk())
                        .wTypeName(targetColumn.getColumnTypeName())
                        .wDialectTypeName(targetDialectColumnTypeName)
                        .wNullable(true)
                        .wComment(targetColumn.getComment())
                        .build();
                // Appended at the end of the shared list, so the new column is mapped after all
                // existing ones.
                columnConfigs.add(column);

                // SUCCESS is paired with an applied flag of true.
                ddlHandlerContext.getEventListener().onDDLResult(sourceDBTable,
                        ColumnDDLResult.ofAddColumn(sourceTableName, targetDbTable.getFullName(), ResultType.SUCCESS, true, sourceColumn, targetColumn));

                ddlHandlerContext.getLogAdapter().infoTargetTableDDL(sourceDBTable,
                        I18nUtil.getLocText("FDL_Pipeline_Error_Target_DDL_Add_Column", targetColumn.getName()),
                        I18nUtil.getLocText("FDL_PieplineInte_Add_Column_Success_Apply_Log", sourceTableName,
                                sourceColumn.getName(), null == sourceColumn.getComment() ? "" : sourceColumn.getComment(),
                                targetDbTable.getFullName(), targetColumnName,
                                null == targetColumn.getComment() ? "" : targetColumn.getComment()));
            } catch (Exception e) {
                // The exception is logged and reported but not rethrown, so the caller's loop
                // continues with the next added column.
                ddlHandlerContext.getLogAdapter().errorTargetTableDDL(sourceDBTable, I18nUtil.getLocText("FDL_Pipeline_Error_Target_DDL_Add_Column_Failed", targetColumn.getName()),
                        I18nUtil.getLocText("FDL_PieplineInte_Add_Column_Failed_Apply_Log", targetDbTable.getFullName(),
                                targetColumn.getName(), e.getMessage()));
                DPLogger.getLogger().error("apply ddl error", e);
                ddlHandlerContext.getEventListener().onDDLResult(sourceDBTable,
                        ColumnDDLResult.ofAddColumnFailed(sourceTableName, targetDbTable.getFullName(), ResultType.FAILED, false, sourceColumn, targetColumn));
            }
        } else {
            //忽略DDL
            ddlHandlerContext.getLogAdapter().infoTargetTableDDL(sourceDBTable,
                    I18nUtil.getLocText("FDL_Pipeline_Error_Target_DDL_Add_Column_IGNORE", sourceColumn.getName()),
                    I18nUtil.getLocText("FDL_PieplineInte_Add_Column_Ignore_Apply_Log", sourceTableName, sourceColumn.getName(), targetDbTable.getFullName()));
            // When DDL is ignored, no mapping entry is added and the result is IGNORE with an
            // applied flag of false.
            ddlHandlerContext.getEventListener().onDDLResult(sourceDBTable,
                    ColumnDDLResult.ofAddColumn(sourceTableName, targetDbTable.getFullName(), ResultType.IGNORE, false, sourceColumn, targetColumn));
        }
    }

    /**
     * 处理修改列类型事件
     */
    protected void handleChangeColumns(DBTable sourceDBTable, List<ChangedColumn> changedColumns, T ddlHandlerContext) {
        String sourceTableName = sourceDBTable.getFullName();
        boolean isApplyDdl = ddlHandlerContext.isApplyDdl();
        DBTable targetDbTable = ddlHandlerContext.getTargetDbTable();
        String targetTableFullName = targetDbTable.getFullName();
        List<Configuration> columnConfigs = ddlHandlerContext.getColumnConfigs();

        for (ChangedColumn changedColumn : changedColumns) {
            DialectMetaColumn sourceColumnBefore = changedColumn.getBefore();
            DialectMetaColumn sourceColumnAfter = changedColumn.getAfter();
            // Type details come from the mapped after-column, but its name is replaced below with
            // the existing target name.
            DialectMetaColumn targetColumnAfter = mapperTargetColumn(sourceColumnAfter, CaseRule.DEFAULT, ddlHandlerContext);

            String sourceColumnName = sourceColumnBefore.getName();
            // The lookup uses the before name, so a source rename keeps the old target column. For
            // example, with amt mapped to AMT and amt renamed to amount, the change is applied to
            // AMT rather than renaming it.
            String targetColumnName = ddlHandlerContext.getTargetColumnFromSourceColumn(sourceColumnName);
            //哪怕有列名变更,也一个一个更新
            targetColumnAfter.setName(targetColumnName);

            // The before-state of the target column is rebuilt from the stored mapping entry, not
            // read from the database. An index of -1 with a null column means no entry matched.
            DialectMetaColumn targetColumnBefore = null;
            int originalColumnIndex = -1;
            for (int i = 0; i < columnConfigs.size(); i++) {
                Configuration columnConfig = columnConfigs.get(i);
                String columnName = columnConfig.getString("targetName");
                if (!columnName.equals(targetColumnName)) {
                    continue;
                }
                originalColumnIndex = i;
                Integer targetType = columnConfig.getInt("targetType");
                String typeName = columnConfig.getString("typeName");
                String dialectTypeName = columnConfig.getString("dialectTypeName");
                Integer precision = columnConfig.getInt("precision");
                Integer scale = columnConfig.getInt("scale");
                Boolean isPrimaryKey = columnConfig.getBool("primary");
                String comment = columnConfig.getString("comment");
                // Only the physical key flag and the comment are restored on top of the stored
                // type fields. The logical key flag is read back from the entry at
                // originalColumnIndex when the replacement is built.
                targetColumnBefore = DialectMetaColumn.of(targetColumnName, targetType, typeName, targetColumnName, precision, scale, dialectTypeName);
                targetColumnBefore.setPk(isPrimaryKey);
                targetColumnBefore.setComment(comment);
                break;
            }
            if (isApplyDdl) {
                //应用DDL
                if (null == targetColumnBefore) {
                    ddlHandlerContext.getLogAdapter().errorTargetTableDDL(sourceDBTable,
                            I18nUtil.getLocText("FDL_Pipeline_Error_Target_DDL_Change_Column_Failed", sourceColumnName),
                            I18nUtil.getLocText("FDL_PieplineInte_Change_Column_Failed_No_Target_Column_Apply_Log",
                                    sourceTableName, sourceColumnName,
                                    sourceColumnBefore.getDialectColumnTypeName(),
                                    sourceColumnAfter.getDialectColumnTypeName(), targetTableFullName)
                    );

                    ddlHandlerContext.getEventListener().onDDLResult(sourceDBTable,
                            ColumnDDLResult.ofChangeColumnFailed(sourceTableName, targetTableFullName, ResultType.FAILED, false, sourceColumnAfter, targetColumnAfter));

                } else {
                    // 目标表存在该字段，才进行修改
                    try {
                        // The hook receives the before-state rebuilt from the mapping and the
                        // mapped after-state carrying the existing target name.
                        applyChangeColumnToTarget(targetColumnBefore, targetColumnAfter, ddlHandlerContext);
                        ColumnMapperBuilder columnMapperBuilder = new ColumnMapperBuilder();

                        // The replacement entry takes its source name from the after-column, so a
                        // source rename updates the source side of the mapping. The key flags and
                        // comment are carried over from the old entry, and the type, precision and
                        // scale come from the new state.
                        Configuration column = columnMapperBuilder.newColumn()
                                .wSourceName(sourceColumnAfter.getName())
                                .wTargetName(targetColumnName)
                                .wTargetType(targetColumnAfter.getColumnType())
                                .wPrecision(targetColumnAfter.getPrecision())
                                .wScale(targetColumnAfter.getScale())
                                .wPrimary(targetColumnBefore.isPk())
                                .wLogicalPrimary(columnConfigs.get(originalColumnIndex).getBool("logicalPk"))
                                .wTypeName(targetColumnAfter.getColumnTypeName())
                                .wDialectTypeName(targetColumnAfter.getDialectColumnTypeName())
                                .wNullable(true)
                                .wComment(targetColumnBefore.getComment())
                                .build();
                        // Replaced at the same index so the column keeps its position in the
                        // mapping order.
                        columnConfigs.set(originalColumnIndex, column);

                        ddlHandlerContext.getEventListener().onDDLResult(sourceDBTable,
                                ColumnDDLResult.ofChangeColumn(sourceTableName, targetTableFullName, ResultType.SUCCESS, true, sourceColumnAfter, targetColumnAfter));

                        ddlHandlerContext.getLogAdapter().infoTargetTableDDL(sourceDBTable,
                                I18nUtil.getLocText("FDL_Pipeline_Error_Target_DDL_Change_Column", targetColumnBefore.getName()),
                                I18nUtil.getLocText("FDL_Pipeline_Error_Target_DDL_Change_Column_Desc", sourceTableName,
                                        sourceColumnName,
                                        sourceColumnBefore.getDialectColumnTypeName(),
                                        sourceColumnAfter.getDialectColumnTypeName(),
                                        null == sourceColumnBefore.getComment() ? "" : sourceColumnBefore.getComment(),
                                        null == sourceColumnAfter.getComment() ? "" : sourceColumnAfter.getComment(),
                                        targetTableFullName,
                                        targetColumnBefore.getName(),
                                        getColumnTypeString(targetColumnBefore), getColumnTypeString(targetColumnAfter),
                                        null == targetColumnBefore.getComment() ? "" : targetColumnBefore.getComment(),
                                        null == targetColumnAfter.getComment() ? "" : targetColumnAfter.getComment()
                                )
                        );
                    } catch (Exception e) {
                        // On failure the old entry stays in place. The error is logged and
                        // reported as FAILED without being rethrown, so the remaining changed
                        // columns are still processed.
                        ddlHandlerContext.getLogAdapter().errorTargetTableDDL(sourceDBTable,
                                I18nUtil.getLocText("FDL_Pipeline_Error_Target_DDL_Change_Column_Failed", targetColumnBefore.getName()),
                                I18nUtil.getLocText("FDL_PieplineInte_Change_Column_Failed_Apply_Log",
                                        sourceTableName, sourceColumnName,
                                        sourceColumnBefore.getDialectColumnTypeName(),
                                        sourceColumnAfter.getDialectColumnTypeName(),
                                        targetTableFullName, targetColumnName, targetColumnBefore.getDialectColumnTypeName(), targetColumnAfter.getDialectColumnTypeName(),
                                        e.getMessage()));
                        DPLogger.getLogger().error("apply ddl error", e);
                        ddlHandlerContext.getEventListener().onDDLResult(sourceDBTable,
                                ColumnDDLResult.ofChangeColumnFailed(sourceTableName, targetTableFullName, ResultType.FAILED, false, sourceColumnAfter, targetColumnAfter));
                    }

                }

            } else {
                //忽略DDL
                if (null == targetColumnBefore) {
                    // When DDL is ignored, the mapping is never touched and both branches report
                    // IGNORE. They differ only in the log text, depending on whether the target
                    // column was found.
                    ddlHandlerContext.getLogAdapter().infoTargetTableDDL(sourceDBTable,
                            I18nUtil.getLocText("FDL_Pipeline_Error_Target_DDL_Change_Column_IGNORE", sourceColumnName),
                            I18nUtil.getLocText("FDL_PieplineInte_Change_Column_Failed_No_Target_Column_Apply_Log",
                                    sourceTableName, sourceColumnName,
                                    sourceColumnBefore.getDialectColumnTypeName(),
                                    sourceColumnAfter.getDialectColumnTypeName(),
                                    targetTableFullName)
                    );
                    ddlHandlerContext.getEventListener().onDDLResult(sourceDBTable,
                            ColumnDDLResult.ofChangeColumn(sourceTableName, targetTableFullName, ResultType.IGNORE, false, sourceColumnAfter, targetColumnAfter));

                } else {
                    ddlHandlerContext.getLogAdapter().infoTargetTableDDL(sourceDBTable,
                            I18nUtil.getLocText("FDL_Pipeline_Error_Target_DDL_Change_Column_IGNORE", targetColumnBefore.getName()),
                            I18nUtil.getLocText("FDL_PieplineInte_Change_Column_Ignore_Apply_Log", sourceTableName, sourceColumnName,
                                    sourceColumnBefore.getDialectColumnTypeName(),
                                    sourceColumnAfter.getDialectColumnTypeName(),
                                    targetTableFullName)
                    );
                    ddlHandlerContext.getEventListener().onDDLResult(sourceDBTable,
                            ColumnDDLResult.ofChangeColumn(sourceTableName, targetTableFullName, ResultType.IGNORE, false, sourceColumnAfter, targetColumnAfter));
                }
            }
        }
    }

    /**
     * Formats the type and nullability for the change log. For example, a dialect type name of
     * VARCHAR(20) with nullable true gives "type: VARCHAR(20), nullable: true".
     */
    private String getColumnTypeString(DialectMetaColumn metaColumn) {
        return String.format("type: %s, nullable: %s", metaColumn.getDialectColumnTypeName(), metaColumn.isNullable());
    }

    /**
     * Subclass hook that alters the target column. Any exception it throws is caught by
     * handleChangeColumns and reported as a FAILED change.
     */
    protected abstract void applyChangeColumnToTarget(DialectMetaColumn beforeColumn, DialectMetaColumn afterColumn, T ddlHandlerContext) throws Exception;

    /**
     * Subclass hook that adds the column to the target. Any exception it throws is caught by
     * handleAddOneColumn and reported as FAILED, and no mapping entry is added.
     */
    protected abstract void applyAddOneColumnToTarget(DialectMetaColumn sourceColumn, DialectMetaColumn targetColumn, T ddlHandlerContext) throws Exception;

    /**
     * Maps a source column to the target dialect. Callers call setName on the returned column, so
     * if an instance were shared between calls, it would be renamed as well.
     */
    protected abstract DialectMetaColumn mapperTargetColumn(DialectMetaColumn sourceColumn, CaseRule caseRule, T ddlHandlerContext);
}
