/*
 * Client for a node's management gRPC service: it probes liveness, reads role info and pid, and
 * asks the node process to exit. One plaintext channel built in the constructor backs both stubs.
 * The async stub is used only by the status probe. Each blocking-stub call gets a fresh deadline
 * of the configured connection timeout. The probe stores its verdict in a shared volatile field,
 * which tryShutDown polls with doubling sleeps after sending the shutdown request. close must come
 * last, since it shuts the channel every stub uses.
 */
package com.lorbenex.polars.node;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.api.proto.StatusResponse;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.Int64Value;
import com.lorbenex.polars.server.node.NodeManagerServiceGrpc;

import io.grpc.Deadline;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.stub.StreamObserver;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NodeManagerClient {
  private static final Logger LOGGER = LoggerFactory.getLogger(NodeManagerClient.class);
  private final long connectionTimeout;
  /**
   * Default wait in milliseconds for the status probe, used by getStatus() with no arguments.
   */
  private final long nodeBusyThresholdMs;
  private final NodeManagerServiceGrpc.NodeManagerServiceStub stub;
  private final NodeManagerServiceGrpc.NodeManagerServiceBlockingStub blockingStub;
  private ManagedChannel channel;
  /**
   * Written by the caller thread and by gRPC callback threads, so it is volatile; it keeps the
   * last verdict across getStatus calls.
   */
  private volatile ServerStatus status = ServerStatus.LEISURE;

  public NodeManagerClient(Config config, int port, long nodeBusyThresholdMs) {
    this.channel = ManagedChannelBuilder.forAddress(config.getServerIP(), port).usePlaintext().build();
    this.nodeBusyThresholdMs = nodeBusyThresholdMs;
    this.connectionTimeout = config.getConnectionTimeout();
    this.stub = NodeManagerServiceGrpc.newStub(channel);
    this.blockingStub = NodeManagerServiceGrpc.newBlockingStub(channel);
  }

  public ServerStatus getStatus(long nodeBusyThresholdMs) {
    // Starts with zero permits; only a reply or an UNAVAILABLE error releases one, so any other
    // outcome makes the timed wait below fail.
    Semaphore semaphore = new Semaphore(0);
    // 非阻塞调用
    stub.getStatus(Empty.newBuilder().build(), new StreamObserver<StatusResponse>() {
      @Override
      public void onNext(StatusResponse statusResponse) {
        // Any reply counts as idle; the response body is not read.
        status = ServerStatus.LEISURE;
        semaphore.release();
      }

      @Override
      public void onError(Throwable t) {
        Status responseStatus = Status.fromThrowable(t);
        // Other error codes release nothing, so the caller waits the full threshold and gets BUSY.
        if (responseStatus.getCode() == Status.Code.UNAVAILABLE) {
          status = ServerStatus.TERMINATED;
          semaphore.release();
        }
      }

      @Override
      public void onCompleted() {
        // 空实现
      }
    });

    try {
      // Example: with a 500 ms threshold and no callback within 500 ms the result is BUSY, even if
      // a reply arrives later and then overwrites the shared field.
      if (!semaphore.tryAcquire(nodeBusyThresholdMs, TimeUnit.MILLISECONDS)) {
        status = ServerStatus.BUSY;
      }
    } catch (Exception ignored) {
      status = ServerStatus.BUSY;
    }
    return status;
  }

  public ServerStatus getStatus() {
    return getStatus(this.nodeBusyThresholdMs);
  }

  public NodeRoleInfoProto getNodeRoleInfo() {
    return getStubWithOptions().getNodeRoleInfo(Empty.getDefaultInstance());
  }

  public InfoResponse shutDownNode() throws Exception {
    return shutDownNode(0);
  }

  public InfoResponse shutDownNode(int exitCode) throws Exception {
    try {
      return getStubWithOptions().shutDown(Int64Value.of(exitCode));
    } catch (StatusRuntimeException e) {
      // An unreachable node is treated as already down and gets a synthetic reply instead of an
      // exception; deadline and other errors still propagate.
      if (Status.fromThrowable(e).getCode().equals(Status.Code.UNAVAILABLE)) {
        LOGGER.warn("node is unavailable, maybe it is stopped or not started");
        return InfoResponse.newBuilder().setInfo("node is unavailable, maybe it is stopped or not started").build();
      } else {
        throw e;
      }
    }
  }

  public int getPid() {
    return getStubWithOptions().getPid(Empty.getDefaultInstance()).getValue();
  }

  public boolean tryShutDown(int exitCode, long waitTimeOutMs) {
    try {
      shutDownNode(exitCode);
    } catch (Exception e) {
      LOGGER.error("shutdown node failed", e);
      return false;
    }
    // Each sleep doubles from 100 ms and is capped by the remaining budget: with waitTimeOutMs
    // 1000 the sleeps are 100, 200, 400 and 300, with four status checks. Each check may add up to
    // nodeBusyThresholdMs more.
    long waitTime = 100;
    do {
      try {
        long realWaitTime = Math.min(waitTimeOutMs, waitTime);
        waitTimeOutMs -= realWaitTime;
        TimeUnit.MILLISECONDS.sleep(realWaitTime);
        // BUSY still counts as alive, so only a TERMINATED probe ends the wait with success.
        if (!getStatus().isAlive()) {
          return true;
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        LOGGER.error("wait for shutdown node failed", e);
        return false;
      }
      waitTime = waitTime * 2;
    } while (waitTimeOutMs > 0);
    return false;
  }

  private NodeManagerServiceGrpc.NodeManagerServiceBlockingStub getStubWithOptions() {
    // Builds a new deadline for each call, because a Deadline is absolute and a stored one would
    // expire.
    return blockingStub.withDeadline(Deadline.after(connectionTimeout, TimeUnit.MILLISECONDS));
  }

  public synchronized void close() {
    if (channel != null) {
      try {
        // Waits at most 5 seconds, and the field is cleared whether or not termination finished in
        // time, so a later close does nothing.
        channel.shutdown().awaitTermination(5, TimeUnit.SECONDS);
        channel = null;
      } catch (InterruptedException e) {
        // On interrupt the channel stays set, so a later close tries again.
        Thread.currentThread().interrupt();
        LOGGER.error("NodeManagerClient shutdown interrupted!", e);
      }
    }
  }
}
