/*
 * Stand-in for oracle.streams.XStreamUtility of the Oracle XStreams API (xstreams.jar with the OCI native client,
 * shipped only with an Oracle database or Instant Client), which is not served. It has only the members
 * the code calls.
 * The position format belongs to the OCI client; without it the conversion fails with a StreamsException.
 */
package oracle.streams;

import oracle.sql.NUMBER;

public final class XStreamUtility {

    private XStreamUtility() {
    }

    public static byte[] convertSCNToPosition(NUMBER scn, int posVersion) throws StreamsException {
        throw new StreamsException("XStream position of SCN " + scn.stringValue()
                + " cannot be built: the Oracle OCI client (libocijdbc) is not available");
    }

    public static NUMBER getSCNFromPosition(byte[] position) throws StreamsException {
        throw new StreamsException("The SCN of an XStream position cannot be read: the Oracle OCI client (libocijdbc) is not available");
    }
}
