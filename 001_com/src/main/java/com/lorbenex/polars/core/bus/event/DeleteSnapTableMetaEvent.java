/*
 * Removal counterpart of the add-meta event: tagged END_DELETE_SNAP_TABLE_META, it carries a
 * target version, a table operation type and only meta keys, with no byte values.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteSnapTableMetaEvent extends TableOpEvent {
  private static final Logger LOGGER = LoggerFactory.getLogger(DeleteSnapTableMetaEvent.class);

  private final long targetVersion;
  private final DDLSupport.TableOperationType futureType;
  /**
   * Stored by reference like the column map below, so the producer's later changes to either
   * collection show through the getters.
   */
  private final Set<Metadata.MetaKey> tableMetas;
  /**
   * The outer String key groups sets of keys, mirroring the add event's nested byte maps but
   * without values.
   */
  private final Map<String, Set<Metadata.MetaKey>> columnMetas;

  public DeleteSnapTableMetaEvent(long taskId, TableIdentity identity, Event.SourceActor sourceActor,
      long targetVersion, DDLSupport.TableOperationType futureType,
      Set<Metadata.MetaKey> tableMetas,
      Map<String, Set<Metadata.MetaKey>> columnMetas) {
    super(taskId, EventType.END_DELETE_SNAP_TABLE_META, identity, sourceActor);
    this.targetVersion = targetVersion;
    this.futureType = futureType;
    this.tableMetas = tableMetas;
    this.columnMetas = columnMetas;
  }

  public long getTargetVersion() {
    return targetVersion;
  }

  public DDLSupport.TableOperationType getFutureType() {
    return futureType;
  }

  public Set<Metadata.MetaKey> getTableMetas() {
    return tableMetas;
  }

  public Map<String, Set<Metadata.MetaKey>> getColumnMetas() {
    return columnMetas;
  }
}
