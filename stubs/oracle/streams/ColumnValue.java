/*
 * Stand-in for oracle.streams.ColumnValue of the Oracle XStreams API (xstreams.jar with the OCI native client,
 * shipped only with an Oracle database or Instant Client), which is not served. It has only the members
 * the code calls.
 */
package oracle.streams;

import oracle.sql.Datum;

/**
 * A column of a row change record.
 */
public interface ColumnValue {

    String getColumnName();

    Datum getColumnData();

    int getColumnDataType();
}
