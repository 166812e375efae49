/*
 * Resolves the logical paths of one table space, identified by its uuid, on top of a shared path
 * system, and maps them to disk files. Schema paths sit under the space root. A schema whose uuid
 * equals the space uuid is served by this object itself. Equality compares the underlying system
 * and the uuid, so two instances built from the same pair are equal.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.vfs.XPathVFSystem;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SimpleSchemaXPathSystem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

/**
 * 创建 一个空间的 路径系统 用于定位某个空间的元数据 具体路径等
 */
public class SpacePathSystem implements SchemaXPathSystem, XPathVFSystem, XPathDiskAbsolute {

    private final XPathSystem system;
    private final String uuid;

    private SpacePathSystem(XPathSystem system, String uuid) {
        this.system = system;
        this.uuid = uuid;
    }

    public static SpacePathSystem create(XPathSystem system, String uuid) {
        return new SpacePathSystem(system, uuid);
    }

    public String getTableSpaceUuid() {
        return uuid;
    }

    public XPath getTableSpace() {
        return system.getTableSpace(uuid);
    }

    /**
     * 获得某逻辑schema的系统
     *
     * @param schemaIdentity 逻辑schema元数据
     * @return 与本空间 uuid 相同时返回自身，否则返回新的 schema 路径系统
     */
    public SchemaXPathSystem getSchemaPathSystem(SchemaIdentity schemaIdentity) {
        // For example, a schema identity carrying this space's own uuid gets this object back,
        // with no wrapper.
        if (Objects.equals(uuid, schemaIdentity.getUuid())) {
            return this;
        }
        return new SimpleSchemaXPathSystem(this, schemaIdentity);
    }

    /**
     * Returns the same path as getTableSpace: the space root also serves as this object's schema
     * path.
     */
    @Override
    public XPath getSchema() {
        return system.getTableSpace(uuid);
    }

    public XPath getSchemaManagerMeta() {
        return system.getTableSpace(uuid).resolve(".schema_meta");
    }

    public XPath getSchemaRoot(SchemaIdentity schemaIdentity) {
        // For example, schema uuid s resolves to the space root followed by schema/s, and its
        // description path adds .desc_meta to that.
        return system.getTableSpace(uuid).resolve("schema").resolve(schemaIdentity.getUuid());
    }

    public XPath getSchemaDescription(SchemaIdentity schemaIdentity) {
        return getSchemaRoot(schemaIdentity).resolve(".desc_meta");
    }

    @Override
    public Path getDiskFilePath(XPath path) {
        // The logical path's string form is appended to the disk root. Any missing parent
        // directories are created before the path is returned.
        Path abs = system.getDiskAbsolutePath().resolve(path.toString());
        try {
            // if not exists, create parent directories
            Path parent = abs.getParent();
            if (parent == null) {
                throw new UnsupportedOperationException("can't create disk path:" + abs);
            }
            if (!Files.exists(parent)) {
                Files.createDirectories(parent);
            }
            return abs;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SpacePathSystem that = (SpacePathSystem) o;
        return Objects.equals(system, that.system) &&
                Objects.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(system, uuid);
    }
}
