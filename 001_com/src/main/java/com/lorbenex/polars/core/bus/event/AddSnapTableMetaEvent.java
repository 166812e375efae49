/*
 * Carries meta entries to be added to a table at a target version, tagged END_ADD_SNAP_TABLE_META.
 * The constructor stores both maps by reference without copying, so later changes made by the
 * creator are visible to every handler.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddSnapTableMetaEvent extends TableOpEvent {
  private static final Logger LOGGER = LoggerFactory.getLogger(AddSnapTableMetaEvent.class);

  private final long targetVersion;
  /**
   * Table operation type supplied by the producer alongside the target version; it is stored as
   * given, with no null check.
   */
  private final DDLSupport.TableOperationType futureType;
  private final Map<Metadata.MetaKey, byte[]> tableMetas;
  /**
   * The outer String key groups entries; each inner map has the same MetaKey-to-bytes shape as
   * tableMetas.
   */
  private final Map<String, Map<Metadata.MetaKey, byte[]>> columnMetas;

  public AddSnapTableMetaEvent(long taskId, TableIdentity identity, Event.SourceActor sourceActor,
      long targetVersion, DDLSupport.TableOperationType futureType,
      Map<Metadata.MetaKey, byte[]> tableMetas,
      Map<String, Map<Metadata.MetaKey, byte[]>> columnMetas) {
    super(taskId, EventType.END_ADD_SNAP_TABLE_META, identity, sourceActor);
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

  public Map<Metadata.MetaKey, byte[]> getTableMetas() {
    return tableMetas;
  }

  public Map<String, Map<Metadata.MetaKey, byte[]>> getColumnMetas() {
    return columnMetas;
  }
}
