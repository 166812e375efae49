/*
 * Executes statements remotely by sending them to the master through a Worker2MasterClient and
 * decoding the reply into a StatementResult. Only the serialized statement and the transaction id
 * are sent; the StatementContext is not encoded.
 */
package com.lorbenex.polars.model.exe;

import com.lorbenex.polars.api.proto.StatementRequestProto;
import com.lorbenex.polars.api.proto.StatementResultProto;
import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.client.Worker2MasterClient;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.model.utils.StatementEncodingUtils;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;

/**
 * sql client that use Grpc request to execute sql statement
 */
public class StatementExecuteGrpcClient extends BaseCloseable implements StatementExecuteClient {

    private final Worker2MasterClient client;

    public StatementExecuteGrpcClient(Worker2MasterClient client){
        this.client = client;
    }

    /**
     * TODO：参数的编码逻辑
     */
    @Override
    public StatementResult execute(Statement statement, StatementContext context, TxnContext txnContext) {
        // ByteString.copyFrom copies the serialized statement bytes into the request message.
        StatementResultProto statementResultProto = client
                .execute(StatementRequestProto.newBuilder()
                        .setStatementBytes(ByteString.copyFrom(statement.serialize()))
                        .setTransactionId(txnContext.transactionId)
                        .build());
        try {
            // A reply that cannot be decoded becomes an unchecked RuntimeException. When this
            // client sits behind SimpleStatementExecuteService, that exception is turned into an
            // error result.
            return StatementEncodingUtils.deserializeStatementResult(statementResultProto);
        } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(getClass().getSimpleName()+"execute statement failed", e);
        }
    }

    @Override
    protected void start0() {

    }
}
