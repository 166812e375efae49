/*
 * Looks up the size reported by colGroupSize for one column of a table at a given version, and
 * caches the result. The entry point that takes a schema and table name first builds a readable
 * table. It uses the cached DB and picks a relation or single-table class, each with a dictionary
 * or plain variant. Both entry points then consult one shared, bounded cache keyed by table name,
 * column and version. On a miss, a real field is measured directly. Any other column is treated as
 * a time accessory: the properties supply its origin column and function code, and the origin
 * column is measured through that function.
 */
package com.lorbenex.polars.dic;

import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.spider.input.NameDSJoinEntity;
import com.lorbenex.spider.input.table.SpiderReadableTable;
import com.lorbenex.spider.input.table.SpiderRelationDicTable;
import com.lorbenex.spider.input.table.SpiderRelationTable;
import com.lorbenex.spider.input.table.SpiderSingleDicTable;
import com.lorbenex.spider.input.table.SpiderSingleTable;
import com.lorbenex.spider.schema.LimitSpiderSnapTablePool;
import com.lorbenex.utils.DicConstants;
import com.lorbenex.utils.PolarsBlockMetaHelper;
import com.solberix.spider.db.DB;
import com.solberix.spider.db.table.function.Function;
import com.solberix.spider.direct.ExecuteContext;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class TableDicSize {
    /**
     * Cache key. Equality and hashing cover all three fields, so the same column at a new version
     * is a separate entry. The schema is not part of the key.
     */
    public static class DicItem {
        private String tableName;
        private String colName;
        private long version;

        public static DicItem create(String tableName, String colName, long version) {
            return new DicItem(tableName, colName, version);
        }

        public DicItem(String tableName, String colName, long version) {
            this.tableName = tableName;
            this.colName = colName;
            this.version = version;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DicItem dicItem = (DicItem) o;
            return version == dicItem.version &&
                    Objects.equals(tableName, dicItem.tableName) &&
                    Objects.equals(colName, dicItem.colName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(tableName, colName, version);
        }
    }

    /**
     * Shared by every caller in the process; 5120 is the limit passed to the pool.
     */
    private static LimitSpiderSnapTablePool<DicItem, Integer> cachePool = new LimitSpiderSnapTablePool<>(5120);

    public static int tableDicColSize(String schema, String tableName, String col, long version, Map<String, String> properties) {
        return tableDicColSize(createTable(schema, tableName), col, version, properties);
    }

    /**
     * A cache hit returns without touching the table. Only a miss reads field names or properties.
     */
    public static int tableDicColSize(SpiderReadableTable table, String colName, long version, Map<String, String> properties) {
        DicItem item = DicItem.create(table.tableName(), colName, version);
        Optional<Integer> res = cachePool.get(item);
        if (res.isPresent()) {
            return res.get();
        }

        int groupSize;

        List<String> fieldSet = table.fieldNames();
        // A column missing from the table's field list falls to the accessory branch. That branch
        // requires both property keys to be present for this column name.
        if (fieldSet.contains(colName)) {
            groupSize = table.colGroupSize(colName, Optional.empty());
        } else {
            // accessory time column: derived from an original column through a time function
            String originCol = properties.get(PolarsBlockMetaHelper.timeAccessoryOriginalNameKey(colName));
            // Integer.parseInt throws NumberFormatException when the function key is absent,
            // because the map then returns null.
            int type = Integer.parseInt(properties.get(PolarsBlockMetaHelper.timeAccessoryFunctionKey(colName)));
            Optional<Function> function = convertFunction(AccessoryColumn.Type.valueOf(type));
            // The group size of an accessory column is that of its origin column with the time
            // function applied. Nothing is computed for the accessory name itself.
            groupSize = table.colGroupSize(originCol, function);
        }
        // The cache is filled only after a successful computation, so an exception leaves no
        // entry.
        cachePool.put(item, groupSize);
        return groupSize;
    }

    /**
     * Maps the accessory type to the table function. Null and any type not listed give an empty
     * Optional, which makes colGroupSize treat the column as plain.
     */
    private static Optional<Function> convertFunction(AccessoryColumn.Type type) {
        if (type == null) {
            return Optional.empty();
        }
        switch (type) {
            case MONTH:
                return Optional.of(Function.MONTH);
            case YEAR:
                return Optional.of(Function.YEAR);
            case DATE:
                return Optional.of(Function.DATE);
            case YEAR_MONTH:
                return Optional.of(Function.YEAR_MONTH);
            default:
                return Optional.empty();
        }
    }

    /**
     * DicConstants.useTableDic chooses the dictionary-backed class in both the relation and the
     * single-table case.
     */
    private static SpiderReadableTable createTable(String schemaName, String tableName) {
        DB db = ExecuteContext.getCacheDB();
        if (isRelationTable(tableName)) {
            return DicConstants.useTableDic
                    ? new SpiderRelationDicTable(schemaName, tableName, db)
                    : new SpiderRelationTable(schemaName, tableName, db);
        } else {
            return DicConstants.useTableDic
                    ? new SpiderSingleDicTable(schemaName, tableName, db)
                    : new SpiderSingleTable(schemaName, tableName, db);
        }
    }

    /**
     * A name counts as a relation only if it is longer than 8 characters and contains the join
     * separator. A name of 8 characters or fewer is always single, even if it contains the
     * separator.
     */
    private static boolean isRelationTable(String tableName) {
        return tableName.length() > 8 && tableName.contains(NameDSJoinEntity.SPLIT);
    }
}
