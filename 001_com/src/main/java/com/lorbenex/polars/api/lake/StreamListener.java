/*
 * Outcome listener whose success and failure calls also pass the checkpoint number and the task
 * name.
 */
package com.lorbenex.polars.api.lake;

public interface StreamListener {
    void success(String checkpointNumber, String taskName);

    void failed(String checkpointNumber, String taskName, String errorMsg);
}
