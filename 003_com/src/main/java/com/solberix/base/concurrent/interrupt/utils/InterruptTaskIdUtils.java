/*
 * Reads a request's task identifier from its "taskId" parameter, giving null when the request
 * lacks it.
 */
package com.solberix.base.concurrent.interrupt.utils;

import javax.servlet.http.HttpServletRequest;

public class InterruptTaskIdUtils {

    private static final String TASK_ID = "taskId";

    public static String getTaskId(HttpServletRequest request) {
        return request.getParameter(TASK_ID);
    }
}
