/*
 * Enumerates gRPC service types; it has one constant, MASTER_WORKER_COMMON.
 */
package com.lorbenex.polars.core.component;

public enum GrpcServiceType {

    MASTER_WORKER_COMMON;
}
