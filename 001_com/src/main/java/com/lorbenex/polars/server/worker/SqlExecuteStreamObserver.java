/*
 * Runs one streamed SQL request on a worker. Each incoming SqlRequest is sorted into a pre-push
 * phase: init executes the SQL, start opens the result pipeline, next continues pushing, and
 * cancel is a custom step. The observer and its AsyncJob refer to each other, so build creates the
 * job first and links the observer into it afterwards.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.QueryResponse;
import com.lorbenex.polars.api.proto.QueryResponseType;
import com.lorbenex.polars.cluster.node.worker.WorkerAsyncExecutor;
import com.lorbenex.polars.execution.BlockPipeline;
import com.lorbenex.polars.grpc.server.prepush.AbstractPrePushStreamObserver;
import com.lorbenex.polars.grpc.server.prepush.PrePushREQType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.transform.Server2Proto;

import io.grpc.stub.ServerCallStreamObserver;
import io.grpc.stub.StreamObserver;

import java.util.concurrent.Future;

public class SqlExecuteStreamObserver extends AbstractPrePushStreamObserver<QueryResponse,
		SqlRequest> {

	SqlExecuteStreamObserver(ServerCallStreamObserver responseObserver,
							 boolean useConnectionBackPressureControl,
							 AbstractPrePushAsyncJob asyncJob) {
		super(responseObserver, useConnectionBackPressureControl, asyncJob);
	}


	public static SqlExecuteStreamObserver build(WorkerAsyncExecutor executor,
												 long connectionTimeout,
												 boolean useConnectionBackPressureControl,
												 ServerCallStreamObserver responseObserver) {
		AsyncJob asyncJob = new AsyncJob(executor, connectionTimeout);
		SqlExecuteStreamObserver observer = new SqlExecuteStreamObserver(responseObserver, useConnectionBackPressureControl, asyncJob);
		// The observer's constructor needs the job, so the back reference can only be set here;
		// until then requestObserver is null.
		asyncJob.setObserver(observer);
		return observer;
	}

	@SuppressWarnings("unchecked")
	private static class AsyncJob extends AbstractWorkerExecutePrePushAsyncJob<QueryResponse, SqlRequest, BlockPipeline> {
		private SqlExecuteStreamObserver requestObserver;

		public AsyncJob(WorkerAsyncExecutor executor, long connectionTimeout) {
			super(connectionTimeout, 2, executor);

		}

		public void setObserver(SqlExecuteStreamObserver requestObserver) {
			this.requestObserver = requestObserver;
		}

		@Override
		public PrePushREQType getReqType(SqlRequest sqlRequest) {
			// Only cancel maps to CUSTOM, which is how it reaches custom(); any other or unknown
			// request type throws.
			switch (sqlRequest.getRequestType()) {
				case SQL_INIT_REQUEST:
					return PrePushREQType.INIT;
				case SQL_STARTED_REQUEST:
					return PrePushREQType.START;
				case SQL_BLOCK_REQUEST:
					return PrePushREQType.NEXT;
				case SQL_CANCEL_REQUEST:
					return PrePushREQType.CUSTOM;
				default:
					throw new UnsupportedOperationException("unsupported sql request Type" + sqlRequest.getRequestType());
			}
		}

		@Override
		protected Future<BlockPipeline> asyncInitJobAndReply(SqlRequest sqlRequest,
															 StreamObserver<QueryResponse> responseObserver)
				throws Exception {

			// With a pipeline present, its block metadata is sent and waitStart follows. Errors
			// from either are handed to the observer instead of leaving the callback. With no
			// pipeline, the reply is an affected-rows response whose count is always 0. Failures
			// from the execution itself arrive through the second lambda.
			return executor.executeSql(sqlRequest, optionalBlockPipeline -> {
				if (optionalBlockPipeline.isPresent()) {
					try {
						responseObserver.onNext(QueryResponse.newBuilder()
								.setType(QueryResponseType.QUERY_META_RESPONSE)
								.setMetaResponse(Server2Proto.transformMeta(optionalBlockPipeline.get().getBlockMeta().get()))
								.build());
						waitStart(requestObserver);
					} catch (Exception e) {
						requestObserver.onErrorSubThreadWithStackTrace("execute query failed", e);
					}
				} else {
					responseObserver.onNext(QueryResponse.newBuilder()
							.setType(QueryResponseType.QUERY_AFFECTED_ROWS_RESPONSE)
							.setAffectedRows(0L)
							.build());
				}
			}, throwable -> {
				requestObserver.onErrorSubThreadWithStackTrace("execute query failed", throwable);
			});
		}

		@Override
		protected Future asyncStartJobAndReply(SqlRequest sqlRequest, StreamObserver<QueryResponse> responseObserver)
				throws Exception {
			// The supplier runs on the executor. Init must have finished before resProvider is
			// opened, and the started reply goes out only after the open. The opened provider is
			// returned to executePipeline together with waitPushSignal.
			return executor.executePipeline(() -> {
				checkInitFinished();
				resProvider.open();
				responseObserver.onNext(QueryResponse.newBuilder()
						.setType(QueryResponseType.QUERY_STARTED_RESPONSE)
						.build());
				return resProvider;
			}, responseObserver, requestObserver, null, this::waitPushSignal);
		}

		@Override
		public void custom(SqlRequest sqlRequest, StreamObserver<QueryResponse> responseObserver) throws Exception {
			// getReqType routes only SQL_CANCEL_REQUEST here, so this check is a guard against
			// direct calls.
			Preconditions.checkArgument(sqlRequest.getRequestType() == SqlRequestType.SQL_CANCEL_REQUEST, "unsupported type " + sqlRequest.getRequestType().name());
			// If init was never submitted or has already completed, this branch does nothing and
			// control falls through to the "cancel failed" reply.
			if (initFuture == null || initFuture.isDone()) {
				//ignore
			} else if (initFuture.cancel(true)) {
				responseObserver.onNext(QueryResponse.newBuilder()
						.setType(QueryResponseType.QUERY_CANCEL_RESPONSE)
						.setCancelInfo(InfoResponse.newBuilder()
								.setDesc("cancel before init")
								.setInfo("true")
								.build())
						.build());
				responseObserver.onCompleted();
				return;
			}
			// Both outcomes end the response stream with onCompleted, so a cancel request always
			// closes the call.
			responseObserver.onNext(QueryResponse.newBuilder()
					.setType(QueryResponseType.QUERY_CANCEL_RESPONSE)
					.setCancelInfo(InfoResponse.newBuilder()
							.setDesc("already inited, cancel failed")
							.setInfo("false")
							.build())
					.build());
			responseObserver.onCompleted();
		}
	}
}
