package com.solberix.spider.impl;

import com.solberix.spider.api.MetaConnector;
import com.solberix.spider.api.SpiderEntity;
import com.solberix.spider.impl.meta.TableMetaStrategyFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Connects to the meta storage to fetch entity metadata.
 */
public class MetaInProcessConnector implements MetaConnector {

    /**
     * Retrieves a spider entity based on schema, table name, and optional alias.
     *
     * @param tableSchema the schema name of the table
     * @param tableName   the name of the table
     * @param alias       an optional alias for the table, maybe null or empty
     * @return the constructed SpiderEntity object
     */
    @Override
    public SpiderEntity createSpiderEntity(@NotNull String tableSchema, @NotNull String tableName,
                                           @Nullable String alias) {
        // The lookup goes through whichever strategy the factory returns. Alias is passed on as
        // given, null included, whereas the RPC connector replaces null with an empty string.
        return TableMetaStrategyFactory.tableMetaStrategy().getTableMeta(tableSchema, tableName, alias).toSpiderEntity();
    }
}
