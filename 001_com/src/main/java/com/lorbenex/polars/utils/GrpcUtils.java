package com.lorbenex.polars.utils;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

/**
 * gRPC channel helpers.
 */
public final class GrpcUtils {

    private GrpcUtils() {
    }

    /**
     * A plaintext channel to host:port; the caller shuts it down.
     */
    public static ManagedChannel create(String host, int port) {
        return ManagedChannelBuilder.forAddress(host, port).usePlaintext().build();
    }
}
