package com.lorbenex.polars.api.relation.tools;

/**
 * How much of each node a writer shows.
 */
public enum SqlExplainLevel {
    ALL_ATTRIBUTES
}
