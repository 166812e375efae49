/*
 * Exposes a ConfigurationServer over gRPC by turning each request message into the matching server
 * call and the result back into a response message. Every handler follows the same pattern: on
 * success it sends one response and completes. On any Throwable it logs and hands the error to
 * ProtoThrowableUtils.onErrorInner, so failures such as setValue's argument checks reach the
 * remote caller as an error. AutoSyncConfigurationManager builds its client stub from this same
 * service definition.
 */
package com.lorbenex.polars.conf.auto;

import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.protobuf.Empty;

import io.grpc.stub.StreamObserver;

import java.util.Iterator;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationStoreServiceImpl extends ConfigurationStoreServiceGrpc.ConfigurationStoreServiceImplBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationStoreServiceImpl.class);
    private final ConfigurationServer configurationServer;

    public ConfigurationStoreServiceImpl(ConfigurationServer configurationServer) {
        this.configurationServer = configurationServer;
    }

    @Override
    public void setConfig(ConfManager.SetConfigRequest request, StreamObserver<Empty> responseObserver) {
        try {
            ConfManager.ConfigKeyProto key = request.getKey();
            // Group, node and key are passed through as received; AutoConfigurationServer applies
            // the length, wildcard and reserved-key checks, and their IllegalArgumentException
            // goes back through the catch.
            configurationServer.setValue(key.getGroupName(), key.getNodeName(), key.getKey(), request.getValue());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getConfig(ConfManager.ConfigKeyProto request, StreamObserver<ConfManager.GetConfigResponse> responseObserver) {
        try {
            Optional<String> value = configurationServer.getValue(request.getGroupName(), request.getNodeName(), request.getKey());
            ConfManager.GetConfigResponse.Builder builder = ConfManager.GetConfigResponse.newBuilder();
            // Absence is sent as exist=false with no value set, which lets clients tell a missing
            // entry from a stored empty string.
            if (value.isPresent()) {
                builder.setExist(true);
                builder.setValue(value.get());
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

    @Override
    public void deleteConfig(ConfManager.ConfigKeyProto request, StreamObserver<Empty> responseObserver) {
        try {
            configurationServer.deleteConfig(request.getGroupName(), request.getNodeName(), request.getKey());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getAll(Empty request, StreamObserver<ConfManager.GetAllResponse> responseObserver) {
        try {
            // When AutoConfigurationServer is behind this service, the list also carries the
            // reserved auto-keys entry under wildcard group and node.
            Iterator<ConfigurationKey> keys = configurationServer.getKeys();
            ConfManager.GetAllResponse.Builder builder = ConfManager.GetAllResponse.newBuilder();

            while (keys.hasNext()) {
                ConfigurationKey next = keys.next();
                // Protobuf setters reject null, so a key with a null part fails here and the whole
                // call ends in an error.
                builder.addKeys(ConfManager.ConfigKeyProto.newBuilder()
                        .setGroupName(next.getGroupName())
                        .setNodeName(next.getNodeName())
                        .setKey(next.getKey()).build());
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void stopConfig(ConfManager.ConfigAutoKeyProto request, StreamObserver<Empty> responseObserver) {
        {
            try {
                // Only the key is sent; group and node play no part in sync tracking.
                configurationServer.stopSyncConfig(request.getKey());
                responseObserver.onNext(Empty.newBuilder().build());
                responseObserver.onCompleted();
            } catch (Throwable t) {
                LOGGER.error(t.getMessage(), t);
                ProtoThrowableUtils.onErrorInner(responseObserver, t);
            }
        }
    }

    @Override
    public void resumeConfig(ConfManager.ConfigAutoKeyProto request, StreamObserver<Empty> responseObserver) {
        try {
            configurationServer.resumeSyncConfig(request.getKey());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getAllAutoKey(Empty request, StreamObserver<ConfManager.GetAllAutoKeysResponse> responseObserver) {
        try {
            // Keys are sent in the set's iteration order, each wrapped in its own
            // ConfigAutoKeyProto.
            Set<String> keys = configurationServer.getAllSyncConfigKeys();
            ConfManager.GetAllAutoKeysResponse.Builder builder = ConfManager.GetAllAutoKeysResponse.newBuilder();
            Iterator<String> iterator = keys.stream().iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                builder.addKeys(ConfManager.ConfigAutoKeyProto.newBuilder().setKey(next).build());
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }
}
