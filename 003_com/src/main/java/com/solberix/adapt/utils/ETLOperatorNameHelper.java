/*
 * Builds names for ETL operator chains: a cache key for a single operator and a task name for a
 * whole operator list. Parts that may be long are shortened with the MD5_16 digest.
 */
package com.solberix.adapt.utils;

import com.solberix.api.operator.ETLOperator;
import com.solberix.impl.operator.ETLCacheScanOperator;
import com.solberix.impl.operator.ETLSelectTableOperator;
import com.solberix.utils.SecurityUtils;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.stream.Collectors;

public class ETLOperatorNameHelper {

    /**
     * The hash covers previousKey plus the operator's toString, so passing in the previous step's
     * key chains keys along a pipeline. A null operator gets the fixed "-Null-Null" suffix
     * instead.
     */
    public static String blockCacheKey(ETLOperator etlOperator, String tableName, String previousKey) {
        if (etlOperator == null) {
            return tableName + "-Null-Null";
        }
        return tableName + "-" + etlOperator.getName() + "-" + SecurityUtils.MD5_16(previousKey + etlOperator.toString());
    }


    /**
     * 用源表名摘要加前15个算子名生成任务名
     */
    public static String queryTaskName(List<ETLOperator> operators) {
        // Only the source table name is hashed and the operator names stay readable. The unhashed
        // form appears only in the log line.
        String selectTableName = selectTableName(operators);
        String queryName = operators.stream().limit(15).map(ETLOperator::getName).collect(Collectors.joining("-"));
        String realName = selectTableName + "-" + queryName;
        String uniqueKey = SecurityUtils.MD5_16(selectTableName) + "-" + queryName;
        FineLoggerFactory.getLogger().info("task decs {},task key {} ", realName, uniqueKey);
        return uniqueKey;
    }

    /**
     * The list must be non-empty, because get(0) throws on an empty list. Select-table and
     * cache-scan operators give their table name; any other first operator gives its own name.
     */
    private static String selectTableName(List<ETLOperator> operators) {
        if (operators.get(0) instanceof ETLSelectTableOperator) {
            ETLSelectTableOperator selectTableOperator = (ETLSelectTableOperator) operators.get(0);
            return selectTableOperator.getBaseCriteria().getEntity().getTableName();
        } else if (operators.get(0) instanceof ETLCacheScanOperator) {
            ETLCacheScanOperator cacheSourceOperator = (ETLCacheScanOperator) operators.get(0);
            return cacheSourceOperator.getCacheEntity().getTableName();
        }
        return operators.get(0).getName();
    }


}
