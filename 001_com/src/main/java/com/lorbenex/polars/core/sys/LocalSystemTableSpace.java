/*
 * Keeps the system tables of the local node in a name-keyed map guarded by one lock. Each table is
 * also backed by a table in the "sys_ts" tablespace, created through DBManagerService auto
 * transactions. start() makes sure the tablespace exists and then registers every table in
 * defaultSystemTables. Registration activates the table and rebuilds its storage table. close()
 * drops the storage table of each registered name.
 */
package com.lorbenex.polars.core.sys;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.utils.XDBCommonUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalSystemTableSpace implements SystemTableSpace {

  private static final Logger LOGGER = LoggerFactory.getLogger(LocalSystemTableSpace.class);
  /** 启动时默认注册的系统表. */
  public static Set<SystemTable> defaultSystemTables = new HashSet<>();

  private final Closer closer = Closer.create();
  private DBManagerService dbManager;
  private Map<String, SystemTable> systemTables = new HashMap<>();
  private Lock lock = new ReentrantLock();

  /**
   * Copies the first data.length values of o into data. System.arraycopy throws
   * IndexOutOfBoundsException when o has fewer than data.length elements; extra values in o are
   * ignored.
   */
  public static void set(Object[] data, Object... o) {
    System.arraycopy(o, 0, data, 0, data.length);
  }

  public LocalSystemTableSpace(DBManagerService dbManager) {
    this.dbManager = dbManager;
  }

  @Override
  public void close() {
    // Each drop runs in its own auto transaction and does not take the lock. The in-memory map is
    // left unchanged.
    for (String tableName : systemTables.keySet()) {
      XDBCommonUtils.runAutoTxn(
          dbManager,
          POLARS_SYSTEM_TABLE_SPACE,
          Statements.dropTable(
              POLARS_SYSTEM_TABLE_SPACE, "default_schema", tableName));
    }
  }

  @Override
  public void start() {
    XDBCommonUtils.ensureTableSpace(dbManager, POLARS_SYSTEM_TABLE_SPACE);
    // The tablespace must exist first, because each registration creates a table inside it.
    defaultSystemTables.forEach(this::registerSystemTable);
  }

  @Override
  public void registerSystemTable(SystemTable table) {
    lock.lock();
    try {
      // If the name is already taken, the earlier table object stays in the map. The table passed
      // here is still activated, and its storage table is still dropped and recreated.
      if (!systemTables.containsKey(table.getTableName())) {
        systemTables.put(table.getTableName(), table);
      }
      table.active(this);
      createTableIfExistsDrop(table);
    } finally {
      lock.unlock();
    }
  }

  /**
   * Drops any table with this name before creating it, so the storage table is always built from
   * the current SnapTable. For SystemTableBase subclasses that SnapTable is derived from the block
   * meta.
   */
  private void createTableIfExistsDrop(SystemTable table) {
    XDBCommonUtils.runAutoTxn(
        dbManager,
        POLARS_SYSTEM_TABLE_SPACE,
        Statements.dropTable(
            POLARS_SYSTEM_TABLE_SPACE, "default_schema", table.getTableName()));
    XDBCommonUtils.createTable(dbManager, table.getSnapTable());
  }

  @Override
  public Optional<SystemTable> getTable(String tableName) {
    lock.lock();
    try {
      return Optional.ofNullable(systemTables.get(tableName));
    } finally {
      lock.unlock();
    }
  }

  @Override
  public Set<String> getTableNames() {
    lock.lock();
    try {
      // Returns a copy made under the lock, so later registrations do not change a set the caller
      // already holds.
      return ImmutableSet.copyOf(systemTables.keySet());
    } finally {
      lock.unlock();
    }
  }
}
