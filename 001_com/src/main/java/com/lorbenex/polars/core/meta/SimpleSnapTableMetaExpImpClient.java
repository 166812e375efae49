/*
 * Adapts the metadata export/import client interface by passing each call, with its parameter map
 * and data bytes, straight to the worker-to-master client.
 */
package com.lorbenex.polars.core.meta;

import com.lorbenex.polars.client.Worker2MasterClient;

import java.util.Map;

public class SimpleSnapTableMetaExpImpClient implements SnapTableMetaExpImpClient {

  private final Worker2MasterClient worker2MasterClient;

  public SimpleSnapTableMetaExpImpClient(Worker2MasterClient worker2MasterClient) {
    this.worker2MasterClient = worker2MasterClient;
  }

  @Override
  public byte[] exportSnapTableMetaData(Map<String, String> parameter) {
    // The returned bytes are whatever the master client returns; nothing is decoded or checked
    // here.
    return worker2MasterClient.exportSnapTableMetaData(parameter);
  }

  @Override
  public void importSnapTableMetaData(byte[] data, Map<String, String> parameter) {
    worker2MasterClient.importSnapTableMetaData(data, parameter);
  }
}
