/*
 * Implements SchemaManagerClient in-process by forwarding each call unchanged to the SchemaManager
 * given at construction. It adds no caching, conversion or error handling, so results, empty
 * Optionals and exceptions come straight from the manager. Unlike WorkerSchemaManagerClient, which
 * rejects writes and memory management, it makes every interface operation available.
 */
package com.lorbenex.polars.schema.client;

import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaDescription;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaTypeIdentity;
import com.lorbenex.polars.schema.service.SchemaManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;

public class LocalSchemaClient implements SchemaManagerClient {
    /**
     * The only state: all calls share this one manager, so the effects of justLoadInMemory,
     * unloadFromMemory, drop and registerSchema reach later lookups exactly as the manager records
     * them.
     */
    private final SchemaManager schemaManager;

    public LocalSchemaClient(SchemaManager schemaManager) {
        this.schemaManager = schemaManager;
    }

    @Override
    public Set<Schema> getSchemas0() {
        return schemaManager.getSchemas0();
    }

    @Override
    public Iterator<Schema> getSchemas() {
        return schemaManager.getSchemas();
    }

    @Override
    public Optional<Schema> getSchema(String schemaName) {
        return schemaManager.getSchema(schemaName);
    }

    @Override
    public Optional<Schema> getSchema(SchemaIdentity identity) {
        return schemaManager.getSchema(identity);
    }

    @Override
    public Optional<SchemaDescription> readPersistDescription(SchemaIdentity identity) throws IOException {
        // An IOException from the manager propagates to the caller unwrapped.
        return schemaManager.readPersistDescription(identity);
    }

    @Override
    public Optional<SchemaIdentity> getSchemaIdentity(String schemaName) {
        return schemaManager.getSchemaIdentity(schemaName);
    }

    @Override
    public void justLoadInMemory(Schema schema) {
        schemaManager.justLoadInMemory(schema);
    }

    @Override
    public Optional<Schema> getLoadedSchema(String schemaName) {
        return schemaManager.getLoadedSchema(schemaName);
    }

    @Override
    public Optional<SchemaTypeIdentity> getType(String typeName) {
        return schemaManager.getType(typeName);
    }

    @Override
    public Optional<Schema> unloadFromMemory(SchemaIdentity schemaIdentity) {
        return schemaManager.unloadFromMemory(schemaIdentity);
    }

    @Override
    public void drop(SchemaIdentity schemaIdentity) {
        schemaManager.drop(schemaIdentity);
    }

    @Override
    public void registerSchema(SchemaDescription schemaDescription) {
        schemaManager.registerSchema(schemaDescription);
    }

    /**
     * Exposes the wrapped manager for operations outside the interface; since this client keeps no
     * state of its own, calling the manager directly cannot leave the two out of step.
     */
    public SchemaManager getSchemaManager() {
        return schemaManager;
    }
}
