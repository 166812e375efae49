/*
 * Handles the server side of a gRPC sync stream over which append results are pushed back to one
 * client connection. A SYNC_INIT request runs a registration statement that binds a
 * SimpleAppendResultProcessor to the request's connection id and to this stream's response
 * observer, then answers with INIT_RESULT. The connection id is kept in the observer's state so
 * that, when the client ends or fails the stream, the matching processor is removed from the
 * manager and closed. Any other request type, or any failure while handling one, is logged and
 * returned to the client as an error.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.lake.base.AppendResultProcessorManager;
import com.lorbenex.polars.lake.base.SimpleAppendResultProcessor;
import com.lorbenex.polars.lake.base.result.PdlRegisterAppendResultConsumerResult;
import com.lorbenex.polars.lake.base.statement.PdlRegisterAppenderResultAccepterStatement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.report.common.base.Preconditions;

import io.grpc.stub.StreamObserver;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppendResultStreamObserver implements io.grpc.stub.StreamObserver<com.lorbenex.polars.server.worker.SyncRequest> {

	private static final Logger LOGGER = LoggerFactory.getLogger(AppendResultStreamObserver.class);
	private final StreamObserver<SyncResponse> responseObserver;
	private final StatementExecuteService statementExecuteService;
	private final AppendResultProcessorManager appendResultProcessorManager;

	/**
	 * Null until a SYNC_INIT passes both result checks; while null, onError and onCompleted skip
	 * processor removal.
	 */
	private String registeredConnectionId;

	public AppendResultStreamObserver(StreamObserver<SyncResponse> responseObserver,
                                      StatementExecuteService statementExecuteService, AppendResultProcessorManager appendResultProcessorManager) {
		this.responseObserver = responseObserver;
		this.statementExecuteService = statementExecuteService;
		this.appendResultProcessorManager = appendResultProcessorManager;
	}

	@Override
	public void onNext(SyncRequest syncRequest) {
		try {
			switch (syncRequest.getType()) {
				case SYNC_INIT: {
					//返回注册结果
					StatementResult execute = statementExecuteService.execute(new PdlRegisterAppenderResultAccepterStatement(syncRequest.getConnectionId(),
									new SimpleAppendResultProcessor(syncRequest.getConnectionId(),responseObserver)),
							StatementContext.DEFAULT(), TxnContext.NO_TRANSACTION);
					//如果类型错误则抛出，外层会通过responseObserver#onError将错误传输到客户端
					ExecutorServiceImpl0.checkStatementError(execute);
					// A result of any other type fails here and, like a statement error, lands in
					// the catch below and is sent to the client.
					Preconditions.checkArgument(execute instanceof PdlRegisterAppendResultConsumerResult);
					//统一在这边记录链接id
					this.registeredConnectionId = syncRequest.getConnectionId();
					responseObserver.onNext(SyncResponse.newBuilder().setType(SyncResponseType.INIT_RESULT).build());
					LOGGER.info("AppendResultStreamObserver report INIT_RESULT");
					break;
				}

				// Every request type except SYNC_INIT is rejected, and the exception is reported
				// through the same catch.
				default:
					throw new UnsupportedOperationException("Can't support type : " + syncRequest.getType());
			}
		} catch (Throwable e) {
			LOGGER.error(e.getMessage(),e);
			ProtoThrowableUtils.onError(responseObserver, e);
		}
	}

	@Override
	public void onError(Throwable throwable) {
		LOGGER.warn(String.format("Append result stream server receive client error, remove appendResultStream, connection id : [%s]",
				registeredConnectionId == null ? "null" : registeredConnectionId), throwable);
		if (registeredConnectionId != null) {
			// The callback closes the removed processor; an IOException from close is logged and
			// not rethrown, so cleanup finishes quietly.
			appendResultProcessorManager.removeAppendResultProcessor(registeredConnectionId,appendResultProcessor -> {
				try {
					appendResultProcessor.close();
				} catch (IOException e) {
					LOGGER.error("Close append result processor error",e);
				}
			});
		}
	}

	@Override
	public void onCompleted() {
		LOGGER.warn("Append result stream server receive client complete, remove appendResultStream, connection id : [{}]", registeredConnectionId == null ? "null" : registeredConnectionId);
		if (registeredConnectionId != null) {
			// Same removal and close as onError, run when the client completes the stream
			// normally.
			appendResultProcessorManager.removeAppendResultProcessor(registeredConnectionId,appendResultProcessor -> {
				try {
					appendResultProcessor.close();
				} catch (IOException e) {
					LOGGER.error("Close append result processor error",e);
				}
			});
		}
	}
}
