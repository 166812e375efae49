/*
 * Carries server-side exceptions across gRPC calls as trailer metadata in two forms, and rebuilds
 * them on the client side. onError flattens a stack trace into a DebugInfo trailer of string
 * quadruples, which getThrowableWithStacktrace and logThrowable later parse back into
 * StackTraceElement objects. encodeServerException instead Java-serializes the whole Throwable
 * into a binary trailer, and decodeServerException, also reached through captureException,
 * deserializes it through an input filter. Both writers send Status INTERNAL, so the readers look
 * for these trailers only on that code.
 */
package com.lorbenex.polars.grpc;

import com.lorbenex.polars.io.grpc.protobuf.ProtoUtils;
import com.lorbenex.polars.protobuf.ProtocolStringList;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Throwables;
import com.google.rpc.DebugInfo;
import com.solberix.spider.SerializeUtils;

import io.grpc.Metadata;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.stub.StreamObserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProtoThrowableUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProtoThrowableUtils.class);
    /**
     * The key is derived from the DebugInfo message type; the writer onError and both readers must
     * use this same key.
     */
    private static final Metadata.Key<DebugInfo> DEBUG_INFO_TRAILER_KEY = ProtoUtils
            .keyForProto(DebugInfo.getDefaultInstance());
    /**
     * gRPC requires the "-bin" suffix on binary-valued keys, and BINARY_BYTE_MARSHALLER passes the
     * raw bytes through unchanged.
     */
    private static final Metadata.Key<byte[]> EXCEPTION_INFO_TRAILER_KEY = Metadata.Key.of("server-exception-bin", Metadata.BINARY_BYTE_MARSHALLER);

    public static void onError(StreamObserver streamObserver, Throwable t) {
        onError(streamObserver, t, t.getMessage());
    }
    public static void onError(StreamObserver streamObserver, Throwable t, String description) {
        Metadata trailers = new Metadata();
        DebugInfo.Builder b = DebugInfo.newBuilder();
        // Each frame adds exactly four entries in a fixed order (class, method, file, line), which
        // getThrowableWithStacktrace relies on when it reads them back in groups of four; a
        // 3-frame trace gives 12 entries.
        for (StackTraceElement entry : t.getStackTrace()) {
            b.addStackEntries(entry.getClassName());
            b.addStackEntries(entry.getMethodName());
            // String.valueOf turns a missing file name into the text "null", which the reader maps
            // back to null.
            b.addStackEntries(String.valueOf(entry.getFileName()));
            b.addStackEntries(String.valueOf(entry.getLineNumber()));
        }
        trailers.put(DEBUG_INFO_TRAILER_KEY, b.build());
        // Only the frames and the description reach the client; the exception type and its cause
        // are not sent.
        streamObserver.onError(Status.INTERNAL.withDescription(description).asRuntimeException(trailers));
    }

    public static void onErrorInner(StreamObserver streamObserver, Throwable t) {
        streamObserver.onError(encodeServerException(t));
    }

    public static RuntimeException captureException(StatusRuntimeException e) {
        return decodeServerException(e);
    }


    /**
     * Encodes the given {@link Throwable} into a {@link StatusRuntimeException}.
     *
     * @param throwable The server exception.
     * @return The corresponding gRPC status runtime exception.
     */
    public static StatusRuntimeException encodeServerException(Throwable throwable) {
        // An exception that is already a gRPC status exception is returned unchanged, so its own
        // status and trailers are kept.
        if (throwable instanceof StatusRuntimeException) {
            return (StatusRuntimeException) throwable;
        }

        try (ByteArrayOutputStream stream = new ByteArrayOutputStream();
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(stream)) {
            objectOutputStream.writeObject(throwable);
            Metadata metadata = new Metadata();
            metadata.put(
                    EXCEPTION_INFO_TRAILER_KEY,
                    Arrays.copyOfRange(stream.toByteArray(), 0, stream.size()
                    ));
            // The status has no description; the serialized exception travels only in the trailer.
            return Status.INTERNAL.asRuntimeException(metadata);
        } catch (Exception e) {
            // If serialization fails, for example on a non-serializable object in the exception
            // graph, the original trace is logged. The caller still gets INTERNAL, but without the
            // trailer, and the cause stays in this process and is not sent to the client.
            LOGGER.error("wrap server exception:[{}] failed",
                    Throwables.getStackTraceAsString(throwable), e);
            return Status.INTERNAL.withCause(e).asRuntimeException();
        }
    }

    /**
     * Attempts to decode a serialized exception out of the given {@link StatusRuntimeException}.
     * If no serialized exception exists, the method returns the original exception;
     * if it cannot be read, an {@link IllegalStateException} is thrown.
     *
     * @param original The original gRPC status runtime exception.
     * @return The decoded exception, if any.
     */
    public static RuntimeException decodeServerException(
            StatusRuntimeException original) {
        Metadata trailers = original.getTrailers();
        // A status exception with no trailers is rejected here before any lookup.
        Preconditions.checkNotNull(trailers, "missing trailers.");
        byte[] encodedException =
                trailers.get(EXCEPTION_INFO_TRAILER_KEY);

        // With no trailer, the exception was not produced by encodeServerException, so the
        // original is returned as is.
        if (encodedException != null) {
            try (ObjectInputStream objectInputStream =
                         new ObjectInputStream(new ByteArrayInputStream(encodedException))) {
                // The filter decides which classes may be deserialized and must be set before
                // readObject.
                objectInputStream.setObjectInputFilter(SerializeUtils.JAVA_DESERIALIZE_FILTER);
                Object o = objectInputStream.readObject();
                RuntimeException runtimeException =
                        o instanceof RuntimeException ? (RuntimeException) o : new IllegalStateException((Throwable) o);
                // The original status exception is attached as suppressed, so the client-side call
                // context stays visible in the trace.
                runtimeException.addSuppressed(original);
                return runtimeException;
            } catch (Exception e) {
                // Any read, filter, class or cast failure becomes an IllegalStateException
                // wrapping that failure.
                throw new IllegalStateException(e);
            }
        }

        return original;
    }


    /**
     * For INTERNAL with a DebugInfo trailer, only the rebuilt message is logged, and INTERNAL
     * without that trailer logs nothing. DEADLINE_EXCEEDED logs fixed text with the trace, and
     * every other code logs the message with the trace.
     */
    public static void logThrowable(Throwable t, Logger logger) {
        // Status.fromThrowable searches the cause chain; a throwable with no gRPC status maps to
        // UNKNOWN and takes the last branch.
        Status status = Status.fromThrowable(t);
        if (status.getCode() == Status.Code.INTERNAL) {
            Metadata trailers = Status.trailersFromThrowable(t);
            if (trailers != null && trailers.containsKey(DEBUG_INFO_TRAILER_KEY)) {
                Throwable throwableWithStacktrace = getThrowableWithStacktrace(t);
                logger.error("XDB Server error.{}", throwableWithStacktrace.getMessage());
            }
        } else if (status.getCode() == Status.Code.DEADLINE_EXCEEDED) {
            logger.error("request time out", t);
        } else {
            logger.error(t.getMessage(), t);
        }

    }

    /**
     * Returns the description of the status found in the cause chain, or null when that status has
     * none, as for non-gRPC throwables.
     */
    public static String getDescription(Throwable t) {
        Status status = Status.fromThrowable(t);
        return status.getDescription();
    }

    public static Throwable getThrowableWithStacktrace(Throwable t) {
        Status status = Status.fromThrowable(t);
        if (status.getCode() == Status.Code.INTERNAL) {
            Metadata trailers = Status.trailersFromThrowable(t);
            if (trailers != null && trailers.containsKey(DEBUG_INFO_TRAILER_KEY)) {
                StackTraceElement[] trace;
                DebugInfo debugInfo = trailers.get(DEBUG_INFO_TRAILER_KEY);
                ProtocolStringList stackEntriesList = debugInfo.getStackEntriesList();
                // Entries come in groups of four from onError, so a count not divisible by four is
                // rejected before any indexing.
                Preconditions.checkArgument(stackEntriesList.size() % 4 == 0, "invalid stackEntriesList size");
                trace = new StackTraceElement[stackEntriesList.size() / 4];
                for (int i = 0, size = trace.length; i < size; i++) {
                    String className = stackEntriesList.get(i * 4);
                    String methodName = stackEntriesList.get(i * 4 + 1);
                    String fileName = stackEntriesList.get(i * 4 + 2);
                    // Reverses the String.valueOf(null) mapping done in onError.
                    if ("null".equals(fileName)) {
                        fileName = null;
                    }
                    // A negative line number, such as -2 for a native frame, parses back
                    // unchanged.
                    int lineNumber = Integer.parseInt(stackEntriesList.get(i * 4 + 3));
                    trace[i] = new StackTraceElement(className, methodName, fileName, lineNumber);
                }
                // The original exception type cannot be recovered from DebugInfo, so a plain
                // RuntimeException carries t's message and the rebuilt frames.
                RuntimeException result = new RuntimeException(t.getMessage());
                result.setStackTrace(trace);
                return result;
            }
        }
        return t;
    }
}
