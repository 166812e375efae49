/*
 * Lists the states a write can be in: in progress, finished, or failed.
 */
package com.lorbenex.polars.client;

public enum WriteStatus {
    WRITING,
    FINISH,
    ERROR
}
