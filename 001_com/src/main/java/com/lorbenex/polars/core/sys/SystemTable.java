/*
 * A system table: its name, schema as SnapTable and BlockMeta, activation hook, and source of
 * block iterators.
 */
package com.lorbenex.polars.core.sys;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

/** 系统表定义. */
public interface SystemTable {

  void active(SystemTableSpace tableSpace);

  String getTableName();

  SnapTable getSnapTable();

  BlockMeta getBlockMeta();

  BlockIterator getBlockIterator();
}
