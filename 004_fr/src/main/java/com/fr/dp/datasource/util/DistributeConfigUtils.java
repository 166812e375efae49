/*
 * Reads a table's distribution policy and hash keys by running a caller-supplied query. It also
 * turns a JSON distribution setting from table-creation properties into a distribute-by clause.
 */
package com.fr.dp.datasource.util;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.gp.distribute.DistributeConfig;
import com.fr.dp.datasource.dialect.gp.distribute.DistributePolicy;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class DistributeConfigUtils {

    /**
     * 获取表的分布策略
     * @param connectionName 数据库连接
     * @param sql 获取分布策略的sql
     * @return 分布策略
     */
    public static DistributeConfig getGreenPlumOrGaussTableDistributeConfig(String connectionName, String sql) {
        try {
            JDBCExecutor connectionExecutor = new JDBCExecutor(connectionName);
            // The row callback is a lambda, so the policy is held in an AtomicReference and the
            // keys in a list that the lambda can mutate.
            AtomicReference<DistributePolicy> distributePolicyRef = new AtomicReference<>();
            List<String> distributeKeys = new ArrayList<>();
            connectionExecutor.queryResult(sql, resultSet -> {
                    while (resultSet.next()) {
                        // The query must return the policy name in column 3 and a key column name
                        // in column 4.
                        String distributePolicyStr = resultSet.getString(3);
                        if (distributePolicyRef.get() == null) {
                            // Only the first row sets the policy; valueOf throws for a name that
                            // is not a DistributePolicy constant.
                            distributePolicyRef.set(DistributePolicy.valueOf(distributePolicyStr));
                        }
                        if (distributePolicyRef.get().equals(DistributePolicy.HASH)) {
                            distributeKeys.add(resultSet.getString(4));
                        }
                    }
                    return null;
                }, false);
            // With no rows, the config has a null policy and an empty key list.
            DistributeConfig distributeConfig = new DistributeConfig();
            distributeConfig.setPolicy(distributePolicyRef.get());
            distributeConfig.setDistributeKeys(distributeKeys);
            return distributeConfig;
        } catch (Exception e) {
            // rethrow always throws, checked exceptions included, so the trailing return only
            // satisfies the compiler.
            ExceptionUtils.rethrow(e);
        }
        return null;
    }

    /**
     * 根据建表参数和config配置获取表的distributeBy子句
     * @param properties 建表参数
     * @param distributeClauseTemplate distribute by clause sql的模板
     * @param dialect 获取配置的columns的sql格式
     * @return distribute by 子句 或 空字符串
     */
    public static String getDistributeClauseByConfig(Map<String, String> properties, String distributeClauseTemplate, DPDialect dialect) {
        String distributeByClause = "";
        String distributeConfigStr = properties.get("distributeConfig");
        if (StringUtils.isNotEmpty(distributeConfigStr)) {
            DistributeConfig distributeConfig = JsonUtil.parseToObject(distributeConfigStr, new TypeReference<DistributeConfig>() {});
            // 仅 HASH 分布策略使用分布字段生成子句
            if (DistributePolicy.HASH.equals(distributeConfig.getPolicy())) {
                List<String> distributeKeys = distributeConfig.getDistributeKeys();
                if (CollectionUtils.isNotEmpty(distributeKeys)) {
                    // The template receives the rendered keys through %s; e.g. template
                    // "DISTRIBUTED BY (%s)" gets whatever dialect.columns returns for the keys. A
                    // non-HASH policy or an empty key list leaves the empty string.
                    distributeByClause = String.format(distributeClauseTemplate, dialect.columns(distributeKeys));
                }
            }
        }
        return distributeByClause;
    }
}
