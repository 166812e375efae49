/*
 * Runs gRPC requests that register or drop Spark temporary views and run SQL on the shared Spark
 * session held by ContextManager.INSTANCE. Some view requests build a DataFrame from a DataModel
 * and FieldsSchema sent in the request. Others hand the work to a new
 * SourceQueryInProcessConnector. The job-group calls set or cancel a group on the shared
 * SparkContext. sqlQuery runs the SQL, caps the rows, checks the row count against a configured
 * restriction, converts the rows to a DataModel and replies with Kryo bytes. On success each
 * handler sends one reply and then completes; sqlQuery can end with onError instead.
 */
package com.solberix.spider.rpc;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.api.model.DataModel;
import com.solberix.api.result.restriction.RowRestrictionImpl;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.exception.OutOfMaxSizeException;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.cluster.spark.ContextManager;
import com.solberix.spider.cluster.spark.TaskTag;
import com.solberix.spider.compute.join.util.EscapeUtil;
import com.solberix.spider.db.basic.FieldsSchema;
import com.solberix.spider.impl.SourceQueryInProcessConnector;
import com.solberix.spider.impl.direct.DataModelRDD;
import com.solberix.spider.impl.direct.DataTransformer;
import com.solberix.spider.impl.direct.NtoNCheckFailException;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.solberix.spider.rpc.generated.DataModelStruct;
import com.solberix.spider.rpc.generated.SourceQueryProto;
import com.solberix.spider.rpc.generated.SourceQueryServiceGrpc;
import com.solberix.spider.rpc.generated.StringInfo;
import com.solberix.spider.rpc.generated.VoidInfo;

import java.util.List;
import java.util.function.BiFunction;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.sql.execution.joins.exception.N2NInterruptException;

public class SourceQueryServiceImpl extends SourceQueryServiceGrpc.SourceQueryServiceImplBase {
    @Override
    public void internalCreateView(SourceQueryProto.ViewInfoStruct request, StreamObserver<VoidInfo> responseObserver) {
        String viewName = request.getViewNameStruct().getViewName();
        // Both payloads arrive as Java-serialized bytes, and the casts throw ClassCastException if
        // the bytes hold another type.
        DataModel dataModel = (DataModel) SerializeUtils.javaDeserialize(request.getDataModelStruct().getData().toByteArray());
        FieldsSchema fieldsSchema = (FieldsSchema) SerializeUtils.javaDeserialize(request.getFieldsSchemaStruct().getData().toByteArray());
        // The RDD and the Spark schema both come from the same FieldsSchema, so row layout and
        // column types agree; the false argument is Spark's isStreaming flag.
        Dataset<Row> dataset = ContextManager.INSTANCE.getSparkSession()
                .internalCreateDataFrame(new DataModelRDD(dataModel, fieldsSchema), fieldsSchema.toSparkSqlSchema(), false);
        // The view is registered under the unescaped name, and createOrReplaceTempView replaces
        // any view of that name in this session instead of failing.
        dataset.createOrReplaceTempView(EscapeUtil.unescapeIfEscaped(viewName));
        responseObserver.onNext(VoidInfo.newBuilder().build());
        responseObserver.onCompleted();
    }

    @Override
    public void createView(SourceQueryProto.CreateViewStruct request, StreamObserver<VoidInfo> responseObserver) {
        // A new connector is made for each request and dropped afterwards.
        SourceQueryInProcessConnector connector = new SourceQueryInProcessConnector();
        connector.createView(request.getFormat(), request.getDbPath(), request.getDbName(), request.getViewName());
        responseObserver.onNext(VoidInfo.newBuilder().build());
        responseObserver.onCompleted();
    }

    @Override
    public void defaultCreateView(SourceQueryProto.ViewNameStruct request, StreamObserver<VoidInfo> responseObserver) {
        SourceQueryInProcessConnector connector = new SourceQueryInProcessConnector();
        connector.defaultCreateView(request.getViewName());
        responseObserver.onNext(VoidInfo.newBuilder().build());
        responseObserver.onCompleted();
    }

    @Override
    public void tryDropView(StringInfo request, StreamObserver<VoidInfo> responseObserver) {
        String viewName = request.getData();
        // Unescapes the name the same way internalCreateView does, so a name sent escaped or raw
        // reaches the view registered under its raw form.
        ContextManager.INSTANCE.tryDropView(EscapeUtil.unescapeIfEscaped(viewName));
        responseObserver.onNext(VoidInfo.newBuilder().build());
        responseObserver.onCompleted();
    }

    @Override
    public void setJobGroup(SourceQueryProto.JobGroupStruct request, StreamObserver<VoidInfo> responseObserver) {
        // Spark keeps the job group per thread, so only jobs started later from the thread that
        // runs this handler carry the group.
        ContextManager.INSTANCE.getSc().setJobGroup(request.getGroupId(), request.getDescription());
        responseObserver.onNext(VoidInfo.newBuilder().build());
        responseObserver.onCompleted();
    }

    @Override
    public void cancelByGroupId(StringInfo request, StreamObserver<VoidInfo> responseObserver) {
        // Cancels running jobs tagged with this group id; an id with no jobs cancels nothing.
        ContextManager.INSTANCE.getSc().cancelJobGroup(request.getData());
        responseObserver.onNext(VoidInfo.newBuilder().build());
        responseObserver.onCompleted();
    }

    @Override
    public void sqlQuery(SourceQueryProto.QueryStruct request, StreamObserver<DataModelStruct> responseObserver) {
        String sql = request.getSql();
        int limit = request.getLimit();
        SparkSession sparkSession = ContextManager.INSTANCE.getSparkSession();
        //设置sql的优先级
        ContextManager.INSTANCE.setPriorityForThread(TaskTag.Query);

        // Spark analyses the statement here, so SQL errors are thrown before the try block and
        // skip the handling below.
        Dataset<Row> dataFrame = sparkSession.sql(sql);
        // Only a non-negative limit truncates: for example, -1 keeps every row and 0 returns none.
        if (limit >= 0) {
            dataFrame = dataFrame.limit(limit);
        }
        try {
            // Every row is pulled to the driver before the restriction check, so the check limits
            // what is sent back, not what is collected.
            List<Row> rows = dataFrame.collectAsList();
            //根据行数限制 判断是否返回数据
            RowRestrictionImpl rowRestriction = new RowRestrictionImpl(ClientConfig.INSTANCE.getInt(ClientPropertyKey.RESTRICTIONS_RESULT_SET_ROW_LIMIT));
            // The restriction is read from ClientConfig on every query.
            if (rowRestriction.isOutOfRestriction(rows.size())) {
                //超出限制，返回自定义Error
                int restriction = rowRestriction.getRowRestriction();
                OutOfMaxSizeException outOfMaxSizeException = new OutOfMaxSizeException(String.format("out of row restriction: %s", restriction), restriction);
                RPCExceptionUtils.onError(responseObserver, outOfMaxSizeException);
                // Returning here skips onCompleted, because a call that has ended with onError
                // must not be completed again.
                return;
            } else {
                DataModel result;
                ByteString extraFunction = request.getExtraFunction();
                // An empty extraFunction means plain conversion. Otherwise the bytes are
                // Java-deserialized into a BiFunction that DataTransformer also applies.
                if (extraFunction == null || extraFunction.isEmpty()) {
                    result = DataTransformer.transform(rows, dataFrame.schema());
                } else {
                    result = DataTransformer.transform(rows, dataFrame.schema(),
                            (BiFunction) SerializeUtils.javaDeserialize(extraFunction));
                }
                // The reply carries Kryo bytes, while the request payloads use Java serialization.
                DataModelStruct reply = DataModelStruct.newBuilder().setData(ByteString.copyFrom(SerializeUtils.kryoSerialize(result))).build();
                responseObserver.onNext(reply);
            }
            responseObserver.onCompleted();
        } catch (Exception e) {
            // Only an exception whose direct cause is N2NInterruptException is mapped. A more
            // deeply nested one, or any other exception, is rethrown to the gRPC runtime.
            if (e.getCause() instanceof N2NInterruptException) {
                //结果集合为N对N时，异常
                RPCExceptionUtils.onError(responseObserver, new NtoNCheckFailException());
                return;
            }
            // This compiles without a throws clause because the try block throws only unchecked
            // exceptions, so precise rethrow keeps e unchecked.
            throw e;
        }
    }
}
