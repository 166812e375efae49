package com.lorbenex.polars.client;

/**
 * If no suitable server node is found during query routing by
 * {@link com.lorbenex.polars.server.worker.NodeSelectorProto}
 * A PolarsEmptyNodesBySelectorException will be thrown.
 */
public class PolarsEmptyNodesBySelectorException extends RuntimeException {
}
