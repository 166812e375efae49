/*
 * Identifies a table by tablespace, schema and name, on top of a uuid held by the Identity base
 * class. Factory methods cover the variants: a missing schema becomes "default_schema", a missing
 * uuid becomes "NO_UUID", and a uuid-only identity gets "no_info" for tablespace and name. An
 * identity can be derived from a SnapTable or a SnapTableIdentity, and it can be written to or
 * read from the extended data streams.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.schema.Identity;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.Objects;

/**
 * 快照表创建的时候这个身份是明确不会变更的，而快照创建的时候的名称当前名称可能会变更，因此快照依赖TableIdentity而不是SnapTableIdentity
 *
 * 在SnapTable停止供service使用时需要隔断和TableIdentity的联系，然后释放快照
 */
public class TableIdentity extends Identity {
    public final String tableSpace;
    public final String schemaName;
    public final String name;


    private TableIdentity(String tableSpace, String schemaName, String name, String uuid) {
        super(uuid);
        this.tableSpace = tableSpace;
        this.schemaName = schemaName;
        this.name = name;
    }

    public static TableIdentity create(String tableSpace,String tableName,String tableUuid){
        return new TableIdentity(tableSpace,"default_schema",tableName,tableUuid);
    }

    public static TableIdentity create(String tableSpace,String schemaName,String tableName,String tableUuid){
        return new TableIdentity(tableSpace,schemaName,tableName,tableUuid);
    }
    public static TableIdentity create(String tableSpace,String tableName){
        return new TableIdentity(tableSpace,"default_schema",tableName,"NO_UUID");
    }

    public static TableIdentity create(SnapTable snapTable){
        // Uses the three-argument form, so the result carries "default_schema" rather than the
        // snapshot's schema name.
        return create(snapTable.tablespace,
                snapTable.name,
                snapTable.uuid
        );
    }

    public static TableIdentity create(String tableUuid){
        // Tablespace and name both become "no_info", and the schema becomes "default_schema".
        return create("no_info", "no_info", tableUuid);
    }

    /**
     * Unlike the SnapTable variant, this keeps the schema name; the snapshot version is dropped.
     */
    public static TableIdentity create(SnapTableIdentity snapTableIdentity){
        return create(
                snapTableIdentity.tableSpace,
                snapTableIdentity.schemaName,
                snapTableIdentity.name,
                snapTableIdentity.uuid
        );
    }

    public static void serialize(TableIdentity tableIdentity, ExtendedDataOutputStream output) throws IOException{
        // Fields go onto the stream in the order tablespace, name, uuid; the schema name is not
        // among them.
        output.writeUTF(tableIdentity.tableSpace);
        output.writeUTF(tableIdentity.name);
        output.writeUTF(tableIdentity.uuid);
    }

    public static TableIdentity deserialize(ExtendedDataInputStream input) throws IOException{
        // Java evaluates the arguments left to right, which matches the write order, and the
        // three-argument create supplies "default_schema" as the schema.
        return create(input.readUTF(),input.readUTF(),input.readUTF());
    }

    public void serialize(ExtendedDataOutputStream outputStream)throws IOException{
        serialize(this,outputStream);
    }

    @Override
    public String toString() {
        // A uuid that is empty after trim drops the brackets: "ts.default_schema.t" instead of
        // "ts.default_schema.t[u1]".
        if(Objects.equals("",uuid.trim())){
            return tableSpace + '.' + schemaName + '.' + name;
        }else{
            return tableSpace + '.' + schemaName + '.' + name + "["+uuid+"]";
        }


    }
}
