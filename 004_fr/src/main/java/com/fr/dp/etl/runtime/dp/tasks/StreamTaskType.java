/*
 * Kinds of task; StreamTaskExecutor starts the two coordinator kinds first.
 */
package com.fr.dp.etl.runtime.dp.tasks;

public enum  StreamTaskType {

    SOURCE,
    SOURCE_COORDINATOR,
    SINK,
    SINK_COORDINATOR,
    TRANSFORM
}
