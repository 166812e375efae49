/*
 * Fetches a SpiderEntity from a remote meta service over a blocking gRPC stub. The schema, table
 * name and alias are packed into a ParaStruct request. The entity comes back as Java-serialized
 * bytes and is deserialized locally. gRPC status failures are converted through RPCExceptionUtils.
 */
package com.solberix.spider.impl;

import com.lorbenex.grpc.shaded.io.grpc.StatusRuntimeException;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.MetaConnector;
import com.solberix.spider.api.SpiderEntity;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.solberix.spider.rpc.generated.MetaProto;
import com.solberix.spider.rpc.generated.MetaServiceGrpc;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetaRPCConnector extends AbstractBlockRPCConnector<MetaServiceGrpc.MetaServiceBlockingStub>
        implements MetaConnector {

    public MetaRPCConnector(MetaServiceGrpc.MetaServiceBlockingStub blockingStub) {
        super(blockingStub);
    }

    @Override
    public SpiderEntity createSpiderEntity(@NotNull final String tableSchema, @NotNull final String tableName,
                                           @Nullable String alias) {
        try {
            // Protobuf string setters throw NullPointerException on null, so a missing alias is
            // sent as an empty string instead.
            if (alias == null) {
                alias = "";
            }
            MetaProto.ParaStruct request = MetaProto.ParaStruct.newBuilder()
                    .setTableName(tableName)
                    .setTableSchema(tableSchema)
                    .setAlias(alias)
                    .build();
            MetaProto.SpiderEntityStruct response = blockingStub.createSpiderEntity(request);
            // The response carries the entity as a byte payload; it is turned back into an object
            // with Java deserialization, not Kryo.
            return SerializeUtils.javaDeserialize(response.getData().toByteArray());
        } catch (StatusRuntimeException e) {
            // Only StatusRuntimeException is translated; the converted exception returned by
            // handle is the one thrown.
            throw RPCExceptionUtils.handle(e);
        }
    }
}
