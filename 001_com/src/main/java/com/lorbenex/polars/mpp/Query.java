package com.lorbenex.polars.mpp;

/**
 * The entry for running queries on the MPP cluster. Only a coordinator binds it; workers have
 * none.
 */
public interface Query {
}
