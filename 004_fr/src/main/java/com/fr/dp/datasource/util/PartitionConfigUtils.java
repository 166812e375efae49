/*
 * Runs caller-supplied SQL on a named connection and turns each row into a partition key: a
 * non-null fourth column becomes a COLUMN key with that name, otherwise an EXPRESSION key without
 * a name. Keys keep row order. Any exception is rethrown by ExceptionUtils.rethrow, so the null
 * return after it is never reached.
 */
package com.fr.dp.datasource.util;

import com.fr.dp.datasource.dialect.pg.partition.dto.PartitionKeyBean;
import com.fr.dp.datasource.dialect.pg.partition.dto.PartitionKeyType;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;

public class PartitionConfigUtils {

    public static List<PartitionKeyBean> getPostgresSeriesPartitionKeys(String connectionName, String sql) {
        try {
            JDBCExecutor connectionExecutor = new JDBCExecutor(connectionName);
            List<PartitionKeyBean> partitionKeys = new ArrayList<>();
            connectionExecutor.queryResult(sql, resultSet -> {
                while (resultSet.next()) {
                    String partitionKey = resultSet.getString(4);
                    if (partitionKey != null) {
                        partitionKeys.add(new PartitionKeyBean(PartitionKeyType.COLUMN, partitionKey));
                    } else {
                        partitionKeys.add(new PartitionKeyBean(PartitionKeyType.EXPRESSION, null));
                    }
                }
                // The callback's return value is unused; rows are collected into the outer list.
                return null;
            }, false);

            return partitionKeys;
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
            return null;
        }
    }
}
