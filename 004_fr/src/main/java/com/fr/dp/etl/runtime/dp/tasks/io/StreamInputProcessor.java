/*
 * A step that a task calls again and again. The two processors here each handle at most one
 * message per call.
 */
package com.fr.dp.etl.runtime.dp.tasks.io;

public interface StreamInputProcessor {

    DataInputStatus processInput() throws Exception;

}
