/*
 * Holds, for one table identity, the block ids per column still waiting to be removed, and
 * converts to and from the TableGc protobuf messages. Records for the same table are merged by
 * joining their block sets column by column.
 */
package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.gc.proto.TableGc;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DroppedTableBlock {
    private static final Logger LOGGER = LoggerFactory.getLogger(DroppedTableBlock.class);
    private final TableIdentity tableIdentity;
    private final Map<Column, Set<Long>> dropped = new HashMap<>();

    public DroppedTableBlock(TableIdentity tableIdentity) {
        this.tableIdentity = tableIdentity;
    }

    /**
     * putAll copies the entries but not the sets, so later additions for an existing column go
     * into the same Set objects the caller passed in.
     */
    public DroppedTableBlock(TableIdentity tableIdentity, Map<Column, Set<Long>> dropped) {
        this.tableIdentity = tableIdentity;
        this.dropped.putAll(dropped);
    }

    public static DroppedTableBlock create(TableGc.DroppedTableBlockProto proto) {
        TableGc.DroppedTableIdentityProto droppedTableIdentity = proto.getDroppedTableIdentity();
        TableIdentity tableIdentity = TableIdentity.create(
            droppedTableIdentity.getTableSpace(),
            droppedTableIdentity.getTableSchema(),
            droppedTableIdentity.getTableName(),
            droppedTableIdentity.getTableUuid());
        int droppedBlockIdsCount = proto.getDroppedColumnBlockIdsCount();
        Map<Column, Set<Long>> dropped = new HashMap<>();
        for (int i = 0; i < droppedBlockIdsCount; i++) {
            TableGc.DroppedColumnBlockProto droppedBlockIds = proto.getDroppedColumnBlockIds(i);
            String columnName = droppedBlockIds.getColumnName();
            int columnSerial = droppedBlockIds.getColumnSerial();
            List<Long> blockIdsList = droppedBlockIds.getBlockIdsList();
            // The message carries only name and serial, so each column is rebuilt with the
            // DataTypes.NULL type; a repeated column that compares equal replaces the earlier
            // entry rather than merging with it.
            dropped.put(Column.column(columnName, DataTypes.NULL, columnSerial), new HashSet<>(blockIdsList));
        }
        return new DroppedTableBlock(tableIdentity, dropped);
    }

    public void mergeDroppedTable(DroppedTableBlock tableBlock) {
        // Identities are compared with Objects.equals, so a record for a different table fails the
        // precondition before anything is merged.
        Preconditions.checkArgument(Objects.equals(tableBlock.tableIdentity, tableIdentity),
                "Current table:[%s] but arg:[%s]", tableIdentity, tableBlock.tableIdentity);
        tableBlock.getDropped().forEach(this::addColumn);
    }

    public TableGc.DroppedTableBlockProto covert() {
        TableGc.DroppedTableIdentityProto tableIdentityProto = TableGc.DroppedTableIdentityProto.newBuilder().setTableSpace(tableIdentity.tableSpace).setTableSchema(tableIdentity.schemaName)
                .setTableName(tableIdentity.name).setTableUuid(tableIdentity.uuid).build();
        TableGc.DroppedTableBlockProto.Builder builder = TableGc.DroppedTableBlockProto.newBuilder();
        builder.setDroppedTableIdentity(tableIdentityProto);
        // Column entries are written in HashMap iteration order, so their order in the message is
        // not fixed.
        dropped.forEach((column, longs) -> {
            TableGc.DroppedColumnBlockProto.Builder columnBuilder =
                    TableGc.DroppedColumnBlockProto.newBuilder();
            columnBuilder.setColumnName(column.name).setColumnSerial(column.serialPosition);
            columnBuilder.addAllBlockIds(longs);
            builder.addDroppedColumnBlockIds(columnBuilder.build());
        });
        return builder.build();
    }

    public void addColumn(Column column, Set<Long> blocks) {
        // Adds to any existing set for an equal column instead of replacing it.
        dropped.computeIfAbsent(column, key -> new HashSet<>()).addAll(blocks);
    }

    public Map<Column, Set<Long>> getDropped() {
        // Returns the live map, so changes made through it alter this record.
        return dropped;
    }

    public TableIdentity getTableIdentity() {
        return tableIdentity;
    }


}
