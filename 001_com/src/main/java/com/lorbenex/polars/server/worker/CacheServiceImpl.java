/*
 * Serves a gRPC cache service that stores and fetches opaque byte values by key. Both calls use
 * the result cache manager of the table space named "default_ts". Each call sends one response and
 * completes, or logs the failure and reports it through ProtoThrowableUtils.onError.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.BytesValue;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.server.meta.CacheServiceGrpc;
import com.lorbenex.polars.server.meta.GetResultCacheRequest;
import com.lorbenex.polars.server.meta.StoreResultCacheRequest;

import io.grpc.stub.StreamObserver;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheServiceImpl extends CacheServiceGrpc.CacheServiceImplBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(CacheServiceImpl.class);

    private final DBManagerService manager;

    public CacheServiceImpl(DBManagerService manager) {
        this.manager = manager;
    }

    @Override
    public void storeResultCache(StoreResultCacheRequest request,
                                 StreamObserver<Empty> responseObserver) {

        ByteString cache = request.getCache();
        try {
            // The request's bytes are copied to an array and stored under the request key.
            manager.getTableSpace("default_ts")
                    .getResultCacheManager()
                    .store(request.getKey(), cache.toByteArray());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Exception t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    @Override
    public void getResultCache(GetResultCacheRequest request,
                               StreamObserver<BytesValue> responseObserver) {

        try {
            Optional<byte[]> resultCache = manager.getTableSpace("default_ts")
                    .getResultCacheManager()
                    .getValue(request.getKey());
            if (resultCache.isPresent()) {
                responseObserver.onNext(BytesValue.of(ByteString.copyFrom(resultCache.get())));
            } else {
                // A missing key returns empty bytes, so a caller cannot tell it apart from a
                // stored empty value.
                responseObserver.onNext(BytesValue.of(ByteString.empty()));
            }
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }
}
