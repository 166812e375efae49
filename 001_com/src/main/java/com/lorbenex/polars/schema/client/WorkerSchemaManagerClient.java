/*
 * Serves schema reads on a worker by combining the list of schema descriptions fetched through the
 * RPC client with a WorkerSchemaPool that turns schema identities into Schema objects. The pool is
 * built once in the constructor from the SpaceCenter, the RPC client, the role identity and the
 * storage-meta function, and every lookup goes through it. Registration, loading, unloading,
 * dropping, type lookup and reading persisted descriptions all throw
 * UnsupportedOperationException.
 */
package com.lorbenex.polars.schema.client;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaDescription;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaTypeIdentity;
import com.lorbenex.polars.schema.service.WorkerSchemaPool;
import com.lorbenex.polars.storage.cluster.GrpcClusterStorageMetaClient;
import com.lorbenex.polars.tools.TableIdentity;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

public class WorkerSchemaManagerClient implements SchemaManagerClient {
    private final WorkerSchemaPool workerSchemaPool;
    private final TableSpaceRpcClient client;
    private final SpaceCenter tableSpaceService;

    public WorkerSchemaManagerClient(TableSpaceRpcClient client, SpaceCenter tableSpaceService, SnapRoleIdentity snapRoleIdentity, Function<TableIdentity, GrpcClusterStorageMetaClient> storageMetaClientSupplier) {
        this.client = client;
        this.tableSpaceService = tableSpaceService;
        // Each instance builds its own pool; the pool and this client share the same
        // TableSpaceRpcClient.
        this.workerSchemaPool = new WorkerSchemaPool(tableSpaceService, client, snapRoleIdentity, storageMetaClientSupplier);
    }

    @Override
    public Set<Schema> getSchemas0() {
        // Fetches all descriptions in the table space on every call; the set is sized to that
        // count.
        Set<SchemaDescription> allSchemaDes = client.getAllSchemaDes();
        Set<Schema> res = new HashSet<>(allSchemaDes.size());
        for (SchemaDescription schemaDescription : allSchemaDes) {
            Optional<Schema> schema = workerSchemaPool.getSchema(schemaDescription.getSchemaIdentity());
            // A description the pool cannot resolve is dropped without error, so the result can
            // hold fewer schemas than were listed; for example, three descriptions with one
            // unresolved give two schemas.
            schema.ifPresent(res::add);
        }
        return res;
    }

    @Override
    public Iterator<Schema> getSchemas() {
        // Rebuilds the set, and repeats the remote call, each time; nothing is cached between
        // iterations.
        return this.getSchemas0().iterator();
    }

    @Override
    public Optional<Schema> getSchema(SchemaIdentity identity) {
        return workerSchemaPool.getSchema(identity);
    }

    @Override
    public Optional<Schema> getSchema(String schemaName) {
        // Looks up in two steps, name to identity and then identity to schema; an empty result
        // from either step gives Optional.empty(), which getSchema0 turns into
        // SchemaNotFoundException.
        Optional<SchemaIdentity> schemaIdentity = workerSchemaPool.getSchemaIdentity(schemaName);
        if (schemaIdentity.isPresent()) {
            return workerSchemaPool.getSchema(schemaIdentity.get());
        }
        return Optional.empty();
    }

    @Override
    public Optional<SchemaIdentity> getSchemaIdentity(String schemaName) {
        return workerSchemaPool.getSchemaIdentity(schemaName);
    }

    @Override
    public void registerSchema(SchemaDescription schemaDescription) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void justLoadInMemory(Schema schema) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<Schema> getLoadedSchema(String schemaName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<SchemaTypeIdentity> getType(String typeName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<Schema> unloadFromMemory(SchemaIdentity schemaIdentity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void drop(SchemaIdentity schemaIdentity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<SchemaDescription> readPersistDescription(SchemaIdentity identity) throws IOException {
        throw new UnsupportedOperationException();
    }
}
