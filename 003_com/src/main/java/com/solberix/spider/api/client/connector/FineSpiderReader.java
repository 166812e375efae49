/*
 * Sends a criteria object to the server with a blocking gRPC call and returns the detail data
 * model it answers with. The criteria go out as bytes from SerializeUtils.javaSerialize. The reply
 * is decoded with kryoDeserialize into a TaskExecResult, whose result is cast to
 * CommonDetailDataModel. The channel must be opened first.
 */
package com.solberix.spider.api.client.connector;

import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.io.grpc.StatusRuntimeException;
import com.solberix.api.model.CommonDetailDataModel;
import com.solberix.selector.api.common.CommonCriteria;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.api.task.TaskExecResult;
import com.solberix.spider.rpc.generated.SpiderAccessProto;
import com.solberix.spider.rpc.generated.SpiderAccessServiceGrpc;
import com.solberix.spider.rpc.generated.TaskExecResultStruct;

public class FineSpiderReader extends SpiderReader {

    @Override
    public CommonDetailDataModel queryDetail(CommonCriteria criteria) {
        try {
            SpiderAccessServiceGrpc.SpiderAccessServiceBlockingStub blockingStub = SpiderAccessServiceGrpc.newBlockingStub(channel);
            SpiderAccessProto.CommonCriteriaStruct criteriaRequest = SpiderAccessProto.CommonCriteriaStruct.newBuilder()
                .setData(ByteString.copyFrom(SerializeUtils.javaSerialize(criteria)))
                .build();
            TaskExecResultStruct response = blockingStub.queryDetail(criteriaRequest);
            return (CommonDetailDataModel) ((TaskExecResult) SerializeUtils.kryoDeserialize(response.getData().toByteArray())).getResult();
        } catch (StatusRuntimeException e) {
            throw new RuntimeException(e);
        }


    }
}
