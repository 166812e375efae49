/*
 * Registry where system tables are registered and looked up by name, with a start/close lifecycle.
 * All system tables live in the "sys_ts" tablespace, and the built-in table names are taken from
 * SystemTableField metadata.
 */
package com.lorbenex.polars.core.sys;

import com.lorbenex.polars.spi.constant.sys.table.SystemTableField;

import java.io.Closeable;
import java.util.Optional;
import java.util.Set;

/** 系统表空间，系统表需要注册到这里. */
public interface SystemTableSpace extends Closeable {

  String POLARS_SYSTEM_TABLE_SPACE = "sys_ts";

  /** 系统表名称. */
  String TASK_INFO_TABLE_NAME = SystemTableField.TASKS_TABLE_META_INFO.getTableName();

  String TABLES_INFO_TABLE_NAME = SystemTableField.TABLES_TABLE_META_INFO.getTableName();

  String TERMINATE_TASK_INFO_TABLE_NAME =
      SystemTableField.TERMINATED_TASKS_TABLE_META_INFO.getTableName();

  void start();

  void registerSystemTable(SystemTable systemTable);

  /**
   * Wraps the supplier in a SimpleSystemTable, so callers only need a name and a row source.
   */
  default void registerSystemTable(String name, SystemTableDataSupplier tableDataSupplier) {
    registerSystemTable(new SimpleSystemTable(name, tableDataSupplier));
  }

  Optional<SystemTable> getTable(String tableName);

  Set<String> getTableNames();
}
