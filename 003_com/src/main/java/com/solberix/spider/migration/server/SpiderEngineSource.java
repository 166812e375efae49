/*
 * Creates or opens the local Spider database named by a SpiderEngineIdentifier and exposes one
 * SpiderTableDataFetcher bound to it. The constructor first tries to create the database under the
 * identifier's path and, on DSDBExistException, opens the existing one instead. Every dataFetcher
 * call returns that same fetcher.
 */
package com.solberix.spider.migration.server;

import com.solberix.spider.common.exception.DSDBExistException;
import com.solberix.spider.db.DB;
import com.solberix.spider.local.LocalDBManager;
import com.solberix.spider.migration.api.EngineIdentifier;
import com.solberix.spider.migration.api.TableDataFetcher;
import com.solberix.spider.migration.common.SpiderEngineIdentifier;
import com.google.common.base.Preconditions;

import java.io.IOException;

public class SpiderEngineSource implements EngineSource {
  private DB db;
  private TableDataFetcher spiderDataFetcher;
  
  public SpiderEngineSource(EngineIdentifier identifier) {
    // Any other identifier type fails here with IllegalStateException, before any database work.
    Preconditions.checkState(identifier instanceof SpiderEngineIdentifier);
    SpiderEngineIdentifier spiderEngineIdentifier = (SpiderEngineIdentifier) identifier;
    try {
      db = LocalDBManager.get(spiderEngineIdentifier.getDbPath()).createDB(spiderEngineIdentifier.getDbName());
    } catch (DSDBExistException e) {
      // the database already exists, so open it instead
      db = LocalDBManager.get(spiderEngineIdentifier.getDbPath()).openDB(spiderEngineIdentifier.getDbName());
    }
    // Built after the try block, so the fetcher holds whichever database was created or opened.
    spiderDataFetcher = new SpiderTableDataFetcher(db);
  }
  
  @Override
  public TableDataFetcher dataFetcher() {
    return spiderDataFetcher;
  }
  
  
  @Override
  public void close() throws IOException {
  
  }
}
