/*
 * Stores, fetches and removes the base SnapTableMetadata of each snap table by its identity, and
 * also takes on the SunExport and SunImport contracts.
 */
package com.lorbenex.polars.core.meta;

import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.util.Optional;

public interface SnapTableMetadataManager extends SunExport, SunImport {

  /**
   * 获取SnapTable的基础元数据
   */
  Optional<SnapTableMetadata> getTableBaseMeta(SnapTableIdentity tableIdentity);

  void storeTableBaseMeta(SnapTableIdentity tableIdentity, SnapTableMetadata bytes);


  void remove(SnapTableIdentity snapTableIdentity);
}
