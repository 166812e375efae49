/*
 * Wraps each incoming gRPC call's listener so that a failure thrown while the server handles
 * half-close is logged and turned into error metadata by RPCExceptionUtils. That metadata is used
 * to close the call before the original throwable is rethrown. interceptCall starts the real
 * handler first, then hands both its listener and the server call to the wrapper. Every other
 * listener event is forwarded unchanged.
 */
package com.solberix.spider.rpc.exception;

import com.lorbenex.grpc.shaded.io.grpc.ForwardingServerCallListener;
import com.lorbenex.grpc.shaded.io.grpc.Metadata;
import com.lorbenex.grpc.shaded.io.grpc.ServerCall;
import com.lorbenex.grpc.shaded.io.grpc.ServerCallHandler;
import com.lorbenex.grpc.shaded.io.grpc.ServerInterceptor;
import com.lorbenex.grpc.shaded.io.grpc.Status;
import com.fr.log.FineLoggerFactory;

import java.util.Objects;

public class SpiderExceptionHandlerInterceptor
        implements ServerInterceptor {
    @Override
    public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(
            ServerCall<ReqT, RespT> serverCall, Metadata metadata, ServerCallHandler<ReqT, RespT> serverCallHandler) {
        ServerCall.Listener<ReqT> delegate = serverCallHandler.startCall(serverCall, metadata);
        return new SpiderExceptionHandlerInterceptor.ExceptionHandler<>(delegate, serverCall, metadata);
    }

    private static class ExceptionHandler<ReqT, RespT>
            extends ForwardingServerCallListener.SimpleForwardingServerCallListener<ReqT> {
        /**
         * Holds the server call, not the listener; the listener lives in the forwarding
         * superclass.
         */
        private final ServerCall<ReqT, RespT> delegate;
        private final Metadata metadata;

        ExceptionHandler(ServerCall.Listener<ReqT> listener, ServerCall<ReqT, RespT> serverCall,
                         Metadata metadata) {
            super(listener);
            this.delegate = serverCall;
            this.metadata = metadata;
        }

        @Override
        public void onHalfClose() {
            try {
                super.onHalfClose();
            } catch (Throwable t) {
                FineLoggerFactory.getLogger().error("error on spider server", t);
                this.handleException(t, delegate, metadata);
                // Rethrowing a Throwable compiles here because the try body declares no checked
                // exceptions, so the compiler treats t as unchecked.
                throw t;
            }
        }

        private void handleException(Throwable t, ServerCall<ReqT, RespT> serverCall, Metadata headers) {
            // When handleToMetaData returns null, the call closes with UNIMPLEMENTED and empty
            // metadata; otherwise it closes with INTERNAL carrying the returned metadata.
            Metadata metadata = RPCExceptionUtils.handleToMetaData(t);
            if (Objects.nonNull(metadata)) {
                serverCall.close(Status.INTERNAL, metadata);
            } else {
                serverCall.close(Status.UNIMPLEMENTED, new Metadata());
            }
        }
    }
}
