/*
 * Unchecked; thrown when a future is registered after the sync stream closed.
 */
package com.lorbenex.polars.client.lake;

public class LakeServerClosedException extends RuntimeException {

    public LakeServerClosedException(String message) {
        super(message);
    }
}
