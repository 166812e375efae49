package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.tools.TableIdentity;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * Deletion operations used by table GC. Implementations may throw; removeBlock failures are caught
 * by ClusterTableGC and recorded for retry.
 */
public interface ClusterTableGCClient {
    /**
     * remove block
     *
     * @param taskName             task name
     * @param tableSpace           table space
     * @param schemaName           schema
     * @param tableName            table name need gc
     * @param tableUuid            table uuid
     * @param uselessColumnBlock   useless column and block id
     * @throws IOException             if has error, we need to handle
     */
    void removeBlock(String taskName, String tableSpace, String schemaName, String tableName, String tableUuid, Map<Column, Set<Long>> uselessColumnBlock) throws IOException;

    /**
     * remove the table data under the given path
     *
     * @param tableIdentity table identity
     * @param xpath         path of the table data
     */
    void removeTableData(TableIdentity tableIdentity, XPath xpath);
}
