/*
 * Lets a subclass override only the lookups it serves, while every other lookup answers null or an
 * empty set, which Calcite reads as not found.
 */
package com.lorbenex.polars.sql.calcite;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.apache.calcite.linq4j.tree.Expression;
import org.apache.calcite.rel.type.RelProtoDataType;
import org.apache.calcite.schema.Function;
import org.apache.calcite.schema.SchemaPlus;
import org.apache.calcite.schema.SchemaVersion;
import org.apache.calcite.schema.Schemas;
import org.apache.calcite.schema.Table;

/**
 * A schema with no tables, types or functions of its own unless a subclass adds them.
 */
abstract class BaseSchema implements org.apache.calcite.schema.Schema {

    @Override
    public Table getTable(String name) {
        return null;
    }

    @Override
    public Set<String> getTableNames() {
        return Collections.emptySet();
    }

    @Override
    public RelProtoDataType getType(String name) {
        return null;
    }

    @Override
    public Set<String> getTypeNames() {
        return Collections.emptySet();
    }

    @Override
    public Collection<Function> getFunctions(String name) {
        return Collections.emptyList();
    }

    @Override
    public Set<String> getFunctionNames() {
        return Collections.emptySet();
    }

    @Override
    public org.apache.calcite.schema.Schema getSubSchema(String name) {
        return null;
    }

    @Override
    public Set<String> getSubSchemaNames() {
        return Collections.emptySet();
    }

    @Override
    public Expression getExpression(SchemaPlus parentSchema, String name) {
        // Built from the runtime class, so each subclass gets an expression naming itself rather
        // than this base.
        return Schemas.subSchemaExpression(parentSchema, name, getClass());
    }

    @Override
    public boolean isMutable() {
        return false;
    }

    @Override
    public org.apache.calcite.schema.Schema snapshot(SchemaVersion version) {
        // The snapshot is the instance itself, so it sees the same lookups as the live schema.
        return this;
    }
}
