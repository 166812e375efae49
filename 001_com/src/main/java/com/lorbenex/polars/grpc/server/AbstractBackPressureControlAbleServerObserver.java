/*
 * Sends server-stream responses only when the transport is ready. Subclasses write through
 * responseObserver. With back pressure on, it sends at once if the call is ready and the one-slot
 * queue is empty; otherwise it queues the item, blocking when the slot is full, and the on-ready
 * handler or a later send drains it. With back pressure off, items go straight to the real
 * observer. sendLock serializes every send, error and completion on the real observer.
 */
package com.lorbenex.polars.grpc.server;

import io.grpc.stub.ServerCallStreamObserver;
import io.grpc.stub.StreamObserver;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractBackPressureControlAbleServerObserver<RES,REQ> implements StreamObserverWithErrorStackTrace<REQ> {
	protected static final Logger LOGGER = LoggerFactory.getLogger(AbstractBackPressureControlAbleServerObserver.class);
	/**
	 * Marker that onCompleted puts in the queue; drainQueue drops it instead of sending it.
	 */
	private static Object COMPLETE = new Object();
	protected final StreamObserver<RES> responseObserver;
	private final ServerCallStreamObserver<RES> realObserver;
	private final boolean isBackPressureControl;
	private BlockingQueue resQueue;
	private final Object sendLock = new Object();

	/**
	 * gRPC allows disableAutoRequest and setOnReadyHandler only while the service method is first
	 * handling the call, so construct the observer there.
	 */
	protected AbstractBackPressureControlAbleServerObserver(ServerCallStreamObserver<RES> observer, boolean isBackPressureControl) {
		this.realObserver = observer;
		this.responseObserver = new SyncStreamObserverWrapper();
		this.isBackPressureControl = isBackPressureControl;
		if (isBackPressureControl) {
			realObserver.disableAutoRequest();
			// With capacity one, at most one response waits, and a second put blocks the sending
			// thread until a drain frees the slot.
			resQueue = new ArrayBlockingQueue<>(1);
			// drain responses queued while the call was not ready
			realObserver.setOnReadyHandler(() -> {
				synchronized (sendLock) {
					drainQueue();
				}
			});
			// Auto request is off, so this asks for the first inbound message, and each sent
			// response asks for one more.
			realObserver.request(1);
		}
	}

	private void res(RES res) {
		if (isBackPressureControl) {
			synchronized (sendLock) {
				// The direct path is taken only when nothing is queued, so a direct send never
				// overtakes a queued response.
				if (realObserver.isReady() && resQueue.isEmpty()) {
					realObserver.onNext(res);
					realObserver.request(1);
					return;
				}
			}
			try {
				// put runs outside sendLock, so a blocked producer does not stop the on-ready
				// handler from draining.
				resQueue.put(res);
			} catch (InterruptedException e) {
				LOGGER.error(e.getMessage(), e);
				Thread.currentThread().interrupt();
				throw new IllegalStateException(e);
			}
			synchronized (sendLock) {
				drainQueue();
			}
		} else {
			realObserver.onNext(res);
		}
	}

	private void drainQueue() {
		// Draining stops as soon as the transport is not ready; what remains waits for the next
		// on-ready callback.
		while (realObserver.isReady() && !resQueue.isEmpty()) {
			Object pollData = resQueue.poll();
			if (pollData != COMPLETE) {
				realObserver.request(1);
				realObserver.onNext((RES) pollData);
			}
		}
	}

	private class SyncStreamObserverWrapper implements StreamObserver<RES> {

		SyncStreamObserverWrapper() {}

		@Override
		public synchronized void onNext(RES res) {
			AbstractBackPressureControlAbleServerObserver.this.res(res);
		}

		@Override
		public synchronized void onError(Throwable throwable) {
			synchronized (sendLock) {
				AbstractBackPressureControlAbleServerObserver.this.realObserver.onError(throwable);
			}
		}

		@Override
		public synchronized void onCompleted() {
			// With back pressure on, when the call is not ready or items are still queued, the
			// marker is queued first (blocking if the slot is full) and completion is sent
			// afterwards.
			if (AbstractBackPressureControlAbleServerObserver.this.isBackPressureControl && (!AbstractBackPressureControlAbleServerObserver.this.realObserver.isReady() || !AbstractBackPressureControlAbleServerObserver.this.resQueue.isEmpty())) {
				try {
					AbstractBackPressureControlAbleServerObserver.this.resQueue.put(AbstractBackPressureControlAbleServerObserver.COMPLETE);
				} catch (InterruptedException e) {
					AbstractBackPressureControlAbleServerObserver.LOGGER.error(e.getMessage(), e);
					Thread.currentThread().interrupt();
					throw new IllegalStateException(e);
				}
			}
			synchronized (sendLock) {
				AbstractBackPressureControlAbleServerObserver.this.realObserver.onCompleted();
			}
		}
	}
}
