/*
 * Implements the data-writer contract for Polars. Each of the overwrite, append and mark-delete
 * entry points takes a row iterator, table type info and a table name, and returns null instead of
 * a write procedure.
 */
package com.solberix.polars.data.writing;

import com.solberix.engine.data.writing.DataWriteProcedure;
import com.solberix.engine.data.writing.DataWriter;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.TableTypeInfo;

public class PolarsDataWriter implements DataWriter {
    @Override
    public DataWriteProcedure overrideWrite(RowIterator rowIterator, TableTypeInfo typeInfo, String tableName) {
        return null;
    }

    @Override
    public DataWriteProcedure appendWrite(RowIterator iterator, TableTypeInfo typeInfo, String tableName) {
        return null;
    }

    @Override
    public DataWriteProcedure markDelete(RowIterator rowIterator, TableTypeInfo typeInfo, String tableName) {
        return null;
    }
}
