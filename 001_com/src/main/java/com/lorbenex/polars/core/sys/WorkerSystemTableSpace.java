/*
 * Forwards system table lookups and name listing to SystemTableServiceClient and holds no tables
 * of its own. Registration throws UnsupportedOperationException. start and close do nothing, so
 * the same lifecycle calls as the local space can be made here with no effect.
 */
package com.lorbenex.polars.core.sys;

import com.lorbenex.polars.core.ts.rpc.SystemTableServiceClient;

import java.io.IOException;
import java.util.Optional;
import java.util.Set;

/**
 * 用于计算节点.
 *
 * <pre>
 *
 *     代理访问master的系统表空间
 *
 * </pre>
 */
public class WorkerSystemTableSpace implements SystemTableSpace {

  private final SystemTableServiceClient client;

  public WorkerSystemTableSpace(SystemTableServiceClient client) {
    this.client = client;
  }

  @Override
  public void registerSystemTable(SystemTable systemTable) {
    throw new UnsupportedOperationException(
        getClass().getSimpleName() + " can't support register system table");
  }

  @Override
  public void start() {
    // do nothing
  }

  @Override
  public Optional<SystemTable> getTable(String tableName) {
    // The result is whatever the client returns, so a lookup goes through the client on every call
    // and nothing is cached here.
    return client.getTable(tableName);
  }

  @Override
  public Set<String> getTableNames() {
    return client.getSystemTableNames();
  }

  @Override
  public void close() throws IOException {
    // do nothing
  }
}
