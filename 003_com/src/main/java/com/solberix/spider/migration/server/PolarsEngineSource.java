/*
 * Engine source with no state: each dataFetcher call builds a new PolarsTableDataFetcher, and
 * close releases nothing.
 */
package com.solberix.spider.migration.server;

import com.solberix.spider.migration.api.TableDataFetcher;

import java.io.IOException;

public class PolarsEngineSource implements EngineSource{
  @Override
  public TableDataFetcher dataFetcher() {
    return new PolarsTableDataFetcher();
  }
  
  @Override
  public void close() throws IOException {
  }
}
