/*
 * Request categories that decide which PrePushAsyncJob method receives a request.
 */
package com.lorbenex.polars.grpc.server.prepush;

public enum PrePushREQType {
    INIT,
    START,
    NEXT,
    CUSTOM
}
