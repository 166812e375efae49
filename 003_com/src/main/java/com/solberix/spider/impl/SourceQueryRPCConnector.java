/*
 * Forwards each SourceQueryConnector operation to a remote service as a blocking gRPC call through
 * the stub kept by AbstractBlockRPCConnector. Each method builds a protobuf request, calls the
 * stub, and runs inside ExceptionHandler.handleStatusRuntimeException, which handles the gRPC
 * status exceptions the call raises. Complex arguments travel as bytes: DataModel, FieldsSchema
 * and the result handler are Java-serialized into ByteStrings, while query results come back as a
 * Kryo-serialized DataModel. Because the stub is blocking, each method returns only after the
 * remote call finishes.
 */
package com.solberix.spider.impl;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.solberix.api.model.DataModel;
import com.solberix.constant.Type;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.SourceQueryConnector;
import com.solberix.spider.db.basic.FieldsSchema;
import com.solberix.spider.impl.direct.ExceptionHandler;
import com.solberix.spider.rpc.generated.DataModelStruct;
import com.solberix.spider.rpc.generated.FieldsSchemaStruct;
import com.solberix.spider.rpc.generated.SourceQueryProto;
import com.solberix.spider.rpc.generated.SourceQueryServiceGrpc;
import com.solberix.spider.rpc.generated.StringInfo;

import java.io.Serializable;
import java.util.function.BiFunction;

public class SourceQueryRPCConnector extends AbstractBlockRPCConnector<SourceQueryServiceGrpc.SourceQueryServiceBlockingStub> implements SourceQueryConnector {
    /**
     * The caller supplies the stub; the superclass keeps it as blockingStub, which every method
     * below uses.
     */
    public SourceQueryRPCConnector(SourceQueryServiceGrpc.SourceQueryServiceBlockingStub blockingStub) {
        super(blockingStub);
    }

    @Override
    public void internalCreateView(String viewName, DataModel dataModel, FieldsSchema fieldsSchema) {
        ExceptionHandler.handleStatusRuntimeException(() -> {
            SourceQueryProto.ViewNameStruct viewNameStruct = SourceQueryProto.ViewNameStruct.newBuilder()
                    .setViewName(viewName)
                    .build();
            DataModelStruct dataModelStruct = DataModelStruct.newBuilder()
                    .setData(ByteString.copyFrom(SerializeUtils.javaSerialize(dataModel)))
                    .build();
            FieldsSchemaStruct fieldsSchemaStruct = FieldsSchemaStruct.newBuilder()
                    .setData(ByteString.copyFrom(SerializeUtils.javaSerialize((Serializable) fieldsSchema)))
                    .build();
            // View name, data and schema go in one message, so the server gets all three in a
            // single call.
            SourceQueryProto.ViewInfoStruct viewInfoStruct = SourceQueryProto.ViewInfoStruct.newBuilder()
                    .setViewNameStruct(viewNameStruct)
                    .setDataModelStruct(dataModelStruct)
                    .setFieldsSchemaStruct(fieldsSchemaStruct)
                    .build();
            blockingStub.internalCreateView(viewInfoStruct);
        });
    }

    @Override
    public void createView(String format, String dbPath, String dbName, String viewName) {
        ExceptionHandler.handleStatusRuntimeException(() -> {
            // Generated protobuf setters throw NullPointerException on a null string, so every
            // argument here must be non-null.
            SourceQueryProto.CreateViewStruct createViewStruct = SourceQueryProto.CreateViewStruct.newBuilder()
                    .setFormat(format)
                    .setDbPath(dbPath)
                    .setDbName(dbName)
                    .setViewName(viewName)
                    .build();
            blockingStub.createView(createViewStruct);
        });
    }

    @Override
    public void defaultCreateView(String tableName) {
        ExceptionHandler.handleStatusRuntimeException(() -> {
            SourceQueryProto.ViewNameStruct viewNameStruct = SourceQueryProto.ViewNameStruct.newBuilder()
                    .setViewName(tableName)
                    .build();
            // Only the table name is sent; the database path and name are not part of this
            // request.
            blockingStub.defaultCreateView(viewNameStruct);
        });
    }

    @Override
    public void tryDropView(String tableName) {
        ExceptionHandler.handleStatusRuntimeException(() -> {
            // StringInfo is a plain string wrapper, reused here for the view name and below for
            // the group id.
            StringInfo viewNameInfo = StringInfo.newBuilder()
                    .setData(tableName)
                    .build();
            blockingStub.tryDropView(viewNameInfo);
        });
    }

    @Override
    public void setJobGroup(String groupId, String description) {
        ExceptionHandler.handleStatusRuntimeException(() -> {
            SourceQueryProto.JobGroupStruct jobGroupStruct = SourceQueryProto.JobGroupStruct.newBuilder()
                    .setGroupId(groupId)
                    .setDescription(description)
                    .build();
            blockingStub.setJobGroup(jobGroupStruct);
        });
    }

    @Override
    public void cancelByJobId(String groupId) {
        ExceptionHandler.handleStatusRuntimeException(() -> {
            StringInfo groupIdInfo = StringInfo.newBuilder()
                    .setData(groupId)
                    .build();
            // cancelByJobId maps to the stub's cancelByGroupId; the value sent is the job group
            // id.
            blockingStub.cancelByGroupId(groupIdInfo);
        });
    }

    @Override
    public DataModel sqlQuery(String sql, int rowLimit) {
        return ExceptionHandler.handleStatusRuntimeException(() -> {
            // No extra function field is set, and rowLimit is sent as it is, so the receiver
            // decides what a negative value means.
            SourceQueryProto.QueryStruct queryStruct = SourceQueryProto.QueryStruct.newBuilder()
                    .setSql(sql)
                    .setLimit(rowLimit)
                    .build();
            DataModelStruct dataModelStruct = blockingStub.sqlQuery(queryStruct);
            // The request data goes out Java-serialized, but the result comes back through Kryo,
            // so both ends must agree on the Kryo setup for DataModel.
            return (DataModel) SerializeUtils.kryoDeserialize(dataModelStruct.getData().toByteArray());
        });
    }

    @Override
    public DataModel sqlQuery(String sql, int rowLimit, BiFunction<Object, Type, Object> extraResultHandle) {
        return ExceptionHandler.handleStatusRuntimeException(() -> {
            SourceQueryProto.QueryStruct queryStruct = SourceQueryProto.QueryStruct.newBuilder()
                    .setSql(sql)
                    .setLimit(rowLimit)
                    .setExtraFunction(ByteString.copyFrom(SerializeUtils.javaSerialize((Serializable) extraResultHandle)))
                    .build();
            DataModelStruct dataModelStruct = blockingStub.sqlQuery(queryStruct);
            return (DataModel) SerializeUtils.kryoDeserialize(dataModelStruct.getData().toByteArray());
        });
    }
}
