/*
 * Stores one local table as a folder holding a properties meta file and a rows file containing one
 * serialized list of row arrays. create writes the rows file first and the meta file last. open
 * needs the meta file and builds a fixed TableInfo from it. The rows file is read again on each
 * readRows call, which happens in RowIterator.open and in the satellite's row count, so those
 * calls see the file as it is at that moment. The section and dictionary methods report nothing:
 * empty lists, empty optionals, or null.
 */
package com.solberix.spider.local;

import com.solberix.constant.Type;
import com.solberix.exception.DSIOException;
import com.solberix.spider.common.struct.RowCount;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.db.column.SimpleColumnInfo;
import com.solberix.spider.db.section.ReadableSection;
import com.solberix.spider.db.table.ReadableTable;
import com.solberix.spider.db.table.dic.ColumnDicInfo;
import com.solberix.spider.db.table.info.TableInfo;
import com.solberix.spider.db.table.partition.RowIterator;
import com.solberix.spider.db.table.row.Row;
import com.solberix.spider.dictionary.DicColumnReader;
import com.solberix.spider.dictionary.DicMeta;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

/**
 * A table of the local store: a folder holding the table's meta file and its rows file. The meta
 * keeps the table's columns and times; the rows file keeps the rows, each an array of values in
 * column order, as one serialized list.
 */
public class LocalTable implements ReadableTable {

    /**
     * create and open both resolve these names inside the table folder, so the layout is set in
     * one place.
     */
    static final String META_FILE = "table.meta";
    static final String ROWS_FILE = "table.rows";

    private static final String NAME = "name";
    private static final String CREATE_TIME = "createTime";
    private static final String MODIFY_TIME = "modifyTime";
    private static final String COLUMN_COUNT = "columnCount";
    /**
     * Keys are numbered from 0, so the third column is stored under "column.2.name" and
     * "column.2.type".
     */
    private static final String COLUMN_NAME = "column.%d.name";
    private static final String COLUMN_TYPE = "column.%d.type";

    /**
     * Built once by open; if the meta file is rewritten later, this object keeps the old columns
     * and times.
     */
    private final TableInfo tableInfo;
    private final Path rowsFile;

    private LocalTable(TableInfo tableInfo, Path rowsFile) {
        this.tableInfo = tableInfo;
        this.rowsFile = rowsFile;
    }

    /**
     * Writes the meta and the rows of a new table into its folder, creating the folder.
     */
    static void create(Path tableFolder, String tableName, List<String> columnNames, List<Type> columnTypes, List<Object[]> rows) {
        // A new table gets the same value for its create time and its modify time.
        long now = System.currentTimeMillis();
        Properties properties = new Properties();
        properties.setProperty(NAME, tableName);
        properties.setProperty(CREATE_TIME, String.valueOf(now));
        properties.setProperty(MODIFY_TIME, String.valueOf(now));
        // The count tells open how many numbered column keys to read back.
        properties.setProperty(COLUMN_COUNT, String.valueOf(columnNames.size()));
        // Loops over the names only, so columnTypes must be at least as long as columnNames; extra
        // types are ignored, and a shorter list throws IndexOutOfBoundsException.
        for (int i = 0; i < columnNames.size(); i++) {
            properties.setProperty(String.format(COLUMN_NAME, i), columnNames.get(i));
            // The enum name is stored so that open can turn it back with Type.valueOf.
            properties.setProperty(String.format(COLUMN_TYPE, i), columnTypes.get(i).name());
        }
        try {
            Files.createDirectories(tableFolder);
            try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(tableFolder.resolve(ROWS_FILE)))) {
                // The rows are copied into an ArrayList before writing, and every value must be
                // serializable. Otherwise writeObject throws an IOException, which ends up as
                // DSIOException.
                out.writeObject(new ArrayList<>(rows));
            }
            // The meta file goes to a temporary name and is moved into place last. As a result,
            // open, which requires the meta file, only finds it after the rows file is fully
            // written.
            Path tmp = tableFolder.resolve(META_FILE + ".tmp");
            try (OutputStream out = Files.newOutputStream(tmp)) {
                properties.store(out, null);
            }
            Files.move(tmp, tableFolder.resolve(META_FILE), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new DSIOException("create table failed: " + tableFolder, e);
        }
    }

    static LocalTable open(Path tableFolder) {
        Path meta = tableFolder.resolve(META_FILE);
        // Without a meta file the folder is not treated as a table.
        if (!Files.isRegularFile(meta)) {
            throw new DSIOException("no readable table at " + tableFolder);
        }
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(meta)) {
            properties.load(in);
        } catch (IOException e) {
            throw new DSIOException("read table meta failed: " + meta, e);
        }
        // A missing count means no columns, but a count that is not a number throws
        // NumberFormatException.
        int count = Integer.parseInt(properties.getProperty(COLUMN_COUNT, "0"));
        List<ColumnInfo> columns = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            columns.add(new SimpleColumnInfo.Builder()
                    .setName(properties.getProperty(String.format(COLUMN_NAME, i)))
                    .setType(Type.valueOf(properties.getProperty(String.format(COLUMN_TYPE, i))))
                    .build());
        }
        // Falls back to the folder's name when the meta has no name.
        String name = properties.getProperty(NAME, tableFolder.getFileName().toString());
        // Missing times read as 0.
        long createTime = Long.parseLong(properties.getProperty(CREATE_TIME, "0"));
        long modifyTime = Long.parseLong(properties.getProperty(MODIFY_TIME, "0"));
        // Callers get a read-only view, so they cannot change the columns this table reports.
        List<ColumnInfo> columnList = Collections.unmodifiableList(columns);
        return new LocalTable(new TableInfo() {
            @Override
            public String getTableName() {
                return name;
            }

            @Override
            public List<ColumnInfo> getColumnList() {
                return columnList;
            }

            @Override
            public long getCreateTime() {
                return createTime;
            }

            @Override
            public long getModifyTime() {
                return modifyTime;
            }

            @Override
            public String toString() {
                return "TableInfo{" + name + ", " + columnList + '}';
            }
        }, tableFolder.resolve(ROWS_FILE));
    }

    /**
     * The rows of the table; none when the table has no rows file.
     */
    @SuppressWarnings("unchecked")
    List<Object[]> readRows() {
        // A table whose rows file is missing reads as having no rows instead of failing.
        if (!Files.isRegularFile(rowsFile)) {
            return Collections.emptyList();
        }
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(rowsFile))) {
            // The cast is unchecked; a wrong element type only shows up when a row is used.
            return (List<Object[]>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new DSIOException("read table rows failed: " + rowsFile, e);
        }
    }

    @Override
    public TableInfo getTableInfo() {
        return tableInfo;
    }

    @Override
    public RowIterator getRowIterator() {
        return new RowIterator() {
            // Starting with an empty list makes next() return false if it is called before open().
            private List<Object[]> rows = Collections.emptyList();
            private int index = -1;

            @Override
            public void open() {
                // Loads every row into memory at once; each open() reads the file again and starts
                // again before the first row.
                rows = readRows();
                index = -1;
            }

            @Override
            public boolean next() {
                // Pre-increment moves to the next row; with 2 rows, next() gives true at index 0,
                // true at 1, then false at 2.
                return ++index < rows.size();
            }

            @Override
            public Row getRow() {
                // Rejects getRow before the first next(), after next() has returned false, and
                // after close().
                if (index < 0 || index >= rows.size()) {
                    throw new IllegalStateException("no current row");
                }
                return Row.Default.create(rows.get(index));
            }

            @Override
            public void close() {
                // Only the list is dropped; index is kept, so a later getRow throws because rows
                // is now empty.
                rows = Collections.emptyList();
            }
        };
    }

    @Override
    public List<ReadableSection> getAllReadableSectionListOfSuper() {
        return Collections.emptyList();
    }

    @Override
    public List<ReadableSection> getAllSortedReadableSectionListOfSuper() {
        return Collections.emptyList();
    }

    @Override
    public ColumnDicInfo getColumnDicInfo() {
        return null;
    }

    @Override
    public Optional<DicMeta[]> getColumnDicMeta(int[] colIndexes) {
        return Optional.empty();
    }

    @Override
    public Optional<DicMeta[]> getDateFunctionDicMeta(ColumnDicInfo.DateFunction[] dateFunctions) {
        return Optional.empty();
    }

    @Override
    public Optional<DicColumnReader> getDicColumnReader(int colIndex) {
        return Optional.empty();
    }

    @Override
    public Optional<DicColumnReader> getDicColumnReader(ColumnDicInfo.DateFunction dateFunction) {
        return Optional.empty();
    }

    @Override
    public Satellite getSuperSatellite() {
        // Each call to the satellite reads and deserializes the whole rows file just to count it,
        // and both values of RowCount are that count.
        return () -> {
            long count = readRows().size();
            return new RowCount(count, count);
        };
    }
}
