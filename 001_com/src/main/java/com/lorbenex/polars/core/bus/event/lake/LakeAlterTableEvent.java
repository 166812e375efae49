/*
 * Extends the alter-table event with data-lake changes: column type updates keyed by integer,
 * properties to set, property names to remove and an optional lake transaction id. The rename,
 * added columns, accessory columns, renamed columns and dropped columns pass straight to
 * AlterTableEvent.
 */
package com.lorbenex.polars.core.bus.event.lake;

import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.core.bus.event.AlterTableEvent;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

public class LakeAlterTableEvent extends AlterTableEvent {

    private final String lakeTxnId;

    private final Map<Integer, DataType> updateColumnTypes;

    private final Map<String, String> setTableProperties;

    private final Set<String> removeTableProperties;

    public LakeAlterTableEvent(@Nullable String lakeTxnId,
                               TableIdentity tableIdentity,
                               Event.SourceActor executor,
                               String newTableName,
                               Map<Integer, Column> addColumns,
                               Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns,
                               Map<String, String> modifyColumnNames,
                               List<String> dropColumns,
                               Map<Integer, DataType> updateColumnTypes,
                               Map<String, String> setTableProperties,
                               Set<String> removeTableProperties) {

        // The base constructor's first and last numeric arguments are fixed to 0L and -1L, so no
        // caller-supplied value reaches them.
        super(0L, tableIdentity, executor, newTableName, addColumns, addAccessoryColumns,
                modifyColumnNames, dropColumns, -1L);

        this.lakeTxnId = lakeTxnId;
        // The maps and the set are stored by reference without copying or null checks, and the
        // getters return the same instances.
        this.updateColumnTypes = updateColumnTypes;
        this.setTableProperties = setTableProperties;
        this.removeTableProperties = removeTableProperties;
    }

    public Optional<String> getLakeTxnId() {
        return Optional.ofNullable(this.lakeTxnId);
    }

    public Map<Integer, DataType> getUpdateColumnTypes() {
        return updateColumnTypes;
    }

    public Map<String, String> getSetTableProperties() {
        return setTableProperties;
    }

    public Set<String> getRemoveTableProperties() {
        return removeTableProperties;
    }
}
