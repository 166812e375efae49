/*
 * Loads rows through a staging table and applies them to the target table according to a mark
 * column whose value says whether each row is an insert, an update or a delete. When the synced
 * source columns do not carry that mark column, it adds one in three places: first in the external
 * table layout and column index, as an extra staging column, and in the column list copied from
 * the external table into staging. The SQL built in initSqls is then run by the inherited
 * doDeleteUpdate, which loadData calls.
 */
package com.fr.dp.datasource.loader.impl.gpfdist.sync;

import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;

import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * @Description: 同步加标识字段写入
 */
public class MarkWriteOperator extends LoadOperator {
    @Override
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter) {
        super.prepare(config, taskPluginCollector, fileWriter);
    }

    @Override
    protected void dealWithReuseTable() {
        //标识列在外部表中需要放在第一个,执行insert/update/delete时需要用到 markColumn
        if (!markColumnSync) {
            // The mark column goes at position 0 to match the external table layout built by
            // createExternalTableSql, so columnIndex must be shifted by one to stay aligned with
            // metaColumns.
            metaColumns.add(0, DPMetaColumn.of(markColumn, Types.VARCHAR, "varchar", markColumn, 255, 0));
            //重新计算 columnIndex
            int markColumnIndex = fromColumns.indexOf(markColumn);
            int[] temp = columnIndex;
            // Rebuilds the index array one longer with the mark column's source position first;
            // e.g. {2, 0} with the mark column at fromColumns index 3 becomes {3, 2, 0}.
            columnIndex = new int[temp.length + 1];
            columnIndex[0] = markColumnIndex;
            System.arraycopy(temp, 0, columnIndex, 1, temp.length);
        }
        // The parent step runs only after metaColumns and columnIndex both include the mark
        // column.
        super.dealWithReuseTable();
    }

    @Override
    protected String createExternalTableSql() {
        if (!markColumnSync) {
            return gpLoadDialect.createExternalTableByMarkSql(maxLineLimit, markColumn, colMetaData, externalFullName,
                    location);
        } else {
            return super.createExternalTableSql();
        }
    }

    /**
     * 没有分布字段时，使用 markColumn 作为分布字段
     */
    @Override
    protected String createStagingTableSql() {
        List<String> distributeCols = compareColumns.isEmpty() ? Collections.singletonList(markColumn) : compareColumns;
        if (!markColumnSync) {
            //如果没有同步标识字段，需要额外添加一列标识字段
            return gpLoadDialect.createStagingTableByMarkSql(colMetaData, markColumn, distributeCols, stagingFullName);
        } else {
            return pgDialect.createStagingTableSql(colMetaData, distributeCols, stagingFullName);
        }
    }

    @Override
    protected void beforeExecute(Statement statement) {
        try {
            statement.execute(gpLoadDialect.closeOptimizerSql());

            if (!markColumnSync) {
                // 如果同步的数据里面没有标识字段，需要将标识字段加到字段列表，复制到 staging_table
                List<String> columns = new ArrayList<>(this.columns);
                columns.add(markColumn);
                statement.execute(gpLoadDialect.loadInsertSql(columns, stagingFullName, externalFullName));
            } else {
                statement.execute(gpLoadDialect.loadInsertSql(this.columns, stagingFullName, externalFullName));
            }

        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    @Override
    protected void initSqls() {
        List<String> updateColumns =
                columns.stream().filter(e -> !compareColumns.contains(e)).collect(Collectors.toList());
        // Each statement picks staging rows by its own mark value; updateColumns leaves out the
        // compare columns because those identify the row rather than being changed.
        insertSql =
                pgDialect.margeInsertSql(columns, fullTableName, stagingFullName, markColumn, insertMark);
        updateSql =
                pgDialect.deleteUpdateSql(updateColumns, compareColumns, fullTableName, stagingFullName, markColumn,
                        updateMark);
        //deleteMode 0 物理删除，1 逻辑删除
        if (deleteMode == 0) {
            deleteSql = pgDialect.physicalDeleteSql(compareColumns, fullTableName, stagingFullName, markColumn,
                    deleteMark);
        } else if (deleteMode == 1) {
            updateLogicalDeleteSql =
                    pgDialect.logicalDeleteUpdateSql(updateColumns, compareColumns, fullTableName, markColumnSync,
                            onlyUpdateLogicalNull,
                            stagingFullName, markColumn, deleteMark);
        }
    }

    @Override
    protected void loadData(JDBCExecutor executor) throws SQLException {
        doDeleteUpdate(executor);
    }

    private void collectDeleteNum(int deleteCount) {
        collector.collect("deleteSucceedRecords", deleteCount);
        collector.collect("deleteSucceedBytes", deleteCount / count * byteSize);
    }
}
