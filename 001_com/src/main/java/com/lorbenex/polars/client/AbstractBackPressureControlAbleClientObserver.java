/*
 * Lets a gRPC client request stream hold requests back until the transport is ready. With
 * back-pressure control on, beforeStart wraps the call observer in a synchronized delegate, limits
 * inbound messages to two initial ones and installs an on-ready handler that drains queued
 * requests. req either sends at once or queues, and under back-pressure each request it sends asks
 * for one more response. reqQueue is the lock for the queue, the completion flag and sending.
 * Callers write through the observer from getSyncFlowControlAbleObserver, which holds off
 * completion until the queue has drained.
 */
package com.lorbenex.polars.client;

import io.grpc.stub.ClientCallStreamObserver;
import io.grpc.stub.ClientResponseObserver;
import io.grpc.stub.StreamObserver;

import java.util.LinkedList;
import java.util.Queue;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractBackPressureControlAbleClientObserver<REQ, RES> implements ClientResponseObserver<REQ, RES> {

  /**
   * Null when back-pressure control is off; every access sits inside an isBackPressureControl
   * branch.
   */
  private Queue<REQ> reqQueue;

  /**
   * Set when completion is asked for while requests are still queued; guarded by reqQueue.
   */
  private boolean completeRequested;

  private ClientCallStreamObserver<REQ> clientCallStreamObserver;

  private final boolean isBackPressureControl;

  public AbstractBackPressureControlAbleClientObserver(boolean isBackPressureControl) {
    this.isBackPressureControl = isBackPressureControl;
    if (isBackPressureControl) {
      this.reqQueue = new LinkedList<>();
    }
  }

  @Override
  public void beforeStart(ClientCallStreamObserver<REQ> clientCallStreamObserver) {
    // All later sends go through this wrapper, while the next two calls use the raw parameter,
    // which is still legal because the call has not started yet.
    this.clientCallStreamObserver = new SyncClientCallStreamObserverWrapper<>(clientCallStreamObserver);
    if (this.isBackPressureControl) {
      //有初始化请求为2次，start为一次，停止在服务器自动请求数据，由客户端主动请求(请求第一个初始化数据，请求第一个start数据)
      clientCallStreamObserver.disableAutoRequestWithInitial(2);
      clientCallStreamObserver.setOnReadyHandler(() -> {
        //服务器准备好，通知统一请求一个数据
        synchronized (reqQueue) {
          // Stops as soon as the transport is no longer ready, leaving the rest queued for the
          // next on-ready callback.
          while (this.clientCallStreamObserver.isReady() && !reqQueue.isEmpty()) {
            this.clientCallStreamObserver.onNext(reqQueue.poll());
            this.clientCallStreamObserver.request(1);
          }
          // Finishes a completion that onCompleted deferred, once the last queued request has gone
          // out.
          if (completeRequested && reqQueue.isEmpty()) {
            completeRequested = false;
            this.clientCallStreamObserver.onCompleted();
          }
        }
      });
    }
  }

  /**
   * Sends the request now if the transport is ready and nothing is queued, otherwise queues it in arrival order. Without
   * back-pressure control it sends at once and never asks for responses by hand.
   */
  protected void req(REQ req) {
    if (this.isBackPressureControl) {
      synchronized (reqQueue) {
        // The non-empty check keeps arrival order: a new request never overtakes queued ones, even
        // when the transport is ready.
        if (!clientCallStreamObserver.isReady() || !reqQueue.isEmpty()) {
          this.reqQueue.add(req);
        } else {
          clientCallStreamObserver.onNext(req);
          clientCallStreamObserver.request(1);
        }
      }
    } else {
      clientCallStreamObserver.onNext(req);
    }
  }

  public StreamObserver<REQ> getSyncFlowControlAbleObserver() {
    return new SyncFlowControlAbleObserverWrapper();
  }

  /**
   * Caller-facing request observer that routes sends through req and defers completion behind
   * queued requests.
   */
  private class SyncFlowControlAbleObserverWrapper implements StreamObserver<REQ> {

    @Override
    public void onNext(REQ req) {
      req(req);
    }

    @Override
    public void onError(Throwable throwable) {
      clientCallStreamObserver.onError(throwable);
    }

    @Override
    public void onCompleted() {
      if (isBackPressureControl) {
        synchronized (reqQueue) {
          // Completing now would drop queued requests, so the flag is set and the on-ready handler
          // completes later.
          if (!reqQueue.isEmpty()) {
            completeRequested = true;
            return;
          }
          clientCallStreamObserver.onCompleted();
        }
        return;
      }
      clientCallStreamObserver.onCompleted();
    }
  }

  /**
   * Its REQ type parameter shadows the outer one; every method locks the wrapper, so calls from
   * the on-ready thread and caller threads do not interleave on the real observer.
   */
  private class SyncClientCallStreamObserverWrapper<REQ> extends ClientCallStreamObserver<REQ> {

    private final ClientCallStreamObserver<REQ> realObserver;

    public SyncClientCallStreamObserverWrapper(ClientCallStreamObserver<REQ> realObserver) {
      this.realObserver = realObserver;
    }


    @Override
    public synchronized boolean isReady() {
      return realObserver.isReady();
    }

    @Override
    public synchronized void setOnReadyHandler(Runnable runnable) {
      realObserver.setOnReadyHandler(runnable);
    }

    @Override
    public synchronized void disableAutoInboundFlowControl() {
      realObserver.disableAutoInboundFlowControl();
    }

    @Override
    public synchronized void request(int count) {
      realObserver.request(count);
    }

    @Override
    public synchronized void setMessageCompression(boolean compressionEnabled) {
      realObserver.setMessageCompression(compressionEnabled);
    }

    @Override
    public synchronized void onNext(REQ req) {
      realObserver.onNext(req);
    }

    @Override
    public synchronized void onError(Throwable throwable) {
      realObserver.onError(throwable);
    }

    @Override
    public synchronized void onCompleted() {
      realObserver.onCompleted();
    }

    @Override
    public synchronized void cancel(@Nullable String message, @Nullable Throwable throwable) {
      realObserver.cancel(message, throwable);
    }
  }
}
