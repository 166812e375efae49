package com.solberix.engine.data.writing;

/**
 * Writes rows into a table: replacing its data, appending to it, or marking rows deleted.
 */
public interface DataWriter {

    DataWriteProcedure overrideWrite(RowIterator rowIterator, TableTypeInfo typeInfo, String tableName);

    DataWriteProcedure appendWrite(RowIterator iterator, TableTypeInfo typeInfo, String tableName);

    DataWriteProcedure markDelete(RowIterator rowIterator, TableTypeInfo typeInfo, String tableName);
}
