/*
 * Server side of the node management gRPC service: it answers status probes with an empty reply,
 * serves role info from an optional supplier, reports the JVM's pid and ends the process on
 * request. The client in this package reads any status reply as idle, so replying at all is the
 * signal.
 */
package com.lorbenex.polars.node;

import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.api.proto.StatusResponse;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.Int32Value;
import com.lorbenex.polars.protobuf.Int64Value;
import com.lorbenex.polars.server.node.NodeManagerServiceGrpc;

import io.grpc.stub.StreamObserver;

import java.lang.management.ManagementFactory;
import java.util.Optional;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NodeManagerServiceImpl extends NodeManagerServiceGrpc.NodeManagerServiceImplBase {
  private final static Logger LOGGER = LoggerFactory.getLogger(NodeManagerServiceImpl.class.getName());
  /**
   * Empty when built with the no-arg constructor; getNodeRoleInfo then answers with an error.
   */
  private Optional<Supplier<NodeRoleInfoProto>> nodeRoleInfoSupplier = Optional.empty();

  public NodeManagerServiceImpl() {

  }

  public NodeManagerServiceImpl(Supplier<NodeRoleInfoProto> nodeRoleInfoSupplier) {
    this.nodeRoleInfoSupplier = Optional.of(nodeRoleInfoSupplier);
  }

  @Override
  public void getStatus(Empty request, StreamObserver<StatusResponse> responseObserver) {
    StatusResponse.Builder builder = StatusResponse.newBuilder();
    responseObserver.onNext(builder.build());
    responseObserver.onCompleted();
  }

  @Override
  public void getNodeRoleInfo(Empty request, StreamObserver<NodeRoleInfoProto> responseObserver) {
    if (nodeRoleInfoSupplier.isPresent()) {
      // The supplier is called on each request, so every reply reflects current state.
      responseObserver.onNext(nodeRoleInfoSupplier.get().get());
      responseObserver.onCompleted();
    } else {
      responseObserver.onError(new RuntimeException("nodeRoleInfoSupplier not set"));
    }
  }

  /**
   * 直接关闭进程
   *
   * @param request          exit code
   */
  @Override
  public void shutDown(Int64Value request, StreamObserver<InfoResponse> responseObserver) {
    LOGGER.info("node shutdown by rpc client");
    responseObserver.onNext(InfoResponse.newBuilder().setInfo("success").build());
    responseObserver.onCompleted();
    // The reply is completed before exiting. System.exit runs on its own thread so this handler
    // can return and the response can be sent. The 64-bit value is cast to int, keeping only its
    // low 32 bits.
    new Thread(() -> System.exit((int) request.getValue()), "node-shutdown").start();
  }

  @Override
  public void getPid(Empty request, StreamObserver<Int32Value> responseObserver) {
    try {
      responseObserver.onNext(Int32Value.newBuilder()
          .setValue(Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0])).build());
      responseObserver.onCompleted();
    } catch (Throwable t) {
      LOGGER.error(t.getMessage(), t);
      ProtoThrowableUtils.onError(responseObserver, t);
    }

  }

}
