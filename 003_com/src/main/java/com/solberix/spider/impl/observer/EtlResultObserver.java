/*
 * Drives a client-streaming ETL request: rows pulled from a RowStream are sent to the server, and
 * the server's reply is stored as a TaskExecResult. Each on-ready signal first sends a single OPEN
 * message carrying the Java-serialized task. It then keeps pulling rows while the stream is ready,
 * buffering them through a synchronous DataSender as Kryo-serialized DATA messages. A null row
 * ends the upload: buffered rows are flushed, COMPLETE is sent, the row stream is closed and the
 * request side is completed. Every response callback counts down the shared latch.
 */
package com.solberix.spider.impl.observer;

import com.lorbenex.grpc.shaded.io.grpc.stub.ClientCallStreamObserver;
import com.lorbenex.grpc.shaded.io.grpc.stub.ClientResponseObserver;
import com.solberix.api.etl.ETLInfo;
import com.solberix.api.model.DataModel;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.task.Task;
import com.solberix.spider.api.task.TaskExecResult;
import com.solberix.spider.etl.common.RowStream;
import com.solberix.spider.impl.factory.DataSenderFactory;
import com.solberix.spider.impl.helper.DataSender;
import com.solberix.spider.rpc.generated.DataPrepareProto;
import com.solberix.spider.rpc.generated.DataState;
import com.solberix.spider.rpc.generated.TaskExecResultStruct;
import com.solberix.utils.CloseUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class EtlResultObserver implements ClientResponseObserver<DataPrepareProto.EtlReq, TaskExecResultStruct> {
    private final CountDownLatch completeCountDown;
    private final RowStream rowStream;
    private final AtomicReference<TaskExecResult<DataModel>> result;
    private final AtomicReference<Throwable> exceptionRef;
    /**
     * Set once OPEN has been sent, so later on-ready signals skip it; it is touched only from the
     * on-ready handler.
     */
    private boolean opened;
    private final Task<ETLInfo> reqEtlInfoTask;

    public EtlResultObserver(CountDownLatch completeCountDown, RowStream rowStream,
                             AtomicReference<TaskExecResult<DataModel>> result,
                             AtomicReference<Throwable> exceptionRef, Task<ETLInfo> reqEtlInfoTask) {
        this.completeCountDown = completeCountDown;
        this.rowStream = rowStream;
        this.result = result;
        this.exceptionRef = exceptionRef;
        this.reqEtlInfoTask = reqEtlInfoTask;
    }

    @Override
    public void beforeStart(ClientCallStreamObserver<DataPrepareProto.EtlReq> clientCallStreamObserver) {
        // One builder is reused for all rows; each setData replaces the previous row's payload
        // before build.
        DataPrepareProto.EtlReq.Builder builder = DataPrepareProto.EtlReq.newBuilder().setDataState(DataState.DATA);
        DataSender<Object[], DataPrepareProto.EtlReq> dataSender = DataSenderFactory.createSync(clientCallStreamObserver,
                d -> builder.setData(SerializeUtils.kryoSerializeToByteString(d)).build());
        clientCallStreamObserver.setOnReadyHandler(() -> {
            try {
                checkOpen(clientCallStreamObserver);
                while (clientCallStreamObserver.isReady()) {
                    Object[] row = rowStream.getRow();
                    if (row == null) {
                        dataSender.sendAll();
                        clientCallStreamObserver.onNext(DataPrepareProto.EtlReq.newBuilder().setDataState(DataState.COMPLETE).build());
                        CloseUtils.closeSafety(rowStream);
                        clientCallStreamObserver.onCompleted();
                        return;
                    } else {
                        dataSender.bufferSend(row);
                    }
                }
            } catch (Throwable throwable) {
                // A failure in reading, serializing or sending ends the request stream with that
                // error. The row stream is then closed here because the null-row path was not
                // reached.
                clientCallStreamObserver.onError(throwable);
                CloseUtils.closeSafety(rowStream);
            }
        });
    }

    private void checkOpen(ClientCallStreamObserver<DataPrepareProto.EtlReq> clientCallStreamObserver) {
        // OPEN is sent only once, and only while the stream can accept it; if the stream is not
        // ready now, a later on-ready call tries again.
        if (!opened && clientCallStreamObserver.isReady()) {
            clientCallStreamObserver.onNext(DataPrepareProto.EtlReq.newBuilder().setDataState(DataState.OPEN)
                    .setEtlInfo(SerializeUtils.javaSerializeToByteString(reqEtlInfoTask)).build());
            opened = true;
        }
    }

    @Override
    public void onNext(TaskExecResultStruct taskExecResultStruct) {
        // The reply's data holds Kryo bytes of a TaskExecResult; if several replies arrive, the
        // latest one wins.
        result.set(SerializeUtils.kryoDeserialize(taskExecResultStruct.getData()));
        completeCountDown.countDown();
    }

    @Override
    public void onError(Throwable throwable) {
        exceptionRef.set(throwable);
        completeCountDown.countDown();
    }

    @Override
    public void onCompleted() {
        completeCountDown.countDown();
    }
}
