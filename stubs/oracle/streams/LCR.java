/*
 * Stand-in for oracle.streams.LCR of the Oracle XStreams API (xstreams.jar with the OCI native client,
 * shipped only with an Oracle database or Instant Client), which is not served. It has only the members
 * the code calls.
 */
package oracle.streams;

import oracle.sql.DATE;

/**
 * A logical change record of the outbound server.
 */
public interface LCR {

    byte[] getPosition();

    DATE getSourceTime();

    String getCommandType();

    String getObjectOwner();

    String getObjectName();
}
