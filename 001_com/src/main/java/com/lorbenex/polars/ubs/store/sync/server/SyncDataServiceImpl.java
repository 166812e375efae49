/*
 * Implements the gRPC sync data service by turning each request into a call on a SyncDataServer.
 * Every handler converts the path string with XPath.get, delegates the work, then sends one
 * response followed by onCompleted. Any Throwable is logged and passed to
 * ProtoThrowableUtils.onErrorInner, so the caller gets an error in place of a response. Node
 * information in requests is converted to NodeIdentity with SyncMaster.covert. Registering and
 * unregistering nodes go to the node manager of the server's file system.
 */
package com.lorbenex.polars.ubs.store.sync.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.net.ClusterAddressType;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.master.SyncMaster;
import com.lorbenex.polars.ubs.store.sync.proto.ChunkDataExistResponse;
import com.lorbenex.polars.ubs.store.sync.proto.EchoRequest;
import com.lorbenex.polars.ubs.store.sync.proto.EchoResponse;
import com.lorbenex.polars.ubs.store.sync.proto.SyncAddDataRequest;
import com.lorbenex.polars.ubs.store.sync.proto.SyncApplyPathResource;
import com.lorbenex.polars.ubs.store.sync.proto.SyncChunkData;
import com.lorbenex.polars.ubs.store.sync.proto.SyncChunkDataRequest;
import com.lorbenex.polars.ubs.store.sync.proto.SyncDataServiceGrpc;
import com.lorbenex.polars.ubs.store.sync.proto.SyncNodeInfo;
import com.lorbenex.polars.ubs.store.sync.proto.SyncRegisterNodeRequest;
import com.lorbenex.polars.ubs.store.sync.proto.SyncRegisterNodeResult;

import io.grpc.stub.StreamObserver;

import java.net.InetAddress;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncDataServiceImpl extends SyncDataServiceGrpc.SyncDataServiceImplBase {
    private final static Logger LOGGER = LoggerFactory.getLogger(SyncDataServiceImpl.class);

    /**
     * All handlers share this one server instance and keep no state of their own.
     */
    private final SyncDataServer syncDataServer;


    public SyncDataServiceImpl(SyncDataServer syncDataServer) {
        this.syncDataServer = syncDataServer;
    }

    /**
     * Answers with an exist flag, so a caller can tell a missing chunk from one that holds no
     * bytes. A read failure inside the Reader also shows up as exist false, not as an error.
     */
    @Override
    public void getChunkData(SyncChunkDataRequest request, StreamObserver<SyncChunkData> responseObserver) {
        try {
            String xpath = request.getXpath();
            Optional<byte[]> chunkData = syncDataServer.getChunkData(XPath.get(xpath), request.getChunkId());
            SyncChunkData.Builder builder = SyncChunkData.newBuilder();
            if (chunkData.isPresent()) {
                // ByteString.copyFrom copies the array into an immutable ByteString before it is
                // sent.
                builder.setExist(true).setData(ByteString.copyFrom(chunkData.get()));
            } else {
                builder.setExist(false);
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * Returns the request's integer unchanged, for example value 5 answers 5, which lets a client
     * check that the service is reachable.
     */
    @Override
    public void echo(EchoRequest request, StreamObserver<EchoResponse> responseObserver) {
        try {
            int r = request.getValue();
            responseObserver.onNext(EchoResponse.newBuilder().setValue(r).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * Answers whether the path's cached input holds the chunk; an exception thrown there comes
     * back as a gRPC error.
     */
    @Override
    public void isChunkDataExist(SyncChunkDataRequest request, StreamObserver<ChunkDataExistResponse> responseObserver) {
        try {
            String xpath = request.getXpath();
            boolean chunkDataExist = syncDataServer.isExist(XPath.get(xpath), request.getChunkId());
            responseObserver.onNext(ChunkDataExistResponse.newBuilder().setExist(chunkDataExist).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * The request carries one chunk id, so the server deletes it with force true;
     * request.getForce() is passed along as the flag argument.
     */
    @Override
    public void removeChunkData(SyncChunkDataRequest request, StreamObserver<Empty> responseObserver) {
        try {
            String xpath = request.getXpath();
            syncDataServer.removeChunkData(XPath.get(xpath), request.getForce(), request.getChunkId());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * Writes the request's bytes as the chunk; a write IOException reaches the catch as
     * IllegalStateException and is returned as an error.
     */
    @Override
    public void addChunkData(SyncAddDataRequest request, StreamObserver<Empty> responseObserver) {
        try {
            String xpath = request.getXpath();
            // toByteArray copies the ByteString into a new array for the writer.
            syncDataServer.addChunkData(XPath.get(xpath), request.getChunkId(), request.getData().toByteArray());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * Raises the reader count for the path only if an input is already cached there.
     */
    @Override
    public void applyReader(SyncApplyPathResource request, StreamObserver<Empty> responseObserver) {
        try {
            String xpath = request.getPath();
            // covert turns the proto node info into a NodeIdentity for the server call.
            syncDataServer.applyReader(XPath.get(xpath), SyncMaster.covert(request.getApplyNode()));
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * Lowers the reader count; at free the cached input is dropped and closed.
     */
    @Override
    public void releaseReader(SyncApplyPathResource request, StreamObserver<Empty> responseObserver) {
        try {
            String xpath = request.getPath();
            syncDataServer.releaseReader(XPath.get(xpath), SyncMaster.covert(request.getApplyNode()));
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * Raises the writer count for a cached output on the path.
     */
    @Override
    public void applyWriter(SyncApplyPathResource request, StreamObserver<Empty> responseObserver) {
        try {
            String xpath = request.getPath();
            syncDataServer.applyWriter(XPath.get(xpath), SyncMaster.covert(request.getApplyNode()));
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * Lowers the writer count; at free the cached output is dropped and closed.
     */
    @Override
    public void releaseWriter(SyncApplyPathResource request, StreamObserver<Empty> responseObserver) {
        try {
            String xpath = request.getPath();
            syncDataServer.releaseWriter(XPath.get(xpath), SyncMaster.covert(request.getApplyNode()));
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * The gRPC name is applyDeleter while the server method is applyDelete; it raises the delete
     * handle's count.
     */
    @Override
    public void applyDeleter(SyncApplyPathResource request, StreamObserver<Empty> responseObserver) {
        try {
            String xpath = request.getPath();
            syncDataServer.applyDelete(XPath.get(xpath), SyncMaster.covert(request.getApplyNode()));
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * Lowers the delete handle's count, and the handle is dropped once free.
     */
    @Override
    public void releaseDeleter(SyncApplyPathResource request, StreamObserver<Empty> responseObserver) {
        try {
            String xpath = request.getPath();
            syncDataServer.releaseDelete(XPath.get(xpath), SyncMaster.covert(request.getApplyNode()));
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * Builds a cluster address from the request's host and port and adds the node to the node
     * manager through passiveAddNode, then reports success.
     */
    @Override
    public void registerNode(SyncRegisterNodeRequest request, StreamObserver<SyncRegisterNodeResult> responseObserver) {
        try {
            // InetAddress.getByName may resolve a host name; an UnknownHostException lands in the
            // catch and is returned as an error.
            ClusterAddress clusterAddress = ClusterAddress.create(ClusterAddressType.DEFAULT_ADDRESS,
                    InetAddress.getByName(request.getAddress().getAddress()), request.getAddress().getPort());
            syncDataServer.getFileSystem().getNodeManager().passiveAddNode(SyncMaster.covert(request.getNode()), clusterAddress);
            responseObserver.onNext(SyncRegisterNodeResult.newBuilder().setSuccess(true).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }

    }

    /**
     * Removes the node from the file system's node manager, logging the removal at info level
     * first.
     */
    @Override
    public void unregisterNode(SyncNodeInfo request, StreamObserver<Empty> responseObserver) {
        try {
            NodeIdentity covert = SyncMaster.covert(request);
            LOGGER.info("sync-node-manager passive remove worker:[{}], ", covert);
            syncDataServer.getFileSystem().getNodeManager().removeNode(covert);
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

}
