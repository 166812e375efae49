/*
 * Builds a table gallery of two snapshots for one table from the schema name, table name, column
 * list and table info given at construction. createTableGallery calls createSnapTable twice, so a
 * subclass that overrides createSnapTable changes the column layout of both snapshots. The
 * versions, snapshot types and timestamps stay fixed here.
 */
package com.lorbenex.spider.schema.table;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.spider.input.NameDSJoinEntity;
import com.lorbenex.utils.PolarsBlockMetaHelper;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.db.table.info.TableInfo;
import com.solberix.utils.CollectionUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public abstract class AbsTableInfoCreator implements TableInfoCreator {
    protected String schemaName;
    protected String tableName;
    protected List<ColumnInfo> columnList;
    protected TableInfo tableInfo;

    public AbsTableInfoCreator(String schemaName, String tableName, List<ColumnInfo> columnList, TableInfo tableInfo) {
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.columnList = columnList;
        this.tableInfo = tableInfo;
    }

    protected boolean isSingleTable(String tableName) {
        return !isRelationTable(tableName);
    }

    /**
     * A name counts as a relation table only when it is longer than 8 characters and contains the
     * join separator. A name of 8 characters or fewer is a single table even if it contains the
     * separator.
     */
    protected boolean isRelationTable(String tableName) {
        return tableName.length() > 8 && tableName.contains(NameDSJoinEntity.SPLIT);
    }

    /**
     * The gallery's list holds the creation snapshot first and the block-overlap snapshot second,
     * and the Optional is always present.
     */
    protected Optional<TableGallery> createTableGallery(){

        // 创建快照表（版本 0，使用表创建时间）
        long createVersion = 0;
        SnapTable createTable = createSnapTable(
                tableName,
                SnapTable.SnapType.CREATION,
                createVersion,
                tableInfo.getCreateTime(),
                schemaName,
                columnList
        );
        // 块重叠表
        long tableVersion = 1;
        // Version 1 is stamped with the table's modify time, not its create time.
        SnapTable realTable = createSnapTable(
                tableName,
                SnapTable.SnapType.BLOCK_OVERLAP,
                tableVersion,
                tableInfo.getModifyTime(),
                schemaName,
                columnList
        );

        return Optional.of(new TableGallery(
                Arrays.asList(createTable, realTable)
        ));
    }

    /**
     * Both snapshots get the same uuid, built by name from the schema name joined to the table
     * name, so rebuilding the same table yields the same id. The parameters shadow the fields of
     * the same names.
     */
    protected SnapTable createSnapTable(String tableName, SnapTable.SnapType snapType, long version, long creationTime, String schemaName, List<ColumnInfo> columnList) {
        SnapTable.Builder builder = SnapTable.builder()
                .uuid(UUID.nameUUIDFromBytes((schemaName + tableName).getBytes()).toString())
                .name(tableName)
                .setTableType(SnapTable.TableType.BASE)
                .setStorageType(StorageType.SPIDER)
                .setSnapType(snapType)
                .setSchemaName(schemaName)
                .setCreateTimestamp(creationTime)
                .version(version);
        // An empty column list still gives a one-column schema with a placeholder name and type,
        // so the snapshot is not built without columns.
        if (CollectionUtils.isEmpty(columnList)) {
            builder.column(PolarsBlockMetaHelper.emptyColName(tableName), PolarsBlockMetaHelper.emptyColDataType());
        } else {
            columnList.forEach(columnInfo -> builder.column(columnInfo.getName(),
                    PolarsBlockMetaHelper.createSimpleFieldType(columnInfo.getType())));
        }

        return builder.build();
    }

}
