/*
 * Answers table statistics by asking a Polars table operator for the given schema. Row counts,
 * distinct counts and table info come from that operator. Relation checks give fixed answers: a
 * relation is always usable and its update time is 0.
 */
package com.solberix.spider.impl.statistic.impl;

import com.solberix.adapt.exception.FinePolarsRuntimeException;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.spider.impl.statistic.TableStatisticStrategy;
import com.fr.cert.token.lang.Collections;
import com.fr.log.FineLoggerFactory;

import java.util.List;

public class PolarsTableStatisticStrategy implements TableStatisticStrategy {
    @Override
    public long rowCount(String tableName, String schema) {
        return PolarsTableOperator.defaultOperator(schema).calculateRowCount(tableName);
    }

    @Override
    public long getTableSpaceUsed(String tableName) {
        try {
            // Always uses the default_schema operator, because this method takes no schema. Any
            // failure is rethrown as an IllegalStateException that carries the cause.
            return PolarsTableOperator.defaultOperator("default_schema").getTableDiskSpace(tableName);
        } catch (Exception e) {
            throw new IllegalStateException("get table space used from polars error", e);
        }
    }

    @Override
    public boolean checkTableJoinTypeOne(String tableName, List<String> fieldName,String schema) {
        // An empty field list is logged and treated as a one-to-one join, so the method returns
        // true.
        if (Collections.isEmpty(fieldName)) {
            FineLoggerFactory.getLogger().warn("checkTableJoinTypeOne field args size=0");
            return true;
        }
        long distinctCount = PolarsTableOperator.defaultOperator(schema).calculateDistinctCount(tableName, fieldName);
        long rowCount = PolarsTableOperator.defaultOperator(schema).calculateRowCount(tableName);
        // The fields are unique per row only when the distinct count equals the row count. For
        // example, 100 rows with 98 distinct keys returns false.
        return distinctCount == rowCount;

    }

    @Override
    public boolean checkRelationUsable(JoinEntity entity) {
        return true;
    }

    @Override
    public long getTableModifyTime(String tableName, String schema) {
        try {
            TableInfoBI tableInfoBI = PolarsTableOperator.defaultOperator(schema).getTableInfo(tableName);
            // Missing table info yields 0. Otherwise the info's version field is returned as the
            // modification time.
            if (tableInfoBI == null) {
                return 0;
            }
            return tableInfoBI.version;
        } catch (FinePolarsRuntimeException e) {
            // This exception is treated as the table not existing and also yields 0, the same
            // result as the null case.
            FineLoggerFactory.getLogger().warn("polars table {} not exist.", tableName);
            return 0;
        }
    }

    @Override
    public long getRelationUpdateTime(JoinEntity entity) {
        return 0;
    }
}
