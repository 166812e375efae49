/*
 * Streams table rows to the server's appendData RPC and blocks until the server ends the call.
 * appendData needs an already open channel, while writeData opens one to localhost on the RPC port
 * read from ClientConfig and closes it afterwards. TaskResultObserver pulls rows from the iterator
 * as the transport becomes ready, and its latch and stored exception carry the outcome back to
 * this thread.
 */
package com.solberix.spider.api.client.connector;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.selector.api.common.CommonTableRow;
import com.solberix.spider.api.client.connector.observer.TaskResultObserver;
import com.solberix.spider.rpc.generated.SpiderAccessServiceGrpc;
import com.fr.log.FineLoggerFactory;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

public class FineSpiderAppendWriter extends SpiderAppendWriter {

    @Override
    public void appendData(Iterator<CommonTableRow> streamRows) {
        if (streamRows == null)
            throw new RuntimeException("null stream rows");
        final CountDownLatch finishLatch = new CountDownLatch(1);
        SpiderAccessServiceGrpc.SpiderAccessServiceStub spiderAccessServiceStub = SpiderAccessServiceGrpc.newStub(channel);
        TaskResultObserver taskResultObserver = new TaskResultObserver(finishLatch, streamRows);
        spiderAccessServiceStub.appendData(taskResultObserver);
        try {
            // The latch has a count of one and is released by either onCompleted or onError in the
            // observer.
            finishLatch.await();
            Exception exception = taskResultObserver.getException();
            FineLoggerFactory.getLogger().info("client stream end, exception is " + exception);
            if (exception != null) {
                // On error, throw the exception
                FineLoggerFactory.getLogger().info("exception is " + exception + ", throwing");
                throw new RuntimeException(exception);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void writeData(Iterator<CommonTableRow> streamRows) {
        try {
            open("localhost", ClientConfig.INSTANCE.getInt(ClientPropertyKey.SERVER_RPC_PORT));
            appendData(streamRows);
        } finally {
            // Runs whether appendData returns or throws.
            close();
        }
    }
}
