/*
 * Serves schemas to a worker by fetching schema descriptions by name over TableSpaceRpcClient and
 * building SimpleClusterSchema objects from them. Both are kept in caches built with a maximum
 * size of 16384. getSchema(String) resolves a name to an identity through the description cache,
 * and getSchema(SchemaIdentity) looks the description up again by the identity's schema name
 * before building. Each cache miss uses double-checked locking: an unlocked read, then a locked
 * re-read, so concurrent misses fetch or build only once. Absent descriptions are not cached, so
 * an unknown name costs an RPC on every call.
 */
package com.lorbenex.polars.schema.service;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaDescription;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SimpleClusterSchema;
import com.lorbenex.polars.schema.WorkerSchemaTableManager;
import com.lorbenex.polars.schema.client.TableSpaceRpcClient;
import com.lorbenex.polars.storage.cluster.GrpcClusterStorageMetaClient;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

public class WorkerSchemaPool {
    private final Cache<SchemaIdentity, Schema> schemas = CacheBuilder.newBuilder().maximumSize(16384).build();
    private final Cache<String, SchemaDescription> name2Desc = CacheBuilder.newBuilder().maximumSize(16384).build();
    /**
     * Kept separate from schemaLock because getSchema holds schemaLock while calling
     * getSchemaDescByName, which takes descLock; the order is therefore schemaLock then descLock,
     * and the description path never takes schemaLock.
     */
    private final Lock descLock = new ReentrantLock();
    private final Lock schemaLock = new ReentrantLock();
    private final SpaceCenter tableSpaceService;
    private final TableSpaceRpcClient client;
    private final SnapRoleIdentity snapRoleIdentity;
    /**
     * Passed into each SimpleClusterSchema built here; it maps a table identity to its storage
     * meta client.
     */
    private final Function<TableIdentity, GrpcClusterStorageMetaClient> storageMetaClientSupplier;

    public WorkerSchemaPool(SpaceCenter tableSpaceService,
            TableSpaceRpcClient client,
            SnapRoleIdentity snapRoleIdentity,
            Function<TableIdentity, GrpcClusterStorageMetaClient> storageMetaClientSupplier) {
        this.tableSpaceService = tableSpaceService;
        this.client = client;
        this.snapRoleIdentity = snapRoleIdentity;
        this.storageMetaClientSupplier = storageMetaClientSupplier;
    }

    public Optional<Schema> getSchema(final SchemaIdentity schemaIdentity) {
        Schema schema = schemas.getIfPresent(schemaIdentity);
        if (schema == null) {
            schemaLock.lock();
            try {
                // Another thread may have built the schema while this one waited for the lock;
                // re-reading avoids building a second instance.
                schema = schemas.getIfPresent(schemaIdentity);
                if (schema != null) {
                    return Optional.of(schema);
                }
                Optional<SchemaDescription> schemaDescription = getSchemaDescByName(schemaIdentity.getSchemaName());
                return schemaDescription.map(description -> {
                    SimpleClusterSchema clusterSchema = new SimpleClusterSchema(tableSpaceService.getSpaceStorageManager(),
                            tableSpaceService.getStorageService(),
                            tableSpaceService.createSchemeResource(schemaIdentity),
                            schemaDescription.get(),
                            new WorkerSchemaTableManager(client, description.getSchemaName()),
                            snapRoleIdentity,
                            storageMetaClientSupplier,
                            client);
                    // The entry is stored under the identity carried by the description, not under
                    // the identity argument.
                    schemas.put(description.getSchemaIdentity(), clusterSchema);
                    return clusterSchema;
                });
            } finally {
                schemaLock.unlock();
            }
        }
        return Optional.of(schema);
    }

    public Optional<Schema> getSchema(String schemaName) {
        final Optional<SchemaIdentity> schemaIdentity = getSchemaIdentity(schemaName);
        if (schemaIdentity.isPresent()) {
            return getSchema(schemaIdentity.get());
        }
        return Optional.empty();
    }

    public Optional<SchemaIdentity> getSchemaIdentity(String schemaName) {
        final Optional<SchemaDescription> schemaDescription = getSchemaDescByName(schemaName);
        return schemaDescription.map(SchemaDescription::getSchemaIdentity);
    }

    public Optional<SchemaDescription> getSchemaDescByName(String schemaName) {
        SchemaDescription schemaDescRes = name2Desc.getIfPresent(schemaName);
        if (schemaDescRes == null) {
            descLock.lock();
            try {
                schemaDescRes = name2Desc.getIfPresent(schemaName);
                if (schemaDescRes != null) {
                    return Optional.of(schemaDescRes);
                }
                final Optional<SchemaDescription> schemaDesc = client.getSchemaDesc(schemaName);
                if (!schemaDesc.isPresent()) {
                    return Optional.empty();
                }
                // Only present descriptions are cached; an empty result returns without a put, so
                // the next call for that name asks the client again.
                name2Desc.put(schemaName, schemaDesc.get());
                return schemaDesc;
            } finally {
                descLock.unlock();
            }
        }
        return Optional.of(schemaDescRes);
    }
}
