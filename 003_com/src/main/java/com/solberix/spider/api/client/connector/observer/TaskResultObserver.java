/*
 * Drives one client-streaming call: it pushes rows from the iterator to the server under flow
 * control and relays the end of the call to a waiting thread. gRPC calls beforeStart first. That
 * method stores the request stream, turns off automatic inbound flow control and installs a ready
 * handler that sends rows until the transport buffer fills or the iterator runs out. onError or
 * onCompleted then counts the shared latch down, and the caller reads getException afterwards to
 * learn which of them happened.
 */
package com.solberix.spider.api.client.connector.observer;

import com.lorbenex.grpc.shaded.io.grpc.stub.ClientCallStreamObserver;
import com.lorbenex.grpc.shaded.io.grpc.stub.ClientResponseObserver;
import com.solberix.selector.api.common.CommonTableRow;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.rpc.generated.SpiderAccessProto;
import com.solberix.spider.rpc.generated.TaskExecResultStruct;
import com.fr.log.FineLoggerFactory;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskResultObserver implements ClientResponseObserver<SpiderAccessProto.CommonStreamRows, TaskExecResultStruct> {
    private final CountDownLatch finishLatch;
    private final Iterator<CommonTableRow> tableRowIterator;
    ClientCallStreamObserver<SpiderAccessProto.CommonStreamRows> clientCallStreamObserver;
    /**
     * Written on a gRPC thread in onError and read by the waiting thread after the latch opens.
     */
    private volatile Exception exception;

    public TaskResultObserver(CountDownLatch finishLatch, Iterator<CommonTableRow> tableRowIterator) {
        this.finishLatch = finishLatch;
        this.tableRowIterator = tableRowIterator;
    }

    @Override
    public void onNext(TaskExecResultStruct taskExecResultStruct) {
        // With automatic inbound flow control off, each further server message has to be requested
        // explicitly.
        clientCallStreamObserver.request(1);

        FineLoggerFactory.getLogger().info("rpc execute result:" + taskExecResultStruct.toString());


    }

    @Override
    public void onError(Throwable throwable) {
        FineLoggerFactory.getLogger().error("rpc replaceData error:", throwable);
        exception = (Exception) throwable;
        finishLatch.countDown();
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public void onCompleted() {
        FineLoggerFactory.getLogger().info("rpc finish replaceData");
        finishLatch.countDown();
    }

    @Override
    public void beforeStart(ClientCallStreamObserver<SpiderAccessProto.CommonStreamRows> clientCallStreamObserver) {
        this.clientCallStreamObserver = clientCallStreamObserver;
        clientCallStreamObserver.disableAutoInboundFlowControl();
        // Kept outside the handler so the count adds up over every ready callback. For example, if
        // the buffer fills after 500 rows, the next callback resumes at row 501 and later logs the
        // running total.
        final AtomicInteger i=new AtomicInteger(0);
        clientCallStreamObserver.setOnReadyHandler(() -> {
            // send rows while the transport buffer accepts them
            FineLoggerFactory.getLogger().info("direct buffer ready");
            while (clientCallStreamObserver.isReady()) {
                if (tableRowIterator.hasNext()) {
                    CommonTableRow commonTableRow = tableRowIterator.next();
                    SpiderAccessProto.CommonStreamRows commonStreamRows = SpiderAccessProto.CommonStreamRows.newBuilder()
                        .setRowData(SerializeUtils.kryoSerializeToByteString(commonTableRow.getRow()))
                        .setTableId(commonTableRow.getTableId())
                        .setFields(SerializeUtils.kryoSerializeToByteString(commonTableRow.getTableMeta()))
                        .build();
                    i.incrementAndGet();
                    clientCallStreamObserver.onNext(commonStreamRows);
                } else {
                    FineLoggerFactory.getLogger().info("finish");
                    clientCallStreamObserver.onCompleted();
                }

            }
            FineLoggerFactory.getLogger().info("direct buffer full, rows sent "+i.get());
        });
    }

}
