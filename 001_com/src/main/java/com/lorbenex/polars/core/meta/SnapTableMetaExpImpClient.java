/*
 * Contract for exporting snap-table metadata to bytes and importing such bytes back, each call
 * guided by a string parameter map.
 */
package com.lorbenex.polars.core.meta;

import java.util.Map;

public interface SnapTableMetaExpImpClient {

  byte[] exportSnapTableMetaData(Map<String, String> parameter);

  void importSnapTableMetaData(byte[] data, Map<String, String> parameter);
}
