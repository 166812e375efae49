/*
 * Initializes the engine from a Kryo-serialized map of string properties sent by the client. The
 * log level, if present, is applied first. SpiderStarter.INSTANCE.initWithConfig then receives the
 * full map, followed by initSpecialConfig, and the call replies true once both return.
 */
package com.solberix.spider.rpc;

import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.config.ClientPropertyKey;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.impl.startup.SpiderStarter;
import com.solberix.spider.log.SpiderLogLevel;
import com.solberix.spider.log.SpiderServerSystemOutLoggerProvider;
import com.solberix.spider.rpc.generated.InitProto;
import com.solberix.spider.rpc.generated.InitServiceGrpc;

import java.util.Map;

public class InitServiceImpl extends InitServiceGrpc.InitServiceImplBase {
    @Override
    @SuppressWarnings("unchecked")
    public void initSpiderEngine(InitProto.PropertiesStruct request, StreamObserver<InitProto.ResultStruct> responseObserver) {
        Map<String, String> properties = (Map<String, String>) SerializeUtils.kryoDeserialize(request.getProperties().toByteArray());
        String logLevel = properties.get(ClientPropertyKey.LOG_LEVEL.toString());
        // A missing log-level key leaves the current logger level unchanged; setting it before
        // startup makes the initWithConfig and initSpecialConfig calls log at the requested level.
        if (logLevel != null) {
            SpiderServerSystemOutLoggerProvider.getInstance().setLevel(SpiderLogLevel.from(logLevel));
        }
        SpiderStarter.INSTANCE.initWithConfig(properties);
        SpiderStarter.INSTANCE.initSpecialConfig();
        // The result is always true when this point is reached; if a step above throws, no reply
        // is built.
        InitProto.ResultStruct reply = InitProto.ResultStruct.newBuilder().setResult(true).build();
        responseObserver.onNext(reply);
        responseObserver.onCompleted();
    }
}
