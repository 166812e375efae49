/*
 * Keeps one database of the local store as a folder on disk, with each table in a sub folder named
 * after the table. LocalDBManager's createDB and openDB build these objects. Reads go through
 * exist and then LocalTable.open. createTable first removes any folder of that name through
 * deleteTable and then has LocalTable.create write a fresh one. listTables and deleteTable work
 * directly on the folder tree.
 */
package com.solberix.spider.local;

import com.solberix.constant.Type;
import com.solberix.exception.DSIOException;
import com.solberix.spider.common.exception.standard.TableNotExistException;
import com.solberix.spider.db.DB;
import com.solberix.spider.db.table.ReadableTable;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A database of the local store: a folder with one sub folder per table.
 */
public class LocalDB implements DB {

    private final String dbName;
    private final Path folder;

    LocalDB(String dbName, Path folder) {
        this.dbName = dbName;
        this.folder = folder;
    }

    @Override
    public String getDBName() {
        return dbName;
    }

    @Override
    public String getDBPath() {
        return folder.toString();
    }

    @Override
    public boolean exist(String tableName) {
        // Only checks that a directory of that name exists; a folder with no meta file still
        // counts, and LocalTable.open then throws DSIOException for it.
        return Files.isDirectory(folder.resolve(tableName));
    }

    @Override
    public ReadableTable readTable(String tableName) {
        // A missing folder gives TableNotExistException here rather than the DSIOException that
        // open would throw.
        if (!exist(tableName)) {
            throw new TableNotExistException();
        }
        return LocalTable.open(folder.resolve(tableName));
    }

    /**
     * Creates the table with the columns and no rows, replacing a table of the same name.
     */
    public void createTable(String tableName, List<String> columnNames, List<Type> columnTypes) {
        // Passes an empty row list, so the rows file holds an empty list and the row iterator
        // yields nothing.
        createTable(tableName, columnNames, columnTypes, java.util.Collections.emptyList());
    }

    /**
     * Creates the table with the columns and the rows (values in column order), replacing a table
     * of the same name.
     */
    public void createTable(String tableName, List<String> columnNames, List<Type> columnTypes, List<Object[]> rows) {
        // Removes the old folder first so that no file of the replaced table stays beside the new
        // meta and rows files.
        deleteTable(tableName);
        LocalTable.create(folder.resolve(tableName), tableName, columnNames, columnTypes, rows);
    }

    @Override
    public List<String> listTables() {
        // A database folder that does not exist lists as no tables instead of making Files.list
        // throw.
        if (!Files.isDirectory(folder)) {
            return java.util.Collections.emptyList();
        }
        try (Stream<Path> children = Files.list(folder)) {
            // Plain files in the database folder are skipped, and names sort as strings, so "t10"
            // comes before "t2".
            return children.filter(Files::isDirectory)
                    .map(path -> path.getFileName().toString())
                    .sorted()
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw new DSIOException("list tables failed: " + folder, e);
        }
    }

    @Override
    public boolean deleteTable(String tableName) {
        Path table = folder.resolve(tableName);
        // Files.exists also matches a plain file, so a file with the table's name is deleted too
        // and gives true.
        if (!Files.exists(table)) {
            return false;
        }
        try (Stream<Path> walk = Files.walk(table)) {
            // Reverse path order puts children before their parents, so each directory is empty
            // when it is deleted; for table, table/table.meta and table/table.rows the order is
            // rows, meta, then the folder.
            for (Path path : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(path);
            }
            return true;
        } catch (IOException e) {
            throw new DSIOException("delete table failed: " + table, e);
        }
    }

    @Override
    public String toString() {
        return "LocalDB{" + dbName + " at " + folder + '}';
    }
}
