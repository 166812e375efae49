/*
 * Handles a remote request to change one client configuration property in the shared
 * ClientConfig.INSTANCE and tells the caller whether anything changed. modifyProperty stores the
 * new value and then, through modifyLogLevelInstantly, applies it to the running logger when the
 * key is the log level.
 */
package com.solberix.spider.rpc;

import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.spider.log.SpiderLogLevel;
import com.solberix.spider.log.SpiderServerSystemOutLoggerProvider;
import com.solberix.spider.rpc.generated.BoolInfo;
import com.solberix.spider.rpc.generated.ConfigProto;
import com.solberix.spider.rpc.generated.ConfigServiceGrpc;

import java.util.Objects;

public class ConfigServiceImpl extends ConfigServiceGrpc.ConfigServiceImplBase {

    @Override
    public void modifyProperty(ConfigProto.PropertyStruct request, StreamObserver<BoolInfo> responseObserver) {
        // Objects.equals treats two nulls as equal, so sending a value that matches the current
        // one (including an absent key with a null value) replies false and skips both the write
        // and the logger update.
        String oldValue = ClientConfig.INSTANCE.get(request.getKey());
        if (Objects.equals(oldValue, request.getValue())) {
            responseObserver.onNext(BoolInfo.newBuilder().setData(false).build());
            responseObserver.onCompleted();
            return;
        }
        ClientConfig.INSTANCE.set(request.getKey(), request.getValue());
        modifyLogLevelInstantly(request);
        responseObserver.onNext(BoolInfo.newBuilder().setData(true).build());
        responseObserver.onCompleted();
    }

    private void modifyLogLevelInstantly(ConfigProto.PropertyStruct request) {
        // The level is read back from ClientConfig after the write, not from the request, so the
        // logger gets whatever value ClientConfig now holds for LOG_LEVEL.
        if (ClientPropertyKey.LOG_LEVEL.toString().equals(request.getKey())) {
            SpiderServerSystemOutLoggerProvider.getInstance().setLevel(SpiderLogLevel.from(
                    ClientConfig.INSTANCE.get(ClientPropertyKey.LOG_LEVEL)));
        }
    }

}
