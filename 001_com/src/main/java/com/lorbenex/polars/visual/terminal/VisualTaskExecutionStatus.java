/*
 * States reported for terminal script runs and for individual statement results.
 */
package com.lorbenex.polars.visual.terminal;

public enum VisualTaskExecutionStatus {
    Created,
    Running,
    Finished,
    Failed,
    Canceled,
    Expired;
}
