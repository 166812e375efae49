/*
 * Declares the schema operations that LocalSchemaClient and WorkerSchemaManagerClient implement:
 * lookup by name or identity, listing, loading and unloading in memory, type lookup, drop and
 * registration. Only getSchema0 has a body, and it is built on getSchema(String).
 */
package com.lorbenex.polars.schema.client;

import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaDescription;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaNotFoundException;
import com.lorbenex.polars.schema.SchemaTypeIdentity;

import java.io.IOException;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;

/**
 * An adapter for access to local and distributed operation in the
 * {@link com.lorbenex.polars.schema.service.SchemaManager}.
 */
public interface SchemaManagerClient {

    Set<Schema> getSchemas0();

    Iterator<Schema> getSchemas();

    Optional<Schema> getSchema(String schemaName);

    Optional<Schema> getSchema(SchemaIdentity identity);

    /**
     * Turns an empty lookup into SchemaNotFoundException carrying the name. It works for any
     * implementation that supports getSchema(String), including WorkerSchemaManagerClient, which
     * rejects most other calls.
     */
    default Schema getSchema0(String schemaName){
        Optional<Schema> schema = getSchema(schemaName);
        if (schema.isPresent()) {
            return schema.get();
        }
        throw new SchemaNotFoundException(schemaName);
    }

    Optional<SchemaDescription> readPersistDescription(SchemaIdentity identity) throws IOException;

    Optional<SchemaIdentity> getSchemaIdentity(String name);

    void justLoadInMemory(Schema schema);

    Optional<Schema> getLoadedSchema(String name);

    Optional<SchemaTypeIdentity> getType(String typeName);

    Optional<Schema> unloadFromMemory(SchemaIdentity identity);

    void drop(SchemaIdentity identity);

    void registerSchema(SchemaDescription description);

}
