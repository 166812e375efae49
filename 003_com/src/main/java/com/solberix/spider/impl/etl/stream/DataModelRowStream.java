/*
 * Adapts a stream data model to the row stream interface. The constructor pairs each column name
 * with the type at the same index into a column info. getRow advances the model and returns its
 * row, and close closes the model.
 */
package com.solberix.spider.impl.etl.stream;

import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.constant.Type;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.db.column.SimpleColumnInfo;
import com.solberix.spider.etl.common.RowStream;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of a stream data model one at a time, under the given column names and types.
 */
public class DataModelRowStream implements RowStream {

    private final StreamDataModel streamDataModel;
    private final List<ColumnInfo> columnList;
    private int row = 0;

    public DataModelRowStream(StreamDataModel streamDataModel, String[] columnNames, Type[] types) {
        this.streamDataModel = streamDataModel;
        // types must be at least as long as columnNames, or the loop fails with an index error.
        this.columnList = new ArrayList<>(columnNames.length);
        for (int i = 0; i < columnNames.length; i++) {
            columnList.add(new SimpleColumnInfo.Builder().setName(columnNames[i]).setType(types[i]).build());
        }
    }

    @Override
    public Object[] getRow() {
        // Returns null once next() reports no more rows; the counter passed to getRow is the
        // number of rows read before this one, starting at 0.
        if (streamDataModel.next()) {
            return streamDataModel.getRow(row++);
        }
        return null;
    }

    @Override
    public List<ColumnInfo> getColumnList() {
        return columnList;
    }

    @Override
    public void close() {
        streamDataModel.close();
    }
}
