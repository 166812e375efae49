/*
 * Hands out one shared compress task for each mode, creating it lazily. The
 * ContextConstants.USE_CONCURRENT_TASK flag chooses between the asynchronous and the synchronous
 * task.
 */
package com.solberix.api.data.slice;

import com.solberix.constant.ContextConstants;
import com.solberix.impl.data.slice.AsyncCompressTask;
import com.solberix.impl.data.slice.SynCompressTask;

public class CompressTaskFactory {
    private static AsyncCompressTask asynTask;
    private static SynCompressTask synTask;

    public static CompressTask getDefaultTask() {
        //开启并发时使用异步多线程处理
        if (ContextConstants.USE_CONCURRENT_TASK) {
            return getAsynTask();
        } else {
            return getSynTask();
        }
    }

    /**
     * The class lock makes concurrent first callers create and start only one asynchronous task.
     * start runs before the task is first returned.
     */
    public static synchronized CompressTask getAsynTask() {
        if (null == asynTask) {
            asynTask = AsyncCompressTask.create();
            asynTask.start();
        }
        return asynTask;
    }

    /**
     * Creates the synchronous task on first use. Unlike the asynchronous task, it has no start
     * call.
     */
    public static CompressTask getSynTask() {
        if (null == synTask) {
            synTask = SynCompressTask.create();
        }
        return synTask;
    }
}
