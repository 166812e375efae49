/*
 * Reads a table's schema from the table-metadata strategy under the Spider schema and streams its
 * rows through the stream engine. openTableRowIterator first calls getTableTypeInfo, then builds
 * one field projection and one simple field per column, wraps them in stream criteria and runs
 * these through SpiderExecManager.streamEngine(). The returned iterator wraps that stream: open
 * must be called before next or getRow, and close or cancel shuts the stream down once.
 */
package com.solberix.spider.migration.server;

import com.solberix.adapt.model.DataPipelineStreamDataModel;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.constant.Type;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.exception.DSLoadException;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.spider.api.SpiderEntity;
import com.solberix.spider.api.SpiderExecManager;
import com.solberix.spider.common.criteria.StreamCriteria;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.impl.meta.TableMeta;
import com.solberix.spider.impl.meta.TableMetaStrategy;
import com.solberix.spider.impl.meta.TableMetaStrategyFactory;
import com.solberix.spider.migration.api.TableDataFetcher;
import com.fr.third.guava.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class PolarsTableDataFetcher implements TableDataFetcher {
  
  
  @Override
  public RowIterator openTableRowIterator(String tableName) {
    TableTypeInfo tableTypeInfo = getTableTypeInfo(tableName);
    List<Projection> projectionList = new ArrayList<>(tableTypeInfo.getColumnNames().size());
    List<Field> fieldList = new ArrayList<>(tableTypeInfo.getColumnNames().size());
    List<String> columnNames = tableTypeInfo.getColumnNames();
    List<Type> columnTypes = tableTypeInfo.getColumnTypes();
    // The loop is bounded by the type count and reads the name list at the same index, so each
    // projection pairs a name with the type in its position; a null name or type fails here with
    // NullPointerException.
    for (int i = 0; i < columnTypes.size(); i++) {
      String columnName = Preconditions.checkNotNull(columnNames.get(i));
      Type columnType = Preconditions.checkNotNull(columnTypes.get(i));
      projectionList.add(new FieldProjection(columnName, columnType));
      fieldList.add(new SimpleField(columnName, columnType));
    }
    // The same table name is used for the entity name, its second name argument and the criteria's
    // table name.
    StreamCriteria streamCriteria = new StreamCriteria.StreamCriteriaBuilder()
        .setEntity(new SpiderEntity(tableName,
            tableName,
            fieldList,
            0L, 0L))
        .setProjections(projectionList)
        .setTableName(tableName)
        .build();
    // The stream is created at this point, before the caller opens the iterator; open below only
    // sets a flag.
    StreamDataModel streamDataModel = SpiderExecManager.streamEngine().apply(streamCriteria);
    // Rows are read only from a DataPipelineStreamDataModel; any other model type stops here with
    // IllegalStateException.
    Preconditions.checkState(streamDataModel instanceof DataPipelineStreamDataModel);
    return new RowIterator() {
      // next and getRow check open, so before open, or after close or cancel have cleared it, they
      // throw IllegalStateException with the "stream closed" message.
      private boolean open = false;
      private boolean closed = false;
      @Override
      public void open() throws DSLoadException {
        open = true;
      }
      
      @Override
      public Object[] getRow() throws DSLoadException {
        Preconditions.checkState(open, "[PolarsTableDataFetcher] stream closed");
        return streamDataModel.getRow(0);
      }
      
      @Override
      public boolean next() throws DSLoadException {
        Preconditions.checkState(open, "[PolarsTableDataFetcher] stream closed");
        return streamDataModel.next();
      }
      
      @Override
      public void close() throws DSLoadException {
        // The closed flag makes repeated close calls do nothing, so the stream model is closed
        // only once.
        if (!closed) {
          closed = true;
          streamDataModel.close();
          open = false;
        }
      }
      
      @Override
      public boolean isOpen() {
        return open;
      }
      
      @Override
      public void cancel() {
        // Cancel ends the stream the same way close does and shares the closed flag, so a later
        // close does nothing.
        if (!closed) {
          closed = true;
          open = false;
          streamDataModel.close();
        }
      }
    };
  }
  
  @Override
  public TableTypeInfo getTableTypeInfo(String tableName) {
    // Metadata is looked up under the Spider schema, with the table name passed as both the second
    // and the third argument.
    TableMetaStrategy metaStrategy = TableMetaStrategyFactory.tableMetaStrategy();
    TableMeta meta = metaStrategy.getTableMeta(Constants.SPIDER_SCHEMA, tableName, tableName);
    List<ColumnInfo> columnInfos = meta.columnInfos();
    List<String> columnNames = new ArrayList<>(columnInfos.size());
    List<Type> columnTypes = new ArrayList<>(columnInfos.size());
    // Names and types are copied in column order, which openTableRowIterator relies on to pair
    // them by index.
    for (ColumnInfo columnInfo : columnInfos) {
      columnNames.add(columnInfo.getName());
      columnTypes.add(columnInfo.getType());
    }
    return new TableTypeInfo(columnNames, columnTypes);
  }
}
