/*
 * Decides whether an existing join cache table can serve a join entity. The cache must contain
 * every qualified field of every leaf entity in the join tree, and no dependent table may be newer
 * than the cache. Reads happen in a transaction that is always rolled back, and any throwable
 * while reading yields false.
 */
package com.solberix.adapt.polars.impl.write.join;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.TableInfo;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.field.Field;
import com.solberix.spider.direct.struct.DSEntity;
import com.solberix.spider.direct.struct.DSEntityFacade;
import com.solberix.spider.direct.struct.DSJoinEntity;
import com.solberix.utils.EntityUtils;
import com.fr.log.FineLoggerFactory;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class PolarsJoinCacheValidator {
    public static boolean valid(DSJoinEntity dsJoinEntity) {
        String tableSpace = Constants.TABLE_SPACE;
        String schema = Constants.SPIDER_SCHEMA;
        String cacheTableName = "##R#" + DSEntityFacade.getLeftTableName(dsJoinEntity);
        Set<String> tableNames = new HashSet<>();
        Set<String> fields = new HashSet<>();
        // Fills tableNames and fields from the whole join tree before any table is read.
        fetchFields(dsJoinEntity, tableNames, fields);
        TransactionBI transactionBI = PolarsSpace.create().begin(tableSpace);
        try {
            TableInfo tableInfo = transactionBI.getLatestTable(schema, cacheTableName);
            ColumnInfo[] infos = tableInfo.columns;
            for (ColumnInfo columnInfo : infos) {
                String fieldName = columnInfo.name;
                // Removing each cache column leaves only the required fields the cache lacks.
                fields.remove(fieldName);
            }
            if (!fields.isEmpty()) {
                return false;
            }
            long version = tableInfo.version;
            for (String table : tableNames) {
                // Empty table names skip the version check, but their fields were still required
                // above.
                if ("".equals(table)) {
                    continue;
                }
                TableInfo info = transactionBI.getLatestTable(schema, table);
                long v = info.version;
                // With a cache at version 7, a dependent table at version 9 makes the cache
                // invalid; equal versions pass.
                if (v > version) {
                    FineLoggerFactory.getLogger().info("[PolarsJoinCacheValidator] join cache {} version: {} depend table {} version: {}", cacheTableName, version, table, v);
                    return false;
                }
            }
            return true;
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().debug("{}, join cache {} invalid", t.getMessage(), cacheTableName);
            return false;
        } finally {
            // Runs after every return too, so this read-only check never commits.
            transactionBI.rollback();
        }
    }

    /**
     * Walks the join tree breadth-first: join nodes enqueue both children, and leaf entities
     * contribute their table name and fields. The sets remove duplicates when a table appears in
     * several branches.
     */
    private static void fetchFields(DSJoinEntity dsJoinEntity, Set<String> tables, Set<String> fields) {
        Queue<DSEntity> entityQueue = new LinkedList<>();
        entityQueue.add(dsJoinEntity);
        while (!entityQueue.isEmpty()) {
            DSEntity cur = entityQueue.poll();
            if (cur instanceof DSJoinEntity) {
                DSJoinEntity de = (DSJoinEntity) cur;
                entityQueue.add(de.getLeftEntity());
                entityQueue.add(de.getRightEntity());
            } else {
                addFields(tables, fields, cur);
            }
        }
    }

    private static void addFields(Set<String> tables, Set<String> fields, DSEntity entity) {
        String tableName = entity.getTableName();
        List<Field> fieldList = entity.getFields();
        for (Field field : fieldList) {
            // Uses the same createFieldIndexName helper as the generator's qualified column names,
            // so the names compare directly with the cache columns.
            fields.add(EntityUtils.createFieldIndexName(tableName, field.getName()));
        }
        tables.add(tableName);
    }
}
