/*
 * Creates a SpiderEntity from a table name, alias and schema sent by the client.
 * MetaInProcessConnector does the creation, and the entity goes back Java-serialized in a
 * SpiderEntityStruct.
 */
package com.solberix.spider.rpc;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.SpiderEntity;
import com.solberix.spider.impl.MetaInProcessConnector;
import com.solberix.spider.rpc.generated.MetaProto;
import com.solberix.spider.rpc.generated.MetaServiceGrpc;

public class MetaServiceImpl extends MetaServiceGrpc.MetaServiceImplBase {
    @Override
    public void createSpiderEntity(MetaProto.ParaStruct request, StreamObserver<MetaProto.SpiderEntityStruct> responseObserver) {
        String tableName = request.getTableName();
        String alias = request.getAlias();
        String tableSchema = request.getTableSchema();
        // The connector takes the schema first, then the table name, then the alias, an order that
        // differs from the order the fields are read above.
        SpiderEntity spiderEntity = new MetaInProcessConnector().createSpiderEntity(tableSchema, tableName, alias);
        MetaProto.SpiderEntityStruct reply = MetaProto.SpiderEntityStruct.newBuilder().setData(
                ByteString.copyFrom(SerializeUtils.javaSerialize(spiderEntity))).build();
        responseObserver.onNext(reply);
        responseObserver.onCompleted();
    }
}
