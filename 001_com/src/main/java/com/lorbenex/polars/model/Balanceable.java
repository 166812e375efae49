package com.lorbenex.polars.model;

/**
 * Interface for Statement which can be forwarded to client
 *
 */
public interface Balanceable {

    /**
     * True when the statement may be handed on to the client.
     */
    boolean canForward();
}
