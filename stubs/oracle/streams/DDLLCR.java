/*
 * Stand-in for oracle.streams.DDLLCR of the Oracle XStreams API (xstreams.jar with the OCI native client,
 * shipped only with an Oracle database or Instant Client), which is not served. It has only the members
 * the code calls.
 */
package oracle.streams;

/**
 * A DDL change record carrying the statement's text.
 */
public interface DDLLCR extends LCR {

    String getDDLText();
}
