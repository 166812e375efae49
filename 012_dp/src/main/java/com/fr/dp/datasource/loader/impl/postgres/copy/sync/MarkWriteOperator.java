/*
 * Applies change-marked rows. Each row carries a mark column whose value decides whether it is
 * inserted, updated or deleted, and rows pass through a staging table into the target via
 * doDeleteUpdate. deleteMode chooses how deletions happen: 0 removes target rows, and 1 updates
 * them instead. The same value picks both the delete SQL in initSqls and the fallback inserter in
 * prepare, which handles single records by their mark. createStagingSql can prepend the mark
 * column to metaColumns and columnIndex, which shifts every later column position by one.
 */
package com.fr.dp.datasource.loader.impl.postgres.copy.sync;

import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.function.ColumnConsume;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class MarkWriteOperator extends CopyOperator {

    @Override
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter) {
        super.prepare(config, taskPluginCollector, fileWriter);
        // A value of 0 selects physical deletion and 1 selects logical deletion, matching the
        // branch in initSqls.
        if (deleteMode == 0) {
            inserter = new PhysicalDeleteInserter();
        } else if (deleteMode == 1) {
            inserter = new LogicalDeleteInserter();
        }
        inserter.init(config, datasource, metaColumns, writers);
        inserter.setTaskPluginCollector(collector);
    }


    @Override
    protected String createStagingSql(List<List<Object>> colMetaData) {
        // With no compare columns, the mark column serves as the staging key list; for example,
        // compare [] with mark op gives [op].
        List<String> distributeCols = compareColumns.isEmpty() ? Collections.singletonList(markColumn) : compareColumns;
        // When the mark column is not among the synced columns it still has to reach staging, so
        // it is put first in metaColumns and its source position first in columnIndex, keeping the
        // two lists aligned.
        if (!markColumnSync) {
            metaColumns.add(0, DPMetaColumn.of(markColumn, Types.VARCHAR, "varchar", markColumn, 255, 0));
            // indexOf gives -1 if fromColumns does not contain the mark column.
            int markColumnIndex = fromColumns.indexOf(markColumn);
            int[] temp = columnIndex;
            // For example, columnIndex [2, 5] with the mark at source position 0 becomes [0, 2,
            // 5].
            columnIndex = new int[columnIndex.length + 1];
            columnIndex[0] = markColumnIndex;
            System.arraycopy(temp, 0, columnIndex, 1, temp.length);
            return pgDialect.createStagingTableByMarkSql(colMetaData, markColumn, distributeCols, stagingFullName);
        }
        return pgDialect.createStagingTableSql(colMetaData, distributeCols, stagingFullName);
    }

    @Override
    protected void initSqls() {
        List<String> updateColumns = columns.stream().filter(e -> !compareColumns.contains(e)).collect(Collectors.toList());
        if (compareColumns.isEmpty()) {
            // 无分布键时，按插入标记写入
            insertSql = pgDialect.margeInsertSql(columns, fullTableName, stagingFullName, markColumn, insertMark);
        } else {
            // 有分布键时，使用分布键去重插入
            insertSql = pgDialect.ignorePkInsertSql(columns, compareColumns, fullTableName, stagingFullName);
        }
        // The update SQL for rows carrying updateMark is built in both delete modes.
        updateSql = pgDialect.deleteUpdateSql(updateColumns, compareColumns, fullTableName, stagingFullName, markColumn, updateMark);
        if (deleteMode == 0) {
            deleteSql = pgDialect.physicalDeleteSql(compareColumns, fullTableName, stagingFullName, markColumn, deleteMark);
        } else if (deleteMode == 1) {
            // The logical delete also passes markColumnSync and onlyUpdateLogicalNull through to
            // the dialect.
            updateLogicalDeleteSql = pgDialect.logicalDeleteUpdateSql(updateColumns, compareColumns, fullTableName, markColumnSync, onlyUpdateLogicalNull, stagingFullName, markColumn, deleteMark);
        }
    }

    @Override
    protected void loadData(JDBCExecutor executor) throws SQLException {
        doDeleteUpdate(executor);
    }

    /**
     * Shared fallback for both delete modes: it finds the mark column and the compare columns in
     * metaColumns and builds row-level delete and mark-update templates from placeholders.
     */
    private class MarkDeleteRdbmsInsert extends CopyWriteInserter {
        //标记列的索引
        protected int markColumnIndex = -1;

        @Override
        public void init(Configuration writerConfig, RdbmsDatasource datasource, List<DPMetaColumn> metaColumns, List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers) {
            super.init(writerConfig, datasource, metaColumns, writers);
        }

        @Override
        public void initStmt(List<PreparedStatement> statementList) {
            super.initStmt(statementList);
            // Statement positions shift by one depending on updateSql: with it, delete and logical
            // update sit at 3 and 4; without it, they sit at 2 and 3.
            if (updateSql != null) {
                deleteStatement = statementList.get(3);
                logicalDeleteUpdateStatement = statementList.get(4);
            } else {
                deleteStatement = statementList.get(2);
                logicalDeleteUpdateStatement = statementList.get(3);
            }
        }

        @Override
        protected void calCompareRecordSql() {
            super.calCompareRecordSql();
            // Maps each meta column name to its placeholder in column order, and both templates
            // below use this map.
            LinkedHashMap<String, String> valueHolders = new LinkedHashMap<>(MarkWriteOperator.this.columns.size());
            metaColumns.forEach(column -> valueHolders.put(column.getName(), dialect.calcValueHolder(column)));
            deleteSql = MarkWriteOperator.this.pgDialect.deleteTemplate(MarkWriteOperator.this.compareColumns, valueHolders, MarkWriteOperator.this.fullTableName);
            // The row-level logical delete sets only the mark column and matches rows on the
            // compare columns.
            logicalDeleteUpdateSql = MarkWriteOperator.this.pgDialect.updateTemplate(Collections.singletonList(MarkWriteOperator.this.markColumn), MarkWriteOperator.this.compareColumns, valueHolders, MarkWriteOperator.this.fullTableName);
            deleteColumnsIndex = new ArrayList<>();
            // A single pass records both positions; for example, metaColumns [op, id, name] with
            // mark op and compare [id] give markColumnIndex 0 and deleteColumnsIndex [1].
            for (int i = 0; i < metaColumns.size(); i++) {
                if (MarkWriteOperator.this.markColumn.equals(metaColumns.get(i).getName())) {
                    markColumnIndex = i;
                }
                if (MarkWriteOperator.this.compareColumns.contains(metaColumns.get(i).getName())) {
                    deleteColumnsIndex.add(i);
                }
            }
        }
    }

    private class PhysicalDeleteInserter extends MarkDeleteRdbmsInsert {

        @Override
        public void init(Configuration writerConfig, RdbmsDatasource datasource, List<DPMetaColumn> metaColumns, List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers) {
            super.init(writerConfig, datasource, metaColumns, writers);
        }

        @Override
        protected void degrade(Record record) throws SQLException {
            // A record whose mark equals neither deleteMark nor updateMark is skipped, and
            // Objects.equals treats two nulls as equal.
            String deleteValue = record.getColumn(markColumnIndex).asString();
            if (Objects.equals(MarkWriteOperator.this.deleteMark, deleteValue)) {
                // 物理删除
                datasource.getRecordHandler().wrapperFillRecord(record, deleteStatement, metaColumns, deleteColumnsIndex, emptyAsNull, writers);
                int deleteCount = deleteStatement.executeUpdate();
                taskPluginCollector.collect("deleteSucceedRecords", deleteCount);
                // Bytes count once per deleted row, so 3 rows removed by a 50-byte record add 150.
                taskPluginCollector.collect("deleteSucceedBytes", deleteCount * record.getByteSize());
            } else if (Objects.equals(MarkWriteOperator.this.updateMark, deleteValue)) {
                //直接更新
                datasource.getRecordHandler().wrapperFillRecord(record, updateStatement, metaColumns, updateColumnsIndex, emptyAsNull, writers);
                int updateCount = updateStatement.executeUpdate();
                taskPluginCollector.collect("updateSucceedRecords", updateCount);
                taskPluginCollector.collect("updateSucceedBytes", updateCount * record.getByteSize());
            }
        }
    }

    private class LogicalDeleteInserter extends MarkDeleteRdbmsInsert {

        @Override
        public void init(Configuration writerConfig, RdbmsDatasource datasource, List<DPMetaColumn> metaColumns, List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers) {
            super.init(writerConfig, datasource, metaColumns, writers);
        }

        @Override
        protected void degrade(Record record) throws SQLException {
            String deleteValue = record.getColumn(markColumnIndex).asString();
            // A delete-marked record is logically deleted only when the mark column is synced;
            // otherwise it falls through to the update check.
            if (Objects.equals(MarkWriteOperator.this.deleteMark, deleteValue) && MarkWriteOperator.this.markColumnSync) {
                // 逻辑删除：标记列放在首位，其后为查询列
                List<Integer> updateIndex = new ArrayList<>(selectColumnsIndex);
                updateIndex.add(0, markColumnIndex);
                datasource.getRecordHandler().wrapperFillRecord(record, logicalDeleteUpdateStatement, metaColumns, updateIndex, emptyAsNull, writers);
                int updateCount = logicalDeleteUpdateStatement.executeUpdate();
                taskPluginCollector.collect("updateSucceedRecords", updateCount);
                taskPluginCollector.collect("updateSucceedBytes", updateCount * record.getByteSize());
            } else if (Objects.equals(MarkWriteOperator.this.updateMark, deleteValue)) {
                // An update-marked record is applied the same way as in physical mode.
                datasource.getRecordHandler().wrapperFillRecord(record, updateStatement, metaColumns, updateColumnsIndex, emptyAsNull, writers);
                int updateCount = updateStatement.executeUpdate();
                taskPluginCollector.collect("updateSucceedRecords", updateCount);
                taskPluginCollector.collect("updateSucceedBytes", updateCount * record.getByteSize());
            }
        }
    }
}
