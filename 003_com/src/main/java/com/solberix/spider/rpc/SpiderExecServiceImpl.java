/*
 * Runs query work requested over gRPC: each request carries a Java-serialized criteria or task,
 * which is decoded and handed to the matching SpiderExecManager strategy or engine, and the result
 * is written back on the response observer. Single results are Kryo-serialized into one message.
 * streamEngine instead streams rows under gRPC flow control: one OPEN message with the column
 * count, then DATA messages pushed from the ready handler. The stream model is closed at the end,
 * on error, or when the client cancels. cancel forwards a task id to TaskFutureManager and reports
 * its boolean answer.
 */
package com.solberix.spider.rpc;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.stub.ServerCallStreamObserver;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.api.model.DataModel;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.SpiderExecManager;
import com.solberix.spider.api.task.TaskExecResult;
import com.solberix.spider.api.task.TaskFutureManager;
import com.solberix.spider.api.task.impl.BaseCriteriaTask;
import com.solberix.spider.common.criteria.StreamCriteria;
import com.solberix.spider.impl.factory.DataSenderFactory;
import com.solberix.spider.impl.helper.DataSender;
import com.solberix.spider.rpc.generated.BaseCriteriaStruct;
import com.solberix.spider.rpc.generated.BaseCriteriaTaskStruct;
import com.solberix.spider.rpc.generated.BoolInfo;
import com.solberix.spider.rpc.generated.DataModelStruct;
import com.solberix.spider.rpc.generated.DataState;
import com.solberix.spider.rpc.generated.LongInfo;
import com.solberix.spider.rpc.generated.SpiderExecProto;
import com.solberix.spider.rpc.generated.SpiderExecServiceGrpc;
import com.solberix.utils.CloseUtils;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.atomic.AtomicInteger;

public class SpiderExecServiceImpl extends SpiderExecServiceGrpc.SpiderExecServiceImplBase {
    @Override
    public void defaultStrategy(BaseCriteriaStruct req, StreamObserver<BoolInfo> responseObserver) {
        // The payload is Java-serialized bytes, and the cast assumes a BaseCriteria. Any other
        // type throws ClassCastException before a reply is sent.
        BaseCriteria baseCriteria = (BaseCriteria) SerializeUtils.javaDeserialize(req.getData().toByteArray());
        boolean res = SpiderExecManager.defaultStrategy().test(baseCriteria);
        BoolInfo reply = BoolInfo.newBuilder().setData(res).build();
        responseObserver.onNext(reply);
        responseObserver.onCompleted();
    }

    @Override
    public void defaultEngine(BaseCriteriaTaskStruct req, StreamObserver<DataModelStruct> responseObserver) {
        BaseCriteriaTask baseCriteriaTask = (BaseCriteriaTask) SerializeUtils.javaDeserialize(req.getData().toByteArray());
        // The engine is applied to the task's plan through TaskFutureManager, and the
        // TaskExecResult is read right after. The reply encodes the result with Kryo, not with the
        // Java serialization used for the request.
        TaskExecResult<DataModel> dataModel = TaskFutureManager.INSTANCE.submitAndGet(baseCriteriaTask, () -> SpiderExecManager.defaultEngine()
                .apply(baseCriteriaTask.getPlan()));
        DataModelStruct dataModelStruct = DataModelStruct.newBuilder()
                .setData(ByteString.copyFrom(SerializeUtils.kryoSerialize(dataModel.getResult()))).build();
        responseObserver.onNext(dataModelStruct);
        responseObserver.onCompleted();
    }

    @Override
    public void streamEngine(SpiderExecProto.StreamCriteriaStruct req,
                             StreamObserver<SpiderExecProto.StreamDataStruct> responseObserver) {
        StreamCriteria streamCriteria = (StreamCriteria) SerializeUtils.javaDeserialize(req.getData().toByteArray());
        StreamDataModel streamDataModel = SpiderExecManager.streamEngine().apply(streamCriteria);
        int columnSize = streamDataModel.getColumnSize();
        // The first message has state OPEN and carries only the column count, so the client knows
        // the row width before any DATA message arrives.
        responseObserver.onNext(SpiderExecProto.StreamDataStruct.newBuilder().setState(DataState.OPEN)
                .setData(SerializeUtils.kryoSerializeToByteString(columnSize)).build());
        // The cast relies on the gRPC server passing a ServerCallStreamObserver. That type
        // supplies isReady and the ready and cancel handlers used below.
        ServerCallStreamObserver<SpiderExecProto.StreamDataStruct> serverCallStreamObserver = (ServerCallStreamObserver<SpiderExecProto.StreamDataStruct>) responseObserver;
        // Counts rows handed out, so getRow is given 0 for the first row that next() advanced to,
        // then 1, and so on. It is an AtomicInteger because a lambda cannot reassign a local and
        // the handler may run more than once.
        AtomicInteger index = new AtomicInteger(0);
        // One builder is shared by all rows. State DATA is set once, and each row's setData
        // replaces the previous payload before build.
        SpiderExecProto.StreamDataStruct.Builder builder = SpiderExecProto.StreamDataStruct.newBuilder().setState(DataState.DATA);
        DataSender<Object[], SpiderExecProto.StreamDataStruct> dataSender = DataSenderFactory.createSync(serverCallStreamObserver, d -> builder.setData(SerializeUtils.kryoSerializeToByteString(d)).build());
        // gRPC calls this handler whenever the transport can accept more. The loop writes only
        // while isReady holds and then returns. The next readiness callback resumes from the same
        // model position, so rows are pulled only as fast as the client drains them.
        serverCallStreamObserver.setOnReadyHandler(() -> {
            try {
                while (serverCallStreamObserver.isReady()) {
                    if (streamDataModel.next()) {
                        dataSender.bufferSend(streamDataModel.getRow(index.getAndIncrement()));
                    } else {
                        // When there are no more rows, anything held by the sender is flushed
                        // first, then the model is closed, then the call completes. The break
                        // stops the loop so nothing is written after onCompleted.
                        dataSender.sendAll();
                        streamDataModel.close();
                        responseObserver.onCompleted();
                        break;
                    }
                }
            } catch (Throwable throwable) {
                // Any failure while reading or sending closes the model through closeSafety, then
                // ends the call with the error instead of completing it.
                CloseUtils.closeSafety(streamDataModel);
                responseObserver.onError(throwable);
            }
        });
        // If the client cancels mid-stream, the model is still closed even though the end-of-rows
        // branch is never reached.
        serverCallStreamObserver.setOnCancelHandler(() -> {
            CloseUtils.closeSafety(streamDataModel);
        });
    }

    @Override
    public void cancel(LongInfo request, StreamObserver<BoolInfo> responseObserver) {
        long id = request.getData();
        FineLoggerFactory.getLogger().info("SpiderExec Service Cancel task {}", id);
        // The boolean from TaskFutureManager for this id is returned to the caller unchanged.
        boolean result = TaskFutureManager.INSTANCE.cancel(id);
        responseObserver.onNext(BoolInfo.newBuilder().setData(result).build());
        responseObserver.onCompleted();
    }
}
