/*
 * Four states a stream task can be in: IDLE, RUNNING, ERROR, PAUSED.
 */
package com.fr.dp.etl.runtime.core.constants;

public enum StreamTaskStatus {

    IDLE,
    RUNNING,
    ERROR,
    PAUSED,
}
