/*
 * Handles one client-streamed block write. The first message must be INIT_WRITE: it creates a
 * block source container, builds a plan that reads from it and starts the ETL run on the worker
 * executor. Later TRANS_BLOCK messages store blocks under a source name, and FINISH_BLOCK ends one
 * named source. The container asks the client for data by sending WRITE_SOURCE_REQUEST responses.
 * An error or the end of the stream ends all sources.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.cluster.node.worker.WorkerAsyncExecutor;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.grpc.server.AbstractBackPressureControlAbleServerObserver;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.transform.Proto2Server;

import io.grpc.stub.ServerCallStreamObserver;

class WriteBlockStreamObserver extends AbstractBackPressureControlAbleServerObserver<WriteResponse, WriteRequest> {

    private final DBManagerService manager;
    private final WorkerAsyncExecutor executor;
    /**
     * Used only when the request's data input timeout is 0.
     */
    private long defaultDataInputConnectionTimeoutMs;
    /**
     * Stays null until INIT_WRITE; its null state enforces that init comes first and only once.
     */
    private BlockSourceContainer container;
    /**
     * Set by onError so the stream is reported as failed at most once.
     */
    protected volatile boolean isCompleted = false;

    WriteBlockStreamObserver(DBManagerService manager, WorkerAsyncExecutor executor, long defaultDataInputConnectionTimeoutMs,
                             boolean useConnectionBackPressureControl, ServerCallStreamObserver<WriteResponse> responseObserver) {
        super(responseObserver, useConnectionBackPressureControl);
        this.manager = manager;
        this.executor = executor;
        this.defaultDataInputConnectionTimeoutMs = defaultDataInputConnectionTimeoutMs;
    }


    @Override
    public void onNext(WriteRequest writeRequest) {

        try {
            WriteRequestType type = writeRequest.getType();
            if (type == WriteRequestType.INIT_WRITE) {
                Preconditions.checkArgument(container == null, "write block request can only init one time");
                InitWriteRequest initWriteRequest = writeRequest.getInitWriteRequest();
                TransactionProto transaction = initWriteRequest.getTransaction();
                TableDestinationProto destination = initWriteRequest.getDestination();
                NodeProto root = initWriteRequest.getTransformation();
                WriteConfig config = initWriteRequest.getConfig();
                long dataInputTimeOutMs = config.getDataInputConfig().getTimeOutMs();
                // A timeout of 0 means unset: with a configured 0 and a default of 30000, the
                // container gets 30000 ms.
                if (dataInputTimeOutMs == 0) {
                    dataInputTimeOutMs = defaultDataInputConnectionTimeoutMs;
                }
                // The callback lets the container request a source by name; each request reaches
                // the client as a WRITE_SOURCE_REQUEST response carrying that name.
                this.container = new BlockSourceContainer(name -> responseObserver.onNext(
                        WriteResponse.newBuilder().setType(WriteResponseType.WRITE_SOURCE_REQUEST).setTransSourceName(name).build()),
                        dataInputTimeOutMs);
                // The plan is built over this container, so its sources are fed by the blocks
                // stored below.
                PlanNode planNode = WorkerServerUtils.buildPlanNode(manager, transaction, root, this.container);
                String taskName = initWriteRequest.getTaskName();
                String taskDetail = initWriteRequest.getTaskDetail();
                // Both this observer and the response stream are handed to the executor, so the
                // running job can report results and failures.
                this.executor.runETL(transaction, destination, planNode, config, taskName, taskDetail, this, responseObserver);
            } else if (type == WriteRequestType.TRANS_BLOCK) {
                Preconditions.checkArgument(container != null, "must init write request first");
                TransBlockRequest transBlockRequest = writeRequest.getTransBlockRequest();
                // Blocks are converted from protobuf before being stored under their source name.
                this.container.store(transBlockRequest.getSourceName(), Proto2Server.transformBlock(transBlockRequest.getBlock()));
            } else {
                Preconditions.checkArgument(container != null, "must init write request first");
                // Any type other than FINISH_BLOCK fails here and becomes a stream error.
                Preconditions.checkArgument(type == WriteRequestType.FINISH_BLOCK);
                this.container.end(writeRequest.getFinishBlockName());
            }
        } catch (Throwable t) {
            // Any failure, including a broken order check, ends all sources and reports the error
            // to the client.
            this.onError(t);
        }
    }

    @Override
    public void onError(Throwable t) {
        if (!isCompleted) {
            // Set before cleanup, so a later call skips both the cleanup and the error report.
            this.isCompleted = true;
            if (this.container != null) {
                this.container.endAll();
            }
            this.LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(this.responseObserver, t);
        }

    }

    @Override
    public void onCompleted() {
        // After an error has been reported, the stream is not completed a second time.
        if (!isCompleted) {
            if (this.container != null) {
                this.container.endAll();
            }
            this.responseObserver.onCompleted();
        }

    }
}
