package com.lorbenex.polars.ubs.server;

/**
 * A read, write or gc use of a unified block storage path, told apart by its id.
 */
public interface UbsResource {

    String getResourceId();
}
