/*
 * Implements SchemaManagerService by passing every call straight to the SchemaManagerClient given
 * at construction. It adds no caching, checks or changes to arguments or results. Lookups,
 * registration, in-memory load and unload, and drop therefore behave exactly as the client does,
 * including its handling of unknown names and its exceptions.
 */
package com.lorbenex.polars.schema.service;

import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaDescription;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaTypeIdentity;
import com.lorbenex.polars.schema.client.SchemaManagerClient;

import java.io.IOException;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;

public class SimpleSchemaManagerService implements SchemaManagerService {

    /**
     * The only state; it is final, so one service instance stays bound to one client for its whole
     * life.
     */
    private final SchemaManagerClient schemaManagerClient;

    public SimpleSchemaManagerService(SchemaManagerClient schemaManagerClient) {
        this.schemaManagerClient = schemaManagerClient;
    }

    @Override
    public Set<Schema> getSchemas0() {
        // The schema listing comes in two forms: this one returns the client's Set, while
        // getSchemas returns the client's Iterator.
        return schemaManagerClient.getSchemas0();
    }

    @Override
    public Iterator<Schema> getSchemas() {
        return schemaManagerClient.getSchemas();
    }

    @Override
    public Optional<Schema> getSchema(String schemaName) {
        return schemaManagerClient.getSchema(schemaName);
    }

    @Override
    public Optional<Schema> getSchema(SchemaIdentity identity) {
        return schemaManagerClient.getSchema(identity);
    }

    @Override
    public Optional<SchemaDescription> readPersistDescription(SchemaIdentity identity) throws IOException {
        // An IOException from the client is not caught here and reaches the caller unchanged.
        return schemaManagerClient.readPersistDescription(identity);
    }

    @Override
    public Optional<SchemaIdentity> getSchemaIdentity(String schemaName) {
        return schemaManagerClient.getSchemaIdentity(schemaName);
    }

    @Override
    public void registerSchema(SchemaDescription description) {
        schemaManagerClient.registerSchema(description);
    }

    @Override
    public void justLoadInMemory(Schema schema) {
        schemaManagerClient.justLoadInMemory(schema);
    }

    @Override
    public Optional<Schema> getLoadedSchema(String schemaName) {
        return schemaManagerClient.getLoadedSchema(schemaName);
    }

    @Override
    public Optional<SchemaTypeIdentity> getType(String typeName) {
        return schemaManagerClient.getType(typeName);
    }

    @Override
    public Optional<Schema> unloadFromMemory(SchemaIdentity schemaIdentity) {
        return schemaManagerClient.unloadFromMemory(schemaIdentity);
    }

    @Override
    public void drop(SchemaIdentity schemaIdentity) {
        schemaManagerClient.drop(schemaIdentity);
    }

    /**
     * Exposes the wrapped client; since every method here only delegates, calling the client
     * directly has the same effect as calling this service.
     */
    public SchemaManagerClient getSchemaManagerClient() {
        return schemaManagerClient;
    }
}
