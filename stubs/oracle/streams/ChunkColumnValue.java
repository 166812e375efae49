/*
 * Stand-in for oracle.streams.ChunkColumnValue of the Oracle XStreams API (xstreams.jar with the OCI native client,
 * shipped only with an Oracle database or Instant Client), which is not served. It has only the members
 * the code calls.
 */
package oracle.streams;

/**
 * One chunk of a large column value that follows its row change record.
 */
public interface ChunkColumnValue extends ColumnValue {
}
