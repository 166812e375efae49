/*
 * Names one snapshot of a table: tablespace, schema and name, plus the master table's uuid and a
 * snapshot version. Factory methods build it from raw strings, from a SnapTable, or from a
 * TableIdentity paired with a caller-given version. Equality and hashing use only uuid and
 * version, so the naming fields are descriptive: two identities with the same uuid and version
 * match even when their names differ.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.core.SnapTable;

import java.util.Objects;

/**
 * 创建快照的时候每个快照管理有明确的身份，因为快照为1个多对多的关系，因此快照需要额外增加版本号作为区分点
 *
 * */
public class SnapTableIdentity {
    public final String tableSpace;
    public final String schemaName;
    public final String name;
    //快照的master表所绑定的UUID
    public final String uuid;
    //快照版本号
    public final long version;

    public SnapTableIdentity(String tableSpace, String schemaName, String name, String uuid, long version) {
        this.tableSpace = tableSpace;
        this.schemaName = schemaName;
        this.name = name;
        this.uuid = uuid;
        this.version = version;
    }

    public static SnapTableIdentity create(String tableSpace, String tableName, String tableUuid, long version) {
        // Without a schema argument, the schema is the literal "default_schema".
        return new SnapTableIdentity(tableSpace, "default_schema", tableName, tableUuid, version);
    }

    public static SnapTableIdentity create(String tableSpace, String schemaName, String tableName, String tableUuid, long version) {
        return new SnapTableIdentity(tableSpace, schemaName, tableName, tableUuid, version);
    }

    public static SnapTableIdentity create(SnapTable snapTable){
        return create(snapTable.tablespace,
                snapTable.schemaName,
                snapTable.name,
                snapTable.uuid,
                snapTable.version);

    }

    /**
     * Copies the naming fields and the uuid from the table identity; only the version comes from
     * the caller.
     */
    public static SnapTableIdentity create(TableIdentity tableIdentity ,long version){
        return  create(tableIdentity.tableSpace,
                tableIdentity.schemaName,
                tableIdentity.name,
                tableIdentity.uuid,
                version);
    }

    @Override
    public String toString() {
        // Example: tablespace ts, schema s, name t, version 3 and uuid u1 give "ts.s.t(3)[u1]".
        return tableSpace + '.' + schemaName + '.' + name + "(" + version + ")" + "[" + uuid + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SnapTableIdentity that = (SnapTableIdentity) o;
        // Names are ignored here, and they must stay out of hashCode as well so that equal objects
        // hash alike.
        return version == that.version && Objects.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, version);
    }
}
