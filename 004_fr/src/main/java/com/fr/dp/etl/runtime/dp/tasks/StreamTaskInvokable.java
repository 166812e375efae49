/*
 * Contract every task meets: a settable name, a run method, and close.
 */
package com.fr.dp.etl.runtime.dp.tasks;

import java.io.Closeable;

public interface StreamTaskInvokable extends Closeable {

    String getTaskName();
    void setTaskName(String taskName);

    void invoke() throws Exception;

}
