/*
 * Declares the task operations a data service offers: sending a task, reading its status or
 * execution details, updating parameters, and cancelling, suspending or resuming it. Each
 * operation takes a request message from the std.transfer.proto package. Every operation except
 * send returns a matching response message.
 */
package com.lorbenex.polars.data.service;

import com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionRequest;
import com.lorbenex.polars.std.transfer.proto.StdGetTaskExecutionResponse;
import com.lorbenex.polars.std.transfer.proto.StdGetTaskStatusRequest;
import com.lorbenex.polars.std.transfer.proto.StdGetTaskStatusResponse;
import com.lorbenex.polars.std.transfer.proto.StdSendTaskRequest;
import com.lorbenex.polars.std.transfer.proto.StdTaskCancelRequest;
import com.lorbenex.polars.std.transfer.proto.StdTaskCancelResponse;
import com.lorbenex.polars.std.transfer.proto.StdTaskResumeRequest;
import com.lorbenex.polars.std.transfer.proto.StdTaskResumeResponse;
import com.lorbenex.polars.std.transfer.proto.StdTaskSuspendRequest;
import com.lorbenex.polars.std.transfer.proto.StdTaskSuspendResponse;
import com.lorbenex.polars.std.transfer.proto.StdUpdateParameterRequest;
import com.lorbenex.polars.std.transfer.proto.StdUpdateParameterResponse;

public interface TaskService {
    
    /**
     * Returns nothing, unlike every other operation here, so the outcome of a sent task has to be
     * read through getTaskStatus or getTaskInfo.
     */
    void send(StdSendTaskRequest request);
    
    StdGetTaskStatusResponse getTaskStatus(StdGetTaskStatusRequest request);
    
    StdGetTaskExecutionResponse getTaskInfo(StdGetTaskExecutionRequest request);
    
    StdUpdateParameterResponse updateParameter(StdUpdateParameterRequest request);
    
    StdTaskCancelResponse cancel(StdTaskCancelRequest request);
    
    StdTaskSuspendResponse suspend(StdTaskSuspendRequest request);
    
    StdTaskResumeResponse resume(StdTaskResumeRequest request);
}
