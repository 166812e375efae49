/*
 * Contract for reaching migration engines by identifier: reserve an engine's source, close it, and
 * obtain a fetcher for its tables. Close releases the center itself.
 */
package com.solberix.spider.migration.api;

import com.solberix.spider.migration.server.EngineSource;

import java.io.Closeable;

/**
 * 描述一个MigrateCenter。
 * 主要有两个功能。
 * 获取一个Engine的来源，利用一个{@link EngineIdentifier}来描述。
 * 获取一个Table的信息，利用一个Identifier来拿到数据。
 */
public interface MigrateCenter extends Closeable {

    EngineSource retainEngine(EngineIdentifier identifier);

    void closeEngine(EngineIdentifier identifier);

    TableDataFetcher fetcher(EngineIdentifier identifier);

}
