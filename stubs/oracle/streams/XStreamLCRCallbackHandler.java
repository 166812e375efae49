/*
 * Stand-in for oracle.streams.XStreamLCRCallbackHandler of the Oracle XStreams API (xstreams.jar with the OCI native client,
 * shipped only with an Oracle database or Instant Client), which is not served. It has only the members
 * the code calls.
 * The receiver of the change records XStreamOut.receiveLCRCallback hands over.
 */
package oracle.streams;

public interface XStreamLCRCallbackHandler {

    void processLCR(LCR lcr) throws StreamsException;
}
