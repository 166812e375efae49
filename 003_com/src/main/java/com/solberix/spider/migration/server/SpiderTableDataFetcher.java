/*
 * Reads tables from a Spider DB. getTableTypeInfo copies column names and types from the table
 * info in column order, and openTableRowIterator adapts the table's partition row iterator to the
 * engine's RowIterator. Each call reads the table from the DB again.
 */
package com.solberix.spider.migration.server;

import com.solberix.constant.Type;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.exception.DSLoadException;
import com.solberix.spider.db.DB;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.db.table.ReadableTable;
import com.solberix.spider.db.table.info.TableInfo;
import com.solberix.spider.migration.api.TableDataFetcher;

import java.util.ArrayList;
import java.util.List;

public class SpiderTableDataFetcher implements TableDataFetcher{
  private final DB spiderDB;
  
  public SpiderTableDataFetcher(DB spiderDB) {
    this.spiderDB = spiderDB;
  }
  
  @Override
  public RowIterator openTableRowIterator(String tableName) {
    ReadableTable readableTable = spiderDB.readTable(tableName);
    // The partition iterator is obtained here but is only opened when the returned iterator's open
    // is called.
    final com.solberix.spider.db.table.partition.RowIterator iterator = readableTable.getRowIterator();
    return new RowIterator() {
      boolean isOpen = false;
      boolean canceled = false;
      @Override
      public void open() throws DSLoadException {
        iterator.open();
        this.isOpen = true;
      }
      
      @Override
      public Object[] getRow() throws DSLoadException {
        // Once cancel has run, getRow and next throw DSLoadException with "stream canceled"
        // instead of touching the underlying iterator.
        if (canceled) {
          throw new DSLoadException("stream canceled");
        }
        // The values of the underlying row are returned as the plain object array.
        return iterator.getRow().getValues();
      }
      
      @Override
      public boolean next() throws DSLoadException {
        if (canceled) {
          throw new DSLoadException("stream canceled");
        }
        return iterator.next();
      }
      
      @Override
      public void close() throws DSLoadException {
        // Close always reaches the underlying iterator, even after cancel.
        iterator.close();
      }
      
      @Override
      public boolean isOpen() {
        return isOpen;
      }
      
      @Override
      public void cancel() {
        // Cancel only sets the flag; the underlying iterator stays open until close is called.
        canceled = true;
      }
    };
  }
  
  @Override
  public TableTypeInfo getTableTypeInfo(String tableName) {
    ReadableTable readableTable = spiderDB.readTable(tableName);
    TableInfo tableInfo = readableTable.getTableInfo();
    List<ColumnInfo> columnInfoList = tableInfo.getColumnList();
    List<String> columnNames = new ArrayList<>(columnInfoList.size());
    List<Type> columnTypes = new ArrayList<>(columnInfoList.size());
    // Column names and types are added together for each column info, so both lists keep the same
    // length and order.
    columnInfoList.forEach(info -> {
      columnNames.add(info.getName());
      columnTypes.add(info.getType());
    });
    return new TableTypeInfo(columnNames, columnTypes);
  }
}
