/*
 * Reports space statistics for the Polars store. The partition total and usable sizes come from
 * the filesystem holding the Polars home directory, which is resolved once in the constructor.
 * Database usage sums the disk size of every table across all table spaces and schemas. Table
 * listing covers only the table space in Constants.TABLE_SPACE and default_schema.
 */
package com.solberix.spider.impl.statistic.impl;

import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.utils.Constants;
import com.solberix.spider.common.SpiderPathUtils;
import com.solberix.spider.impl.statistic.SpaceStatisticStrategy;
import com.fr.log.FineLoggerFactory;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class PolarsSpaceStatisticStrategy implements SpaceStatisticStrategy {
    private final Path polarsRoot;

    public PolarsSpaceStatisticStrategy() {
        // Both partition queries reuse this path, so they report the filesystem that contains this
        // directory.
        polarsRoot = SpiderPathUtils.ensuredFile(Constants.POLARS_SINGLETON_HOME).toPath();
    }

    @Override
    public long getPartitionTotalSize() {
        // File.getTotalSpace returns 0 when the path does not name a partition, so a zero here
        // does not by itself mean an empty disk.
        return polarsRoot.toFile().getTotalSpace();
    }

    @Override
    public long getDBSpaceUsed() {
        // Walks every table space and schema, and looks each size up by table name through an
        // operator bound to that table space and schema.
        long count = 0;
        PolarsSpace polarsSpace = PolarsSpace.create();
        List<String> tableSpaces = polarsSpace.getTableSpaces();
        for (String tableSpace : tableSpaces) {
            List<String> schemas = polarsSpace.getSchemas(tableSpace);
            for (String schema : schemas) {
                PolarsTableOperator tableOperator = PolarsTableOperator.operator(tableSpace, schema);
                List<String> tableNames = polarsSpace.getTableNames(tableSpace, schema);
                for (String tableName : tableNames) {
                    // A failure on one table is logged and skipped, so the sum undercounts instead
                    // of aborting. For example, tables of 10 and 20 bytes plus one failing table
                    // yield 30.
                    try {
                        count += tableOperator.getTableDiskSpace(tableName);
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().error(e, "get table dist space error. name: {} schema: {} tableSpace: {}", tableName, schema, tableSpace);
                    }
                }
            }
        }
        return count;
    }

    @Override
    public long getPartitionUsableSize() {
        // File.getUsableSpace takes write permissions into account and, like getTotalSpace,
        // returns 0 when the path is not a partition.
        return polarsRoot.toFile().getUsableSpace();
    }

    @Override
    public List<String> getAllTableName() {
        PolarsSpace polarsSpace = PolarsSpace.create();
        // The new ArrayList gives callers a mutable list that is separate from the one PolarsSpace
        // returned.
        return new ArrayList<>(polarsSpace.getTableNames(Constants.TABLE_SPACE, "default_schema"));
    }
}
