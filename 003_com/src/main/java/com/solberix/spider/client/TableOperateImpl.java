/*
 * Provides table operations on the databases the execute context names, mostly by passing each
 * call on to the database it resolves. Some operations do more than that: one checks that the
 * named key columns never repeat across rows, one compares a staged dummy table with its target
 * row by row to tell whether a load changed the data, and one applies a delete load. The delete
 * load gathers the incoming keys into a set, then rewrites the table with only the rows whose key
 * is absent. Its read progress is kept in one static counter shared by every instance in the
 * process, which is reset each time a decrement starts and exposed through getTableLoadProcess.
 */
package com.solberix.spider.client;

import com.solberix.constant.Type;
import com.solberix.engine.data.writing.CommitMeta;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.exception.DSIOException;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.solberix.spider.common.struct.RowCount;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.db.DB;
import com.solberix.spider.db.SpiderPathHelper;
import com.solberix.spider.db.table.ReadableTable;
import com.solberix.spider.db.table.info.TableInfo;
import com.solberix.spider.db.table.row.Row;
import com.solberix.spider.db.table.sync.loading.commit.FullCommitMeta;
import com.solberix.spider.db.table.sync.loading.commit.SourceCommitMeta;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.local.LocalDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Table operations on the databases of the local store (see ExecuteContext).
 */
public class TableOperateImpl implements TableOperate {

    /**
     * Rows read by the decrement load running in this process.
     */
    private static final AtomicLong PROCESSED_ROWS = new AtomicLong();

    /**
     * Every operation below finds its database through this single lookup by name.
     */
    private static DB db(String dbName) {
        return ExecuteContext.getDB(dbName);
    }

    @Override
    public String getRootPath() {
        return SpiderPathHelper.getRootAbsolutePath();
    }

    @Override
    public void createTable(TableLocation location, TableTypeInfo typeInfo) {
        DB db = db(location.getDbName());
        // Only a LocalDB can create tables; any other kind of database fails here before anything
        // is written.
        if (!(db instanceof LocalDB)) {
            throw new DSIOException("tables can not be created in " + db);
        }
        ((LocalDB) db).createTable(location.getTableName(), typeInfo.getColumnNames(), typeInfo.getColumnTypes());
    }

    @Override
    public void deleteTable(TableLocation location) {
        db(location.getDbName()).deleteTable(location.getTableName());
    }

    @Override
    public boolean isFileExist(TableLocation location) {
        return db(location.getDbName()).exist(location.getTableName());
    }

    @Override
    public List<String> listTables(String dbName) {
        return db(dbName).listTables();
    }

    @Override
    public RowCount countRow(TableLocation location) {
        // The counts come from the table's super satellite, so no rows are scanned.
        return db(location.getDbName()).readTable(location.getTableName()).getSuperSatellite().countRow();
    }

    @Override
    public boolean checkTableJoinTypeOne(TableLocation location, List<String> fieldNames) {
        ReadableTable table = db(location.getDbName()).readTable(location.getTableName());
        // A field missing from the table throws before any row is read.
        int[] indexes = columnIndexes(table.getTableInfo().getColumnNames(), fieldNames, location);
        // Keys are lists, so the set compares them element by element. For fields [a, b], the rows
        // (1,2) and (1,3) are distinct keys, but a second (1,2) is a repeat.
        Set<List<Object>> keys = new HashSet<>();
        com.solberix.spider.db.table.partition.RowIterator rows = table.getRowIterator();
        rows.open();
        try {
            while (rows.next()) {
                // add returns false on the first repeated key, which ends the scan with false; an
                // empty table gives true.
                if (!keys.add(key(rows.getRow(), indexes))) {
                    return false;
                }
            }
            return true;
        } finally {
            // Closed in finally, so the iterator is released on the early return as well.
            rows.close();
        }
    }

    /**
     * The indexes of the named columns among the table's columns, in the order of the names.
     */
    private static int[] columnIndexes(List<String> columns, List<String> names, Object table) {
        // The result follows the order of the names, not of the columns. For example, columns [id,
        // name, age] and names [age, id] give [2, 0]; indexOf takes the first column of a repeated
        // name.
        int[] indexes = new int[names.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = columns.indexOf(names.get(i));
            if (indexes[i] < 0) {
                throw new DSIOException("no field " + names.get(i) + " in " + table);
            }
        }
        return indexes;
    }

    /**
     * The values of the row at the given column indexes.
     */
    private static List<Object> key(Row row, int[] indexes) {
        // Values are taken in the order of the indexes, so two keys are equal only when they were
        // built with the same column order.
        List<Object> key = new ArrayList<>(indexes.length);
        for (int index : indexes) {
            key.add(row.getObject(index));
        }
        return key;
    }

    /**
     * A load staged in a dummy table changed the data unless the dummy table holds the same
     * columns and rows as the table; any other load is taken as a change.
     */
    @Override
    public boolean isTableDataUpdate(CommitMeta commitMeta) {
        String dbName;
        String dummy;
        // Only full and source commit metas carry a dummy table; every other kind counts as a
        // change.
        if (commitMeta instanceof FullCommitMeta) {
            dbName = ((FullCommitMeta) commitMeta).getDBName();
            dummy = ((FullCommitMeta) commitMeta).getDummyTableName();
        } else if (commitMeta instanceof SourceCommitMeta) {
            dbName = ((SourceCommitMeta) commitMeta).getDBName();
            dummy = ((SourceCommitMeta) commitMeta).getDummyTableName();
        } else {
            return true;
        }
        String tableName = commitMeta.getTableName();
        DB db = db(dbName);
        // No dummy, a dummy that is the target itself, or either table missing means nothing to
        // compare, so the load is taken as a change.
        if (dummy == null || dummy.equals(tableName) || !db.exist(tableName) || !db.exist(dummy)) {
            return true;
        }
        return !sameData(db.readTable(dummy), db.readTable(tableName));
    }

    private static boolean sameData(ReadableTable one, ReadableTable other) {
        TableInfo oneInfo = one.getTableInfo();
        TableInfo otherInfo = other.getTableInfo();
        // The column lists must be equal before any row is compared.
        if (!Objects.equals(oneInfo.getColumnList(), otherInfo.getColumnList())) {
            return false;
        }
        com.solberix.spider.db.table.partition.RowIterator oneRows = one.getRowIterator();
        com.solberix.spider.db.table.partition.RowIterator otherRows = other.getRowIterator();
        oneRows.open();
        try {
            // The nested try blocks close each iterator even when opening or reading the other one
            // throws.
            otherRows.open();
            try {
                while (true) {
                    // Both sides advance together, so the same rows in a different order count as
                    // different data.
                    boolean oneNext = oneRows.next();
                    boolean otherNext = otherRows.next();
                    // One table ran out of rows first, so the row counts differ.
                    if (oneNext != otherNext) {
                        return false;
                    }
                    if (!oneNext) {
                        return true;
                    }
                    // deepEquals compares nested arrays, such as byte arrays, by content rather
                    // than by identity.
                    if (!Arrays.deepEquals(oneRows.getRow().getValues(), otherRows.getRow().getValues())) {
                        return false;
                    }
                }
            } finally {
                otherRows.close();
            }
        } finally {
            oneRows.close();
        }
    }

    /**
     * Reads the rows to delete (values of the given columns, in their order) and writes the table
     * back without the rows that match one of them on all those columns.
     */
    @Override
    public LoadResultInfo decrementData(RowIterator rowIterator, List<String> columnNames, Type[] types,
                                        IncreaseLoadOptions options) {
        // With no database given, the cache database is used.
        String dbName = options.getDb() == null ? ExecuteContext.getCacheDBName() : options.getDb();
        DB db = db(dbName);
        ReadableTable table = db.readTable(options.getTableName());
        List<String> tableColumns = table.getTableInfo().getColumnNames();
        // A column named by the load but missing from the table throws before the incoming rows
        // are read.
        int[] indexes = columnIndexes(tableColumns, columnNames, dbName + "." + options.getTableName());
        Set<List<Object>> deleted = new HashSet<>();
        // The counter restarts for each decrement, so it shows the progress of the most recent one
        // started.
        PROCESSED_ROWS.set(0L);
        try {
            rowIterator.open();
            try {
                while (rowIterator.next()) {
                    // Arrays.asList makes the row comparable with the lists built by key, so the
                    // incoming values must follow columnNames and be of equal classes: an Integer
                    // 1 does not match a Long 1.
                    deleted.add(Arrays.asList(rowIterator.getRow()));
                    PROCESSED_ROWS.incrementAndGet();
                }
            } finally {
                rowIterator.close();
            }
        } catch (Exception e) {
            throw new DSIOException("decrement load failed: " + options, e);
        }
        List<Object[]> kept = new ArrayList<>();
        long total = 0L;
        com.solberix.spider.db.table.partition.RowIterator rows = table.getRowIterator();
        rows.open();
        try {
            while (rows.next()) {
                total++;
                Row row = rows.getRow();
                // Every table row whose key is in the set is dropped, so one incoming key removes
                // all the rows that match it.
                if (!deleted.contains(key(row, indexes))) {
                    kept.add(row.getValues());
                }
            }
        } finally {
            rows.close();
        }
        // For example, 10 rows read and 7 kept gives 3 removed.
        long removed = total - kept.size();
        // The table is rewritten with its own columns and types and only the kept rows; when
        // nothing was removed it is left as it is.
        if (removed > 0) {
            List<Type> tableTypes = table.getTableInfo().getColumnList().stream().map(ColumnInfo::getType).collect(Collectors.toList());
            ((LocalDB) db).createTable(options.getTableName(), tableColumns, tableTypes, kept);
        }
        return LoadResultInfo.Builder.builder()
                .rows(kept.size())
                .columnCount(tableColumns.size())
                .deleteCount(removed)
                .changed(removed > 0)
                .build();
    }

    @Override
    public TableLoadProcess getTableLoadProcess() {
        // The method reference reads the counter on each call, so callers see the live count while
        // a load is running.
        return PROCESSED_ROWS::get;
    }
}
