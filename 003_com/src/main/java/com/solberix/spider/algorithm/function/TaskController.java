/*
 * Reports and queries the failure state of a running task.
 */
package com.solberix.spider.algorithm.function;

public interface TaskController {

    Throwable getThrowable();

    void notifyFailed(Throwable throwable);

    boolean isValid();

}
