/*
 * Routes an incoming worker message to the accepter by its operation type. It converts the message
 * into a query or write request and passes along whether the message was forwarded.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.client.transform.WorkerRequestMessages;
import com.lorbenex.polars.std.transfer.proto.StdOperationType;

import java.util.concurrent.Future;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleWorkerOperationEntry implements WorkerOperationEntry {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleWorkerOperationEntry.class);
    private final MessageAccepter accepter;

    public SimpleWorkerOperationEntry(MessageAccepter accepter) {
        this.accepter = accepter;
    }

    /**
     * Only query and ETL messages are handled. Any other type throws here, synchronously, without
     * calling failConsumer.
     */
    @Override
    public Future<WorkerMessage> deal(WorkerMessage message, Consumer<Throwable> failConsumer) {
        boolean isForwarded = isForward(message);
        StdOperationType operationType = message.getMessageType();
        switch (operationType) {
            case STD_QUERY_REQUEST:
                return this.accepter.dealQuery(WorkerRequestMessages.message2QueryReq(message), failConsumer, isForwarded);
            case STD_ETL_REQUEST:
                return this.accepter.dealDataFlow(WorkerRequestMessages.message2WriteReq(message), failConsumer, isForwarded);
            default:
                throw new UnsupportedOperationException(operationType.name());
        }
    }

    /**
     * Reads the "isForwarded" property. An absent value means false, and parseBoolean is true only
     * for "true" ignoring case, so "yes" also gives false.
     */
    public boolean isForward(WorkerMessage message) {
        String forwarded = message.getMessagePropertiesMap().get("isForwarded");
        if (forwarded != null) {
            return Boolean.parseBoolean(forwarded);
        }
        return false;
    }
}
