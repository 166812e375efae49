/*
 * Exposes the columns of a DataModel, described by a list of fields, as ColReadService readers
 * found by index or by name. Each call wraps the column in a new DataModelColumnar and picks a
 * service for it through ColReadServiceSelector; the function variants wrap that in a
 * FunctionCastService. Nothing is cached here.
 */
package com.solberix.spider.model;

import com.solberix.api.criterion.field.Field;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.api.model.ColReadService;
import com.solberix.api.model.DataModel;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.spider.db.table.function.Function;
import com.solberix.spider.zcube.column.FunctionCastService;
import com.solberix.spider.zcube.column.seq.FullMarkService;
import com.solberix.spider.zcube.column.seq.MarkReadService;

import java.util.List;
import java.util.stream.Collectors;

public class DataModelColumnRandomReadable implements ColumnRandomReadable {
    private final DataModel dataModel;
    private final List<Field> fields;
    /**
     * Field names in field order, so a position in this list is also the column index passed to
     * the data model.
     */
    private final List<String> names;

    public DataModelColumnRandomReadable(DataModel dataModel, List<Field> fields) {
        this.dataModel = dataModel;
        this.fields = fields;
        this.names = fields.stream().map(ColumnMeta::getName).collect(Collectors.toList());
    }


    @Override
    public ColReadService getColumnRandomRead(int colIndex) {
        return ColReadServiceSelector.select(new DataModelColumnar(dataModel, fields.get(colIndex).getType(), colIndex));
    }

    @Override
    public ColReadService getColumnRandomRead(String colName) {
        return getColumnRandomRead(index(colName));
    }

    private int index(String colName) {
        // indexOf returns the first match, so with duplicate names the earlier field wins; a
        // missing name throws IllegalArgumentException.
        int i = names.indexOf(colName);
        if (i < 0) {
            throw new IllegalArgumentException(colName + "cannot be found");
        }
        return i;
    }

    @Override
    public ColReadService getColumnRandomRead(Function function, int colIndex) {
        return new FunctionCastService(getColumnRandomRead(colIndex), function);
    }

    @Override
    public ColReadService getColumnRandomRead(Function function, String colName) {
        return getColumnRandomRead(function, index(colName));
    }

    @Override
    public MarkReadService getMark() {
        // Marks every row of the data model, using its size at call time.
        return new FullMarkService(dataModel.getRowSize());
    }

    @Override
    public boolean hasBitmap(String colName) {
        // No bitmap indexes exist for a data model, so both checks report false.
        return false;
    }

    @Override
    public boolean hasBitmap(Function function, String colName) {
        return false;
    }
}
