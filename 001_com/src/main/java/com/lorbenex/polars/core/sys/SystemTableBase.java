/*
 * Builds a system table's SnapTable from its BlockMeta, giving it the table's name, the "sys_ts"
 * tablespace and SYS storage type; every call builds a new SnapTable.
 */
package com.lorbenex.polars.core.sys;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.utils.Utils;

public abstract class SystemTableBase implements SystemTable {
  @Override
  public SnapTable getSnapTable() {
    SnapTable.Builder covert = Utils.TableSnap.covert(getBlockMeta());
    covert
        .name(getTableName())
        .tablespace(SystemTableSpace.POLARS_SYSTEM_TABLE_SPACE)
        .setStorageType(StorageType.SYS);
    return covert.build();
  }
}
