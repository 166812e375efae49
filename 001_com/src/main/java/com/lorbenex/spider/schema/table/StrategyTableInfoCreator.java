/*
 * Chooses and runs a gallery creator for a table name, caching results in a pool shared by all
 * instances. strategyRun reads the table from the cache DB. If the cached gallery's latest
 * snapshot has a creation timestamp equal to the table's current modify time, it returns that
 * gallery. Otherwise it picks a dictionary or default creator from the DicConstants flags, builds
 * the gallery and stores it. Each call that reaches an existing table overwrites the instance
 * fields columnList, tableInfo and tableInfoCreator.
 */
package com.lorbenex.spider.schema.table;

import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.spider.input.NameDSJoinEntity;
import com.lorbenex.spider.schema.LimitSpiderSnapTablePool;
import com.lorbenex.utils.DicConstants;
import com.solberix.spider.compute.join.relation.RelationTableMeta;
import com.solberix.spider.db.DB;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.db.section.ReadableSection;
import com.solberix.spider.db.table.ReadableTable;
import com.solberix.spider.db.table.info.TableInfo;
import com.solberix.spider.direct.ExecuteContext;

import java.util.List;
import java.util.Optional;

public class StrategyTableInfoCreator implements TableInfoCreator {
    protected List<ColumnInfo> columnList;
    protected TableInfo tableInfo;
    private TableInfoCreator tableInfoCreator;
    /**
     * Keyed by table name alone, so schemaName plays no part in lookups. It is constructed with a
     * limit of 512.
     */
    private static LimitSpiderSnapTablePool<String, TableGallery> cachePool = new LimitSpiderSnapTablePool<>(512);

    @Override
    public Optional<TableGallery> create(String schemaName, String tableName){
        return strategyRun(schemaName, tableName);
    }

    protected boolean isSingleTable(String tableName) {
        return !isRelationTable(tableName);
    }

    protected boolean isRelationTable(String tableName) {
        return tableName.length() > 8 && tableName.contains(NameDSJoinEntity.SPLIT);
    }

    /**
     * An empty cache entry is never valid. A present one is valid only when the timestamps match
     * exactly, so any change in the table's modify time forces a rebuild.
     */
    private boolean isCacheValid(Optional<TableGallery> cacheTable, long spiderModifyTime){
        if(cacheTable.isPresent()){
           return cacheTable.get().getLatestSnapTable().createTimestamp == spiderModifyTime;
        }
        return false;
    }

    protected Optional<TableGallery> strategyRun(String schemaName, String tableName) {
        DB db = ExecuteContext.getCacheDB();
        Optional<TableGallery> tableGallery = Optional.empty();
        // Looked up before the branch so that both the single and the relation path can return it
        // early.
        Optional<TableGallery> cacheTable = cachePool.get(tableName);
        if (isSingleTable(tableName)) {
            // A missing table leaves the result empty, and nothing is cached.
            if(db.exist(tableName)){
                ReadableTable readableTable = db.readTable(tableName);
                tableInfo = readableTable.getTableInfo();
                if(isCacheValid(cacheTable, tableInfo.getModifyTime())){
                    return cacheTable;
                }
                columnList = tableInfo.getColumnList();
                List<ReadableSection> allReadableSectionListOfSuper = readableTable.getAllReadableSectionListOfSuper();
                // && binds tighter than ||, so this reads (useDic and exactly one section) or
                // useTableDic. For example, with useDic true, two sections and useTableDic false,
                // the default creator is chosen.
                if(DicConstants.useDic && allReadableSectionListOfSuper.size() == 1 || DicConstants.useTableDic){
                    // 有字典，有底表
                    tableInfoCreator = new DicTableInfoCreator(
                            schemaName, tableName,
                            columnList, tableInfo
                    );
                } else {
                    tableInfoCreator = new DefaultTableInfoCreator(
                            schemaName, tableName,
                            columnList, tableInfo
                    );
                }
                tableGallery = tableInfoCreator.create(schemaName, tableName);
            }

        } else if (isRelationTable(tableName)) {
            NameDSJoinEntity nameDSJoinEntity = new NameDSJoinEntity(tableName, db);
            String leftTableName = nameDSJoinEntity.getLeftEntity().getTableName();
            String relationTableName = nameDSJoinEntity.getTableName();
            // Both the left table and the relation table must exist. The cache check below uses
            // only the relation table's modify time.
            if (db.exist(leftTableName) && db.exist(relationTableName)) {
                TableInfo leftTableInfo = db.readTable(leftTableName).getTableInfo();
                tableInfo = db.readTable(relationTableName).getTableInfo();
                if(isCacheValid(cacheTable, tableInfo.getModifyTime())){
                    return cacheTable;
                }
                RelationTableMeta relationTableMeta = new RelationTableMeta(leftTableInfo, tableInfo);
                // The columns are taken from a RelationTableMeta built from the left table's info
                // and the relation table's info.
                columnList = relationTableMeta.getColumnList();
                // Relation tables use dictionaries only when both flags are set, and useDic and
                // the section count play no part here.
                if(DicConstants.useTableDic && DicConstants.useRelationDic){
                    tableInfoCreator = new DicTableInfoCreator(
                            schemaName, tableName,
                            columnList, tableInfo
                    );
                } else {
                    tableInfoCreator = new DefaultTableInfoCreator(
                            schemaName, tableName,
                            columnList, tableInfo
                    );
                }

                tableGallery = tableInfoCreator.create(schemaName, tableName);
            }
        }
        // Only a built gallery is stored. Cache hits return earlier and are not stored again.
        if(tableGallery.isPresent()){
            cachePool.put(tableName, tableGallery.get());
        }
        return tableGallery;
    }

}
