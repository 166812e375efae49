/*
 * Stand-in for oracle.streams.XStreamOut of the Oracle XStreams API (xstreams.jar with the OCI native client,
 * shipped only with an Oracle database or Instant Client), which is not served. It has only the members
 * the code calls.
 * Attaching needs the OCI client and an XStream outbound server; without them the real API fails to
 * attach with a StreamsException, and so does this one.
 */
package oracle.streams;

import oracle.jdbc.OracleConnection;

public class XStreamOut {

    private XStreamOut() {
    }

    public static XStreamOut attach(OracleConnection connection, String serverName, byte[] lastPosition, int mode)
            throws StreamsException {
        throw new StreamsException("XStream attach to outbound server " + serverName
                + " failed: the Oracle OCI client (libocijdbc) is not available");
    }

    public void receiveLCRCallback(XStreamLCRCallbackHandler handler, int mode) throws StreamsException {
        throw new StreamsException("XStream outbound server is not attached");
    }

    public void setProcessedLowWatermark(byte[] position, int mode) throws StreamsException {
        throw new StreamsException("XStream outbound server is not attached");
    }

    public void detach(int mode) throws StreamsException {
        throw new StreamsException("XStream outbound server is not attached");
    }
}
