/*
 * Reports the outcome of a worker message future as an AsyncResult whose status starts as WRITING
 * and becomes FINISH or ERROR when the future completes, on the given executor. The status only
 * moves once setCallback has attached a listener to the future. Until then, ok() returns false and
 * taskDesc() returns WRITING.
 */
package com.lorbenex.polars.client.sink;

import com.lorbenex.polars.api.AsyncResult;
import com.lorbenex.polars.api.AsyncResultCallback;
import com.lorbenex.polars.client.WriteStatus;
import com.lorbenex.polars.report.common.util.concurrent.FutureCallback;
import com.lorbenex.polars.report.common.util.concurrent.Futures;
import com.lorbenex.polars.report.common.util.concurrent.ListenableFuture;
import com.lorbenex.polars.server.worker.WorkerMessage;

import java.util.concurrent.Executor;

public class AsyncInfoResult implements AsyncResult {
	
	private final ListenableFuture<WorkerMessage> messageFuture;
	private final Executor executor;
	/**
	 * Volatile because the listener writes it on the executor's thread while ok() and taskDesc()
	 * read it from callers' threads.
	 */
	private volatile WriteStatus writeStatus;
	
	public AsyncInfoResult(ListenableFuture<WorkerMessage> messageFuture, Executor executor) {
		this.messageFuture = messageFuture;
		this.executor = executor;
		writeStatus = WriteStatus.WRITING;
	}
	
	@Override
	public void setCallback(AsyncResultCallback callback) {
		// Each call attaches one more listener to the same future, and every listener writes the
		// same final status for a given outcome.
		FutureCallback<WorkerMessage> futureCallback = new FutureCallback<WorkerMessage>() {
			@Override
			public void onSuccess(WorkerMessage result) {
				writeStatus = WriteStatus.FINISH;
				callback.onCompleted();
			}
			
			@Override
			public void onFailure(Throwable t) {
				writeStatus = WriteStatus.ERROR;
				callback.onError(t);
			}
		};
		// The status changes before the callback runs, so ok() and taskDesc called from inside
		// onCompleted or onError already report the final status.
		Futures.addCallback(messageFuture, futureCallback, executor);
	}
	
	@Override
	public String taskDesc() {
		// Returns the status name, for example FINISH after success, rather than a description of
		// the task.
		return writeStatus.name();
	}
	
	@Override
	public boolean ok() {
		return writeStatus == WriteStatus.FINISH;
	}
}
