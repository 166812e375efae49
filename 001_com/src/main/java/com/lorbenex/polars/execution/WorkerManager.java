/*
 * Looks up a Worker for a task id and execution type; empty means none is available.
 */
package com.lorbenex.polars.execution;

import java.util.Optional;

public interface WorkerManager {

	Optional<Worker> apply(String taskId,ExecType execType);

}
