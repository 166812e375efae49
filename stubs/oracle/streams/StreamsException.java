/*
 * Stand-in for oracle.streams.StreamsException of the Oracle XStreams API (xstreams.jar with the OCI native client,
 * shipped only with an Oracle database or Instant Client), which is not served. It has only the members
 * the code calls.
 */
package oracle.streams;

public class StreamsException extends Exception {

    private static final long serialVersionUID = 1L;

    public StreamsException(String message) {
        super(message);
    }
}
