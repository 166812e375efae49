/*
 * Declares schema operations by name or identity: listing, lookup, loading into and unloading from
 * memory, dropping, registering, reading stored descriptions and resolving type names. The two
 * getSchema0 defaults build on getSchema and turn an empty result into SchemaNotFoundException.
 */
package com.lorbenex.polars.schema.service;

import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaDescription;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaNotFoundException;
import com.lorbenex.polars.schema.SchemaTypeIdentity;

import java.io.IOException;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;

public interface SchemaManagerService {

    Set<Schema> getSchemas0();

    Iterator<Schema> getSchemas();

    Optional<Schema> getSchema(String schemaName);

    Optional<Schema> getSchema(SchemaIdentity identity);

    /**
     * The exception carries the name that was passed in.
     */
    default Schema getSchema0(String schemaName) {
        Optional<Schema> schema = getSchema(schemaName);
        if (schema.isPresent()) {
            return schema.get();
        } else {
            throw new SchemaNotFoundException(schemaName);
        }
    }

    /**
     * Identity lookups report only the identity's schema name in the exception, so two identities
     * with the same name but different uuids produce the same message.
     */
    default Schema getSchema0(SchemaIdentity identity) {
        Optional<Schema> schema = getSchema(identity);
        if (schema.isPresent()) {
            return schema.get();
        } else {
            throw new SchemaNotFoundException(identity.getSchemaName());
        }
    }

    Optional<SchemaDescription> readPersistDescription(SchemaIdentity identity) throws IOException;

    Optional<SchemaIdentity> getSchemaIdentity(String schemaName);

    /**
     * Just load in memory.
     *
     * @param schema The schema to load.
     */
    void justLoadInMemory(Schema schema);

    Optional<Schema> getLoadedSchema(String schemaName);

    Optional<SchemaTypeIdentity> getType(String typeName);

    /**
     * Returns the schema that was removed, or empty when the identity was not in memory.
     */
    Optional<Schema> unloadFromMemory(SchemaIdentity schemaIdentity);

    void drop(SchemaIdentity schemaIdentity);

    void registerSchema(SchemaDescription schemaDescription);
}
