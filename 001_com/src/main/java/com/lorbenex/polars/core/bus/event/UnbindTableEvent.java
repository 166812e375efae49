/*
 * Signals that unbinding a table has ended, with type END_UNBIND_TABLE. The taskId argument
 * becomes the inherited txnId.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnbindTableEvent extends TableOpEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(UnbindTableEvent.class);

    public UnbindTableEvent(long taskId, TableIdentity tableIdentity, Event.SourceActor executor) {
        super(taskId, Event.EventType.END_UNBIND_TABLE, tableIdentity, executor);
    }

}
