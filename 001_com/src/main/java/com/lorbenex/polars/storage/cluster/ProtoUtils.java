/*
 * Static converters between the storage layer's identity and column objects and their protobuf
 * messages, used by the gRPC clients to build requests. Each pair maps fields one to one. A role's
 * name and uuid become nodeName and nodeUuid. A table's space, schema name, name and uuid become
 * tableSpace, tableSchema, tableName and tableUuid. The snapshot types also carry a version.
 * Columns are the exception, since their message holds only a name and a serial position.
 */
package com.lorbenex.polars.storage.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.proto.cluster.StorageBase.ClusterColumnProto;
import com.lorbenex.polars.proto.cluster.StorageBase.SnapRoleIdentityProto;
import com.lorbenex.polars.proto.cluster.StorageBase.SnapTableIdentityProto;
import com.lorbenex.polars.proto.cluster.StorageBase.TableIdentityProto;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProtoUtils {
    private final static Logger LOGGER= LoggerFactory.getLogger(ProtoUtils.class);

    public static SnapRoleIdentity covertSnapRoleIdentityProto(SnapRoleIdentityProto snapRoleIdentityProto){
        // SnapRoleIdentity.create takes uuid, version and name, in that order.
        return SnapRoleIdentity.create(snapRoleIdentityProto.getNodeUuid(),snapRoleIdentityProto.getVersion(),snapRoleIdentityProto.getNodeName());
    }

    public static SnapRoleIdentityProto covertSnapRoleIdentity(SnapRoleIdentity snapRoleIdentity){
        SnapRoleIdentityProto.Builder builder = SnapRoleIdentityProto.newBuilder();
        builder.setNodeName(snapRoleIdentity.getRoleName()).setNodeUuid(snapRoleIdentity.getUuid()).setVersion(snapRoleIdentity.getVersion());
        return builder.build();
    }

    public static TableIdentityProto covertTableIdentity(TableIdentity tableIdentity){
        TableIdentityProto.Builder builder = TableIdentityProto.newBuilder();
        builder.setTableSpace(tableIdentity.tableSpace).setTableSchema(tableIdentity.schemaName).setTableName(tableIdentity.name).setTableUuid(tableIdentity.uuid);
        return builder.build();
    }

    public static TableIdentity covertTableIdentityProto(TableIdentityProto tableIdentityProto){
        return TableIdentity.create(tableIdentityProto.getTableSpace(),tableIdentityProto.getTableSchema(),tableIdentityProto.getTableName(),tableIdentityProto.getTableUuid());
    }

    public static SnapTableIdentity covertSnapTableIdentityProto(SnapTableIdentityProto tableIdentityProto){
        // The arguments go in the order space, schema, name, uuid, version, matching the fields
        // written by covertSnapTableIdentity.
        return SnapTableIdentity.create(tableIdentityProto.getTableSpace(),tableIdentityProto.getTableSchema(),tableIdentityProto.getTableName(),tableIdentityProto.getTableUuid(),tableIdentityProto.getVersion());
    }

    public static SnapTableIdentityProto covertSnapTableIdentity(SnapTableIdentity snapTableIdentity){
        SnapTableIdentityProto.Builder builder = SnapTableIdentityProto.newBuilder();
        builder.setVersion(snapTableIdentity.version).setTableSpace(snapTableIdentity.tableSpace).setTableSchema(snapTableIdentity.schemaName).setTableName(snapTableIdentity.name).setTableUuid(snapTableIdentity.uuid);
        return builder.build();
    }

    public static Column covertColumnProto(ClusterColumnProto columnProto){
        // The message holds no data type, so the column is rebuilt with DataTypes.NULL. A column
        // sent and read back keeps its name and serial position but not its type.
        return Column.column(columnProto.getColumnName(), DataTypes.NULL,columnProto.getSerial());
    }

    public static ClusterColumnProto covertColumn(Column column){
        ClusterColumnProto.Builder builder = ClusterColumnProto.newBuilder();
        builder.setColumnName(column.name).setSerial(column.serialPosition);
        return builder.build();
    }
}
