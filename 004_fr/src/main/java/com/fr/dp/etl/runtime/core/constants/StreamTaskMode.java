/*
 * Three roles a stream task can take: Source, Sink or Transform.
 */
package com.fr.dp.etl.runtime.core.constants;

public enum StreamTaskMode {

    Source,
    Sink,
    Transform,
}
