package com.lorbenex.polars.api.operation;

/**
 * @Description node address type
 */
public enum ClusterAddressType {
    /**
     * Client metadata and client data endpoints are looked up separately from DEFAULT_ADDRESS.
     */
    EXPOSE_TO_CLIENT_META,
    EXPOSE_TO_CLIENT_DATA,

    DEFAULT_ADDRESS,

}
