/*
 * Builds insert, update and delete SQL that each take the mark column and its own mark value, then
 * hands loading to the inherited doDeleteUpdate. When the mark column is not itself synced, the
 * staging table is created with an extra leading column for it. The writer's column indexes are
 * extended to match that extra column.
 */
package com.fr.dp.datasource.mxgate.sync;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.JDBCExecutor;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 新数据写入
 */
public class YMatrixMarkWriteOperator extends YMatrixMxgateLoader {

    @Override
    protected String createStagingSql(List<List<Object>> colMetaData) {
        // With no key columns, the mark column alone is passed as the key list.
        List<String> distributeCols = compareColumns.isEmpty() ? Collections.singletonList(markColumn) : compareColumns;
        if (!markColumnSync) {
            // 标记列不同步,staging表增加标记列，并将标记列放到第一列
            metaColumns.add(0, DPMetaColumn.of(markColumn, Types.VARCHAR, "varchar", markColumn, 255, 0));
            // Example: columnIndex [2, 3] with the mark column at fromColumns index 0 becomes [0,
            // 2, 3]; a mark column absent from fromColumns stores -1. initParams runs after this,
            // so the writer config gets the extended array.
            int markColumnIndex = fromColumns.indexOf(markColumn);
            int[] temp = columnIndex;
            columnIndex = new int[columnIndex.length + 1];
            columnIndex[0] = markColumnIndex;
            System.arraycopy(temp, 0, columnIndex, 1, temp.length);
            return pgDialect.createStagingTableByMarkSql(colMetaData, markColumn, distributeCols, stagingFullName);
        } else {
            return pgDialect.createStagingTableSql(colMetaData, distributeCols, stagingFullName);
        }
    }

    @Override
    protected void initSqls() {
        List<String> updateColumns = columns.stream().filter(e -> !compareColumns.contains(e)).collect(Collectors.toList());
        if (compareColumns.isEmpty()) {
            this.insertSql = pgDialect.margeInsertSql(columns, fullTableName, stagingFullName, markColumn, insertMark);
        } else {
            this.insertSql = pgDialect.ignorePkInsertSql(columns, compareColumns, fullTableName, stagingFullName);
        }
        updateSql = pgDialect.deleteUpdateSql(updateColumns, compareColumns, fullTableName, stagingFullName, markColumn, updateMark);
        // deleteMode 0 builds a physical delete and 1 a logical-delete update; any other value
        // builds neither statement.
        if (deleteMode == 0) {
            deleteSql = pgDialect.physicalDeleteSql(compareColumns, fullTableName, stagingFullName, markColumn, deleteMark);
        } else if (deleteMode == 1) {
            //带条件逻辑删除
            updateLogicalDeleteSql = pgDialect.logicalDeleteUpdateSql(updateColumns, compareColumns, fullTableName, markColumnSync,
                    onlyUpdateLogicalNull, stagingFullName, markColumn, deleteMark);
        }
    }

    @Override
    protected void loadData(JDBCExecutor executor) throws SQLException {
        doDeleteUpdate(executor);
    }
}
