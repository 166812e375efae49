/*
 * Stand-in for oracle.streams.RowLCR of the Oracle XStreams API (xstreams.jar with the OCI native client,
 * shipped only with an Oracle database or Instant Client), which is not served. It has only the members
 * the code calls.
 */
package oracle.streams;

/**
 * A row change record: the command type names the change, the old and new values its columns.
 */
public interface RowLCR extends LCR {

    String INSERT = "INSERT";

    String UPDATE = "UPDATE";

    String DELETE = "DELETE";

    String COMMIT = "COMMIT";

    ColumnValue[] getOldValues();

    ColumnValue[] getNewValues();
}
