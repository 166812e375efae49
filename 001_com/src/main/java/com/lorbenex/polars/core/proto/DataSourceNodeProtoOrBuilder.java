package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface DataSourceNodeProtoOrBuilder extends
    MessageOrBuilder {

  /**
   * @return The id.
   */
  long getId();

  /**
   * @return Whether the tableScanSource field is set.
   */
  boolean hasTableScanSource();
  /**
   * @return The tableScanSource.
   */
  TableSourceProto getTableScanSource();
  TableSourceProtoOrBuilder getTableScanSourceOrBuilder();

  /**
   * @return Whether the cacheSource field is set.
   */
  boolean hasCacheSource();
  /**
   * @return The cacheSource.
   */
  TableSourceProto getCacheSource();
  /**
   * Table scan and cache sources share the TableSourceProto type, so only the case or the has flag
   * tells them apart.
   */
  TableSourceProtoOrBuilder getCacheSourceOrBuilder();

  /**
   * @return Whether the filterScanSource field is set.
   */
  boolean hasFilterScanSource();
  /**
   * @return The filterScanSource.
   */
  SpiderTableSourceProto getFilterScanSource();
  SpiderTableSourceProtoOrBuilder getFilterScanSourceOrBuilder();

  /**
   * @return Whether the cteSource field is set.
   */
  boolean hasCteSource();
  /**
   * @return The cteSource.
   */
  CommonTableExpressionSourceProto getCteSource();
  CommonTableExpressionSourceProtoOrBuilder getCteSourceOrBuilder();

  /**
   * @return Whether the lakeTableSource field is set.
   */
  boolean hasLakeTableSource();
  /**
   * @return The lakeTableSource.
   */
  LakeTableSourceProto getLakeTableSource();
  LakeTableSourceProtoOrBuilder getLakeTableSourceOrBuilder();

  /**
   * The five sources form one oneof: setting one clears the others, and this case reports which
   * one is set, if any.
   */
  DataSourceNodeProto.DataSourceCase getDataSourceCase();
}
