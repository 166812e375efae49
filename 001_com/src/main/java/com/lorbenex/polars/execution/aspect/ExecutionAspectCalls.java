/*
 * Read side of the call store, used by the invoker to fetch query-module calls.
 */
package com.lorbenex.polars.execution.aspect;

import com.lorbenex.polars.model.commands.QueryStatement;

import java.util.Map;

/**
 * Description: call to aspectPoint
 */
public interface ExecutionAspectCalls {

    Map<CallIdentity, AspectCall<QueryStatement>> getQueryModuleCalls();

}
