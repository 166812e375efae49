/*
 * Pairs a reader, which turns one ResultSet column into a Column value, with a writer, which binds
 * a Column value to a PreparedStatement parameter, so a single lookup by type code yields both
 * directions. Instances come only from of, and both functions are final once set.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.util.function.ColumnConsume;
import com.fr.dp.util.function.ColumnFunction;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ColumnDataFunction {

    private final ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> readerFunction;
    private final ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> writerFunction;

    /**
     * Neither function is checked for null; the getters return exactly what was passed in.
     */
    private ColumnDataFunction(ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> readerFunction,
                               ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> writerFunction) {
        this.readerFunction = readerFunction;
        this.writerFunction = writerFunction;
    }

    public static ColumnDataFunction of(ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> readerFunction,
                                        ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> writerFunction){
        return new ColumnDataFunction(readerFunction, writerFunction);
    }

    public ColumnFunction<ResultSet, Integer, DPMetaColumn, Column> getReaderFunction() {
        return readerFunction;
    }

    public ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column> getWriterFunction() {
        return writerFunction;
    }

}
