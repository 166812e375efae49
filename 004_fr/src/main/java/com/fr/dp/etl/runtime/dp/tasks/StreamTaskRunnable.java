/*
 * Adapts a task to a thread body. run calls invoke, and any exception that escapes is logged and
 * rethrown as an unchecked runtime-error exception, which ends the thread.
 */
package com.fr.dp.etl.runtime.dp.tasks;

import com.fr.dp.etl.exeception.StreamErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;

public class StreamTaskRunnable implements Runnable {

    private final StreamTask streamTask;

    public StreamTaskRunnable(StreamTask invokable){
        this.streamTask = invokable;
    }

    @Override
    public void run() {
        try {
            streamTask.invoke();
        } catch (Exception e){
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(StreamErrorCode.STREAM_ETL_RUNTIME_ERROR, e);
        }
    }
}
