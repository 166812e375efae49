/*
 * Implements the configuration server contract by sending each call as a blocking gRPC request
 * through one shared stub, building key protos from group name, node name and key. Every method
 * except getKeys catches StatusRuntimeException and rethrows whatever
 * ProtoThrowableUtils.captureException returns. setValue checks key and value lengths against the
 * AutoConfigurationServer limits before any request is sent. The stop, resume and list-sync
 * methods address entries by key alone.
 */
package com.lorbenex.polars.conf.auto;

import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.report.common.base.Function;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.Iterators;

import io.grpc.StatusRuntimeException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.checkerframework.checker.nullness.qual.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrpcConfigurationServer implements ConfigurationServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(GrpcConfigurationServer.class);

    /**
     * Blocking stub, so every method waits for the server's reply on the calling thread.
     */
    private final ConfigurationStoreServiceGrpc.ConfigurationStoreServiceBlockingStub stub;

    public GrpcConfigurationServer(ConfigurationStoreServiceGrpc.ConfigurationStoreServiceBlockingStub stub) {
        this.stub = stub;
    }

    @Override
    public Optional<String> getValue(String groupName, String nodeName, String key) {
        try {
            ConfManager.GetConfigResponse config = stub.getConfig(
                    ConfManager.ConfigKeyProto
                            .newBuilder()
                            .setGroupName(groupName)
                            .setNodeName(nodeName)
                            .setKey(key)
                            .build()
            );
            // The exist flag separates a stored empty value, which yields Optional.of(""), from a
            // missing key, which yields Optional.empty().
            if (config.getExist()) {
                return Optional.of(config.getValue());
            }
            return Optional.empty();
        } catch (StatusRuntimeException e) {
            // The gRPC status error is replaced by the exception captureException returns, which
            // is thrown in its place.
            throw ProtoThrowableUtils.captureException(e);
        }
    }

    @Override
    public void setValue(String groupName, String nodeName, String key, String value) {
        // Both limits are checked before the request is built, so an oversized key or value fails
        // locally with a message naming it and nothing reaches the server.
        Preconditions.checkArgument(key.length() <= AutoConfigurationServer.KEY_LEN_LIMIT, "the key:[%s] is too long", key);
        Preconditions.checkArgument(value.length() <= AutoConfigurationServer.VALUE_LEN_LIMIT, "the value:[%s] is too long", value);
        try {
            stub.setConfig(ConfManager.SetConfigRequest.newBuilder()
                    .setKey(
                            ConfManager.ConfigKeyProto.newBuilder()
                                    .setGroupName(groupName)
                                    .setNodeName(nodeName)
                                    .setKey(key)
                                    .build()
                    )
                    .setValue(value)
                    .build()
            );
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }

    @Override
    public void deleteConfig(String groupName, String nodeName, String key) {
        try {
            stub.deleteConfig(
                    ConfManager.ConfigKeyProto.newBuilder()
                            .setGroupName(groupName)
                            .setNodeName(nodeName)
                            .setKey(key)
                            .build()
            );
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }

    @Override
    public void stopSyncConfig(String key) {
        try {
            // Stop and resume send only the key, not the group or node, as the auto-key proto
            // holds just that field.
            stub.stopConfig(ConfManager.ConfigAutoKeyProto.newBuilder().setKey(key).build());
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }

    @Override
    public void resumeSyncConfig(String key) {
        try {
            stub.resumeConfig(ConfManager.ConfigAutoKeyProto.newBuilder().setKey(key).build());
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }

    @Override
    public Set<String> getAllSyncConfigKeys() {
        try {
            ConfManager.GetAllAutoKeysResponse allAutoKey = stub.getAllAutoKey(Empty.newBuilder().build());
            // Collecting into a HashSet drops any key the response lists more than once and gives
            // no ordering.
            final Set<String> r = new HashSet<>();
            allAutoKey.getKeysList().forEach(new Consumer<ConfManager.ConfigAutoKeyProto>() {
                @Override
                public void accept(ConfManager.ConfigAutoKeyProto configAutoKeyProto) {
                    r.add(configAutoKeyProto.getKey());
                }
            });
            return r;
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }

    @Override
    public Iterator<ConfigurationKey> getKeys() {
        // This call sits outside any try block, so a StatusRuntimeException from getAll reaches
        // the caller unchanged.
        ConfManager.GetAllResponse all = stub.getAll(Empty.newBuilder().build());
        List<ConfManager.ConfigKeyProto> keysList = all.getKeysList();
        // Each proto key in the response list is mapped to a ConfigurationKey built from the same
        // three fields, and a null element maps to null.
        return Iterators.transform(keysList.listIterator(), new Function<ConfManager.ConfigKeyProto, ConfigurationKey>() {
            @Override
            public @Nullable ConfigurationKey apply(ConfManager.@Nullable ConfigKeyProto input) {
                if (input == null) {
                    return null;
                } else {
                    return ConfigurationKey.create(input.getGroupName(), input.getNodeName(), input.getKey());
                }
            }
        });
    }
}
