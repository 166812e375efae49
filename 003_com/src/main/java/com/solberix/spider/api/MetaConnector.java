package com.solberix.spider.api;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The connector that creates entities of tables stored in the engine.
 */
public interface MetaConnector {

    SpiderEntity createSpiderEntity(@NotNull String tableSchema, @NotNull String tableName, @Nullable String alias);
}
