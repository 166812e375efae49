/*
 * Describes a table alteration: a new name, added columns and accessory columns keyed by Integer,
 * column renames as a String-to-String map, dropped column names and a depend version. The public
 * constructor fixes the type to END_ALTER_TABLE, while the protected one lets subclasses reuse the
 * same payload under another event type.
 */
package com.lorbenex.polars.core.bus.event;

import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlterTableEvent extends TableOpEvent{
    private static final Logger LOGGER = LoggerFactory.getLogger(AlterTableEvent.class);

    private final String           newTableName;
    private final Map<Integer,Column>        addColumns;
    private final Map<String,String> modifyColumnNames;
    private final List<String> dropColumns;
    private final Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns;
    /**
     * Long version value passed through untouched; this class never compares or validates it.
     */
    private final long dependVersion;

    public AlterTableEvent(long taskId, TableIdentity tableIdentity, Event.SourceActor sourceActor,
      String newTableName, Map<Integer, Column> addColumns,
      Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns,
      Map<String, String> modifyColumnNames, List<String> dropColumns, long dependVersion) {
        // Forwards every argument in the same order and only adds END_ALTER_TABLE as the event
        // type.
        this(taskId, tableIdentity, sourceActor, newTableName, addColumns, addAccessoryColumns,
            modifyColumnNames, dropColumns, dependVersion, EventType.END_ALTER_TABLE);
    }

  /**
   * Each collection is copied into an ImmutableMap or ImmutableList, so the getters hand out
   * read-only snapshots that later changes to the caller's maps or list cannot affect.
   */
  protected AlterTableEvent(long taskId, TableIdentity tableIdentity, Event.SourceActor sourceActor,
      String newTableName, Map<Integer, Column> addColumns,
      Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns,
      Map<String, String> modifyColumnNames, List<String> dropColumns, long dependVersion,
      EventType eventType) {
    super(taskId, eventType, tableIdentity, sourceActor);
    // newTableName is kept as given, with no copy or check, unlike the collections below.
    this.newTableName = newTableName;
    this.addColumns = ImmutableMap.copyOf(addColumns);
    this.addAccessoryColumns = ImmutableMap.copyOf(addAccessoryColumns);
    this.modifyColumnNames = ImmutableMap.copyOf(modifyColumnNames);
    this.dropColumns = ImmutableList.copyOf(dropColumns);
    this.dependVersion = dependVersion;
  }

    public String getNewTableName() {
        return newTableName;
    }

    public Map<Integer, Column> getAddColumns() {
        return addColumns;
    }

    public Map<String, String> getModifyColumnNames() {
    return modifyColumnNames;
  }

  public List<String> getDropColumns() {
    return dropColumns;
  }

  public long getDependVersion() {
        return dependVersion;
    }

    public Map<Integer, AccessoryColumn.AccessoryColumnDesc> getAddAccessoryColumns() {
        return addAccessoryColumns;
    }
}
