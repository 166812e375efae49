/*
 * Extends the create-table event for a data lake with type END_LAKE_CREATE_TABLE, adding the
 * partition fields and a table property map to the snapshot table.
 */
package com.lorbenex.polars.core.bus.event.lake;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.core.bus.event.CreateTableEvent;
import com.lorbenex.polars.spi.data.partition.PartitionField;

import java.util.Map;

public class LakeCreateTableEvent extends CreateTableEvent {
    private final PartitionField[] partitionFields;
    private final Map<String, String> properties;

    public LakeCreateTableEvent(SnapTable table, PartitionField[] partitionFields,
                                Map<String, String> properties,
                                Event.SourceActor executor) {
        // The base constructor's leading long is fixed at 0L rather than taken from the caller.
        // The partition array and the property map are stored by reference.
        super(0L, table, Event.EventType.END_LAKE_CREATE_TABLE, executor);
        this.partitionFields = partitionFields;
        this.properties = properties;
    }

    public PartitionField[] getPartitionFields() {
        return partitionFields;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
