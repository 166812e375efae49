/*
 * Extends the drop-table event for a data lake with an isPurge flag, fixing the type to
 * END_LAKE_DROP_TABLE and the base class's leading long to 0L.
 */
package com.lorbenex.polars.core.bus.event.lake;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.core.bus.event.DropTableEvent;
import com.lorbenex.polars.tools.TableIdentity;

public class LakeDropTableEvent extends DropTableEvent {
    private final boolean isPurge;

    public LakeDropTableEvent(TableIdentity tableIdentity, boolean isPurge, Event.SourceActor executor) {
        super(0L, tableIdentity, Event.EventType.END_LAKE_DROP_TABLE, executor);
        this.isPurge = isPurge;
    }

    public boolean isPurge() {
        return isPurge;
    }
}
