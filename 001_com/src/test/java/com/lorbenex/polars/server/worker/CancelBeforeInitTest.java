/*
 * Builds each worker stream observer with its collaborators null and sends a cancel as the very
 * first request. A Recorder stands in for the client's response stream and captures what the
 * observer sends back. Each test expects exactly one cancel response, completion, and no error.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.QueryResponse;
import com.lorbenex.polars.api.proto.QueryResponseType;

import io.grpc.stub.ServerCallStreamObserver;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A client may cancel a worker stream at any point, even before its init request was sent.
 */
class CancelBeforeInitTest {

    @Test
    void customStreamAnswersACancelBeforeInit() {
        Recorder<CustomExecuteResponse> client = new Recorder<>();
        // With null collaborators, the answer to an early cancel can come only from the observer
        // itself.
        CustomExecuteStreamObserver stream = CustomExecuteStreamObserver.build(null, null, 1000L, false, client);
        stream.onNext(CustomExecuteRequest.newBuilder().setType(CustomExecuteRequestType.CANCEL_CUSTOM).build());
        assertNull(client.error);
        // Exactly one response, of the custom-cancelled type, followed by completion.
        assertEquals(1, client.responses.size());
        assertEquals(CustomExecutorResponseType.CUSTOM_CANCELED, client.responses.get(0).getType());
        assertTrue(client.completed);
    }

    @Test
    void sqlStreamAnswersACancelBeforeInit() {
        Recorder<QueryResponse> client = new Recorder<>();
        // The SQL stream takes one collaborator fewer than the custom stream and gets the same
        // early-cancel check.
        SqlExecuteStreamObserver stream = SqlExecuteStreamObserver.build(null, 1000L, false, client);
        stream.onNext(SqlRequest.newBuilder().setRequestType(SqlRequestType.SQL_CANCEL_REQUEST).build());
        assertNull(client.error);
        assertEquals(1, client.responses.size());
        assertEquals(QueryResponseType.QUERY_CANCEL_RESPONSE, client.responses.get(0).getType());
        assertTrue(client.completed);
    }

    /**
     * A minimal server stream that reports itself never cancelled and always ready and ignores
     * handlers and flow-control settings. It records every response, the last error, and whether
     * it completed. Its fields are plain, which suffices while the observer calls it on the test
     * thread.
     */
    private static class Recorder<T> extends ServerCallStreamObserver<T> {
        final List<T> responses = new ArrayList<>();
        Throwable error;
        boolean completed;

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void setOnCancelHandler(Runnable onCancelHandler) {
        }

        @Override
        public void setCompression(String compression) {
        }

        /**
         * Reporting ready lets the observer send its response without waiting for a ready signal.
         */
        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void setOnReadyHandler(Runnable onReadyHandler) {
        }

        @Override
        public void disableAutoInboundFlowControl() {
        }

        @Override
        public void request(int count) {
        }

        @Override
        public void setMessageCompression(boolean enable) {
        }

        @Override
        public void onNext(T value) {
            responses.add(value);
        }

        @Override
        public void onError(Throwable t) {
            error = t;
        }

        @Override
        public void onCompleted() {
            completed = true;
        }
    }
}
