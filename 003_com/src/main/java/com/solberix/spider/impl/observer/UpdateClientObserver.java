/*
 * Observer for a call that expects one response. The response is converted by resultFunction into
 * the shared RPCResult, after which the client half-closes the request side. The latch is released
 * either by onError, after it stores the converted failure, or by onCompleted.
 */
package com.solberix.spider.impl.observer;

import com.lorbenex.grpc.shaded.io.grpc.stub.ClientCallStreamObserver;
import com.lorbenex.grpc.shaded.io.grpc.stub.ClientResponseObserver;
import com.solberix.spider.impl.bean.RPCResult;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;

import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

public class UpdateClientObserver<T, ReqT, RespT> implements ClientResponseObserver<ReqT, RespT> {

    private ClientCallStreamObserver<ReqT> requestStream;
    private final CountDownLatch countDownLatch;
    private final RPCResult<T> rpcResult;
    private final Function<RespT, T> resultFunction;

    public UpdateClientObserver(CountDownLatch countDownLatch, RPCResult<T> rpcResult, Function<RespT, T> resultFunction) {

        this.countDownLatch = countDownLatch;
        this.rpcResult = rpcResult;
        this.resultFunction = resultFunction;
    }

    @Override
    public void beforeStart(ClientCallStreamObserver<ReqT> clientCallStreamObserver) {
        this.requestStream = clientCallStreamObserver;
    }

    @Override
    public void onNext(RespT respT) {
        // Relies on beforeStart having stored requestStream; each response replaces the previous
        // result before the request side is completed.
        rpcResult.setResult(resultFunction.apply(respT));
        requestStream.onCompleted();
    }

    @Override
    public void onError(Throwable throwable) {
        // RPCExceptionUtils.handle turns the gRPC failure into a RuntimeException for the waiting
        // caller.
        rpcResult.setThrowable(RPCExceptionUtils.handle(throwable));
        countDownLatch.countDown();
    }

    @Override
    public void onCompleted() {
        countDownLatch.countDown();
    }
}
