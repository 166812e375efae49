/*
 * Resolves paths inside one schema: the schema root is computed once from the space path system at
 * construction, while disk paths are delegated unchanged to that space path system. Two instances
 * are equal when their schema identities are equal, whichever space path system they wrap, and
 * hashCode follows the same single field.
 */
package com.lorbenex.polars.schema;

import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.SpacePathSystem;
import com.lorbenex.polars.core.XPath;

import java.nio.file.Path;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleSchemaXPathSystem implements SchemaXPathSystem {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleSchemaXPathSystem.class);
    private final SpacePathSystem spacePathSystem;
    private final SchemaIdentity schemaIdentity;
    private final XPath schemaRoot;

    public SimpleSchemaXPathSystem(SpacePathSystem spacePathSystem, SchemaIdentity schemaIdentity) {
        this.spacePathSystem = spacePathSystem;
        this.schemaIdentity = schemaIdentity;
        this.schemaRoot = spacePathSystem.getSchemaRoot(schemaIdentity);
    }

    @Override
    public Path getDiskFilePath(XPath path) {
        return this.spacePathSystem.getDiskFilePath(path);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SimpleSchemaXPathSystem that = (SimpleSchemaXPathSystem) o;
        return Objects.equals(schemaIdentity, that.schemaIdentity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(schemaIdentity);
    }

    @Override
    public XPath getSchema() {
        return this.schemaRoot;
    }
}
