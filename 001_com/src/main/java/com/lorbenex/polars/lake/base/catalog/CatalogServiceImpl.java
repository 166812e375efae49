/*
 * Serves the catalog manager gRPC calls by handing each one to a MasterLocalCatalogManager and
 * sending a single reply. Every handler follows the same steps: call the manager, then onNext and
 * onCompleted. On any Throwable the handler logs it and passes it to ProtoThrowableUtils.onError
 * instead of replying, so no failure escapes the handler. A missing catalog is reported through
 * the reply's exists flag, not as an error.
 */
package com.lorbenex.polars.lake.base.catalog;

import com.lorbenex.polars.api.proto.CatalogInfoProto;
import com.lorbenex.polars.catalog.CatalogManagerServiceGrpc;
import com.lorbenex.polars.catalog.DropCatalogRequest;
import com.lorbenex.polars.catalog.RegisterCatalogRequest;
import com.lorbenex.polars.core.component.lake.CatalogMeatStore;
import com.lorbenex.polars.execution.task.rpc.TaskInfoMetaMasterImpl;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.protobuf.BoolValue;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.StringValue;

import io.grpc.stub.StreamObserver;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CatalogServiceImpl extends CatalogManagerServiceGrpc.CatalogManagerServiceImplBase {

    /**
     * Log lines from this class appear under the logger name of TaskInfoMetaMasterImpl.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskInfoMetaMasterImpl.class);

    private final MasterLocalCatalogManager catalogManager;
    /**
     * A single Empty instance is reused as the reply for every call that returns nothing.
     */
    private final Empty empty = Empty.newBuilder().build();

    public CatalogServiceImpl(MasterLocalCatalogManager catalogManager) {
        this.catalogManager = catalogManager;
    }

    @Override
    public void registerCatalog(RegisterCatalogRequest request, StreamObserver<Empty> responseObserver) {
        try {
            catalogManager.createCatalog(request.getCatalogName(), request.getPropertiesMap());
            responseObserver.onNext(empty);
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    @Override
    public void dropCatalog(DropCatalogRequest request, StreamObserver<Empty> responseObserver) {
        try {
            catalogManager.dropCatalog(request.getCatalogName(), request.getNeedExists());
            responseObserver.onNext(empty);
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    @Override
    public void checkCatalogExists(StringValue request, StreamObserver<BoolValue> responseObserver) {
        try {
            responseObserver.onNext(BoolValue.of(catalogManager.checkCatalogExisted(request.getValue())));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    @Override
    public void getCatalogInfo(StringValue request, StreamObserver<CatalogInfoProto> responseObserver) {
        try {
            Optional<CatalogMeatStore.CatalogInfo> catalog = catalogManager.getCatalogInfo(request.getValue());
            CatalogInfoProto.Builder builder = CatalogInfoProto.newBuilder();
            // A missing catalog is a normal reply with exists false and no name or properties.
            // CatalogServiceClient.getCatalogInfo turns it back into Optional.empty.
            if (!catalog.isPresent()) {
                builder.setExists(false);
            } else {
                builder.setExists(true).setName(catalog.get().getName()).putAllProperties(catalog.get().getProperties());
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    @Override
    public void alterCatalog(CatalogInfoProto request, StreamObserver<Empty> responseObserver) {
        try {
            // The request properties are sent as the whole property map of a new CatalogInfo. The
            // store decides how they combine with the stored properties.
            catalogManager.alterCatalogConfig(request.getName(), request.getPropertiesMap());
            responseObserver.onNext(empty);
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }
}
