/*
 * Makes blocking gRPC calls to the catalog manager service. Each Java argument becomes a request
 * message and each reply becomes a Java value again. Each call builds a new blocking stub whose
 * deadline is connectionTimeout milliseconds from that moment, so the timeout applies to each call
 * on its own and not to the channel. Failures reach the caller as the exceptions the blocking stub
 * throws; nothing here catches them.
 */
package com.lorbenex.polars.lake.base.catalog;

import com.lorbenex.polars.api.proto.CatalogInfoProto;
import com.lorbenex.polars.catalog.CatalogManagerServiceGrpc;
import com.lorbenex.polars.catalog.DropCatalogRequest;
import com.lorbenex.polars.catalog.RegisterCatalogRequest;
import com.lorbenex.polars.core.component.lake.CatalogMeatStore;
import com.lorbenex.polars.protobuf.StringValue;

import io.grpc.Deadline;
import io.grpc.ManagedChannel;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CatalogServiceClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(CatalogServiceClient.class);

    private final long connectionTimeout;
    private final ManagedChannel channel;

    public CatalogServiceClient(ManagedChannel channel, long connectionTimeout) {
        this.channel = channel;
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Deadline.after is fixed when the stub is created, so a new stub is needed for every call. A
     * stub kept and reused would let the deadline run out for later calls.
     */
    private CatalogManagerServiceGrpc.CatalogManagerServiceBlockingStub getCatalogManagerServiceBlockingStub() {
        return CatalogManagerServiceGrpc
                .newBlockingStub(channel)
                .withDeadline(Deadline.after(connectionTimeout, TimeUnit.MILLISECONDS));
    }

    public void registerCatalog(String catalogName, Map<String, String> properties) {
        getCatalogManagerServiceBlockingStub().registerCatalog(
                RegisterCatalogRequest.newBuilder()
                        .setCatalogName(catalogName)
                        .putAllProperties(properties).build()
        );
    }

    /**
     * Passes needExists as false, while the CatalogManager default passes true.
     */
    public void dropCatalog(String catalogName) {
        dropCatalog(catalogName, false);
    }

    public void dropCatalog(String catalogName, boolean needExists) {
        getCatalogManagerServiceBlockingStub().dropCatalog(
                DropCatalogRequest.newBuilder()
                        .setCatalogName(catalogName)
                        .setNeedExists(needExists)
                        .build()
        );
    }

    public boolean checkCatalogExists(String catalogName) {
        return getCatalogManagerServiceBlockingStub().checkCatalogExists(StringValue.of(catalogName)).getValue();
    }

    /**
     * A reply with exists set to false becomes Optional.empty, and its name and properties are not
     * read.
     */
    public Optional<CatalogMeatStore.CatalogInfo> getCatalogInfo(String catalogName) {
        CatalogInfoProto catalogInfo = getCatalogManagerServiceBlockingStub().getCatalogInfo(StringValue.of(catalogName));
        if (catalogInfo.getExists()){
            return Optional.of(new CatalogMeatStore.CatalogInfo(catalogInfo.getName(), catalogInfo.getPropertiesMap()));
        } else {
            return Optional.empty();
        }
    }

    public void alterCatalog(String catalogName, Map<String, String> properties) {
        // The request is a CatalogInfoProto with only name and properties set; exists is left
        // unset.
        getCatalogManagerServiceBlockingStub().alterCatalog(CatalogInfoProto.newBuilder().setName(catalogName).putAllProperties(properties).build());
    }
}
