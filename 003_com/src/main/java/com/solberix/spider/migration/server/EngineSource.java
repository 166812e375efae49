/*
 * Closeable handle to one engine that hands out a fetcher for its tables.
 */
package com.solberix.spider.migration.server;

import com.solberix.spider.migration.api.TableDataFetcher;

import java.io.Closeable;

public interface EngineSource extends Closeable{
  TableDataFetcher dataFetcher();
}
