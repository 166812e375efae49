package com.lorbenex.polars.client;

import com.lorbenex.polars.api.Driver;

/**
 * get GRPC session
 * <p>
 * 我们通过这个类对外提供一个相对具体的实现
 */
@Deprecated
public class GRPCDriver {

    /**
     * The cast fails unless Driver.create returns a GRPCSession.
     */
    public static GRPCSession create() {
        return (GRPCSession) Driver.create();
    }
}
