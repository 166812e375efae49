/*
 * Builds and unpacks the envelope messages sent to workers. queryMessage and writeMessage turn a
 * task and its config into an InitQueryRequest or InitWriteRequest. They serialize it into the
 * body of a WorkerMessage tagged with ORIGIN_VERSION, the operation type and proto body encoding.
 * message2QueryReq and message2WriteReq reverse this after checking the version and encoding. Both
 * request kinds share createExecConfig for resource settings, and write requests add a destination
 * table and a data-input timeout.
 */
package com.lorbenex.polars.client.transform;

import com.lorbenex.polars.api.DataFlowTaskConfig;
import com.lorbenex.polars.api.Destination;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.TaskConfig;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.worker.DataInputConfig;
import com.lorbenex.polars.server.worker.ExecConfig;
import com.lorbenex.polars.server.worker.InitQueryRequest;
import com.lorbenex.polars.server.worker.InitWriteRequest;
import com.lorbenex.polars.server.worker.QueryConfig;
import com.lorbenex.polars.server.worker.TableDestinationProto;
import com.lorbenex.polars.server.worker.WorkerMessage;
import com.lorbenex.polars.server.worker.WriteConfig;
import com.lorbenex.polars.std.transfer.proto.StdMessageBodySerType;
import com.lorbenex.polars.std.transfer.proto.StdOperationType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Optional;

public class WorkerRequestMessages {
    /**
     * The only message version the readers below accept. The response side also stamps its
     * messages with it.
     */
    static final int ORIGIN_VERSION = 0;

    public static WorkerMessage queryMessage(TransactionProto txn, QueryTask task, QueryTaskConfig config) {
        InitQueryRequest request = queryRequest(txn, task, config);
        // The body is the request's proto bytes, and the property map is always empty.
        return WorkerMessage.newBuilder().setMessageVersion(ORIGIN_VERSION)
                .setMessageType(StdOperationType.STD_QUERY_REQUEST)
                .setMessageBodySerType(StdMessageBodySerType.STD_MESSAGE_SER_PROTO)
                .setMessageBody(request.toByteString())
                .putAllMessageProperties(new HashMap<String, String>()).build();
    }

    /**
     * The task's root relation is converted through API2Proto, and the exec config comes from the
     * shared helper.
     */
    public static InitQueryRequest queryRequest(TransactionProto txn, QueryTask task, QueryTaskConfig config) {
        return InitQueryRequest.newBuilder()
                .setRoot(API2Proto.transformNode(task.getRoot()))
                .setTaskName(task.getTaskName())
                .setTaskDetail(task.detail())
                .setTransaction(txn)
                .setConfig(QueryConfig.newBuilder().setExecConfig(createExecConfig(config)).build())
                .build();
    }

    public static WorkerMessage writeMessage(TransactionProto txn, ETLTask task, DataFlowTaskConfig config) {
        InitWriteRequest request = writeRequest(txn, task, config);
        return WorkerMessage.newBuilder().setMessageVersion(ORIGIN_VERSION)
                .setMessageType(StdOperationType.STD_ETL_REQUEST)
                .setMessageBodySerType(StdMessageBodySerType.STD_MESSAGE_SER_PROTO)
                .setMessageBody(request.toByteString())
                .putAllMessageProperties(new HashMap<String, String>()).build();
    }

    public static InitWriteRequest writeRequest(TransactionProto txn, ETLTask task, DataFlowTaskConfig config) {
        // A write needs a transformation root, and an absent one fails checkState before any part
        // of the request is built.
        Optional<RelationNode> root = task.getDataFlow().getTransformation().getRoot();
        Preconditions.checkState(root.isPresent());
        Destination destination = task.getDataFlow().getDestination();
        // Destination column names keep their array order. Type, table, schema and expected
        // version are copied from the destination.
        TableDestinationProto.Builder tableDestinationBuilder = TableDestinationProto.newBuilder()
                .setType(API2Proto.convert(destination.getType()))
                .addAllColumnNames(Arrays.asList(destination.getColumnNames())).setTableName(destination.getTableName())
                .setSchemaName(destination.getSchemaName()).setExpectVersion(destination.getExpectVersion());
        return InitWriteRequest.newBuilder()
                .setTransaction(txn)
                .setTransformation(API2Proto.transformNode(root.get()))
                .setTaskName(task.getTaskName())
                .setTaskDetail(task.detail())
                .setDestination(
                        tableDestinationBuilder.build())
                .setConfig(WriteConfig.newBuilder().setExecConfig(createExecConfig(config))
                        .setDataInputConfig(createDataInputConfig(config)).build())
                .build();
    }

    /**
     * The space name becomes the resource name. Every config parameter is copied into the proto
     * map under its own key.
     */
    private static ExecConfig createExecConfig(TaskConfig config) {
        ExecConfig.Builder builder = ExecConfig.newBuilder().setResourceName(config.getSpaceName())
                .setMemoryCapacity(config.getMemoryCapacity()).setThreadLimit(config.getThreadLimit())
                .setExecutionTimeoutMs(config.getExecutionTimeoutMs());
        config.getParameters().forEach(builder::putParameters);
        return builder.build();
    }

    /**
     * Only the data-input timeout is carried here.
     */
    private static DataInputConfig createDataInputConfig(DataFlowTaskConfig config) {
        return DataInputConfig.newBuilder().setTimeOutMs(config.getDataInputTimeoutMs()).build();
    }

    /**
     * Checks version and body encoding only, then parses the body as a query request. It does not
     * look at the message type.
     */
    public static InitQueryRequest message2QueryReq(WorkerMessage message) {
        try {
            if (message.getMessageVersion() != ORIGIN_VERSION) {
                throw new UnsupportedOperationException("worker message version: " + message.getMessageVersion());
            }
            Preconditions.checkState(message.getMessageBodySerType() == StdMessageBodySerType.STD_MESSAGE_SER_PROTO);
            return InitQueryRequest.parseFrom(message.getMessageBody());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Mirrors message2QueryReq but parses the body as a write request.
     */
    public static InitWriteRequest message2WriteReq(WorkerMessage message) {
        try {
            if (message.getMessageVersion() != ORIGIN_VERSION) {
                throw new UnsupportedOperationException("worker message version: " + message.getMessageVersion());
            }
            Preconditions.checkState(message.getMessageBodySerType() == StdMessageBodySerType.STD_MESSAGE_SER_PROTO);
            return InitWriteRequest.parseFrom(message.getMessageBody());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
