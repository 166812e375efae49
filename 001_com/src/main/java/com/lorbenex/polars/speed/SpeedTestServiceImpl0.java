/*
 * Implements the speed-test gRPC methods: call and the two TestRequestInfo streams echo requests
 * back, while the two byte-speed methods use one shared SpeedTestMarshaller.
 * getOverriddenMethodDescriptors hands out descriptors carrying that same marshaller object, and
 * getServer2ClientSpeed prepares it for each request before sending.
 */
package com.lorbenex.polars.speed;

import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.server.speed.SpeedBytesProto;
import com.lorbenex.polars.server.speed.SpeedTestInfoProto;
import com.lorbenex.polars.server.speed.SpeedTestResponse;
import com.lorbenex.polars.server.speed.SpeedTestServiceGrpc;
import com.lorbenex.polars.server.speed.TestRequestInfo;

import io.grpc.MethodDescriptor;
import io.grpc.stub.StreamObserver;

import java.util.Map;

class SpeedTestServiceImpl0 extends SpeedTestServiceGrpc.SpeedTestServiceImplBase {

    private SpeedTestMarshaller marshaller = new SpeedTestMarshaller();

    public SpeedTestServiceImpl0() {
    }

    @Override
    public void call(TestRequestInfo request, StreamObserver<TestRequestInfo> responseObserver) {
        responseObserver.onNext(request);
        responseObserver.onCompleted();
    }

    @Override
    public StreamObserver<TestRequestInfo> streamReceiveFromClient(
            StreamObserver<TestRequestInfo> responseObserver) {
        // Replies once, when the number of received messages reaches the count carried by the
        // latest message; for example a count of 3 answers the third message with that message
        // itself, and a count of 1 or less answers the first.
        return new StreamObserver<TestRequestInfo>() {

            int count = 0;
            boolean completed = false;

            @Override
            public void onNext(TestRequestInfo testRequestInfo) {
                // After the reply, later messages are ignored, so this observer never sends onNext
                // after onCompleted.
                if (completed) {
                    return;
                }
                count++;
                if (count >= testRequestInfo.getCount()) {
                    completed = true;
                    responseObserver.onNext(testRequestInfo);
                    responseObserver.onCompleted();
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onCompleted() {
                // If the client finishes before the target count, the call completes with no reply
                // message.
                if (!completed) {
                    completed = true;
                    responseObserver.onCompleted();
                }
            }
        };
    }

    @Override
    public void streamSendToClient(TestRequestInfo request,
            StreamObserver<TestRequestInfo> responseObserver) {
        int count = request.getCount();
        // A count of zero or below sends nothing and only completes the call.
        for (int i = 0; i < count; i++) {
            responseObserver.onNext(request);
        }
        responseObserver.onCompleted();
    }

    @Override
    public StreamObserver<SpeedBytesProto> getClient2ServerSpeed(
            StreamObserver<SpeedTestResponse> responseObserver) {
        return new SpeedBytesObserver(responseObserver);
    }

    /**
     * synchronized serializes calls on this instance, so one request's prepareBuffer and sends are
     * not interleaved with another's on the shared marshaller.
     */
    @Override
    public synchronized void getServer2ClientSpeed(
            SpeedTestInfoProto request,
            StreamObserver<SpeedBytesProto> responseObserver) {
        marshaller.prepareBuffer(request.getBufferSize());
        for (int i = 0; i < request.getBufferCount(); i++) {
            responseObserver.onNext(SpeedBytesProto.newBuilder()
                    .setBufferSize(request.getBufferSize()).build());
        }

        responseObserver.onCompleted();
    }

    public Map<MethodDescriptor, MethodDescriptor> getOverriddenMethodDescriptors(){
        return ImmutableMap.of(SpeedTestServiceGrpc.getGetClient2ServerSpeedMethod(),
                SpeedTestServiceGrpc.getGetClient2ServerSpeedMethod().toBuilder()
                        .setRequestMarshaller(marshaller)
                        .build(),
                SpeedTestServiceGrpc.getGetServer2ClientSpeedMethod(),
                SpeedTestServiceGrpc.getGetServer2ClientSpeedMethod().toBuilder()
                        .setResponseMarshaller(marshaller)
                        .build());
    }
}
