/*
 * Holds the persisted limit on stored versions, which defaults to 15. getInstance lazily loads the
 * singleton and makes sure a value is stored, and getVersionLimit clamps whatever is stored into
 * the range 15 to 50.
 */
package com.fr.dp.catalog.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.ConfigReadUtils;

/**
 * 数据加工版本限制
 */
public class FDLVersionLimitConfig extends DefaultConfiguration {

    private static FDLVersionLimitConfig versionLimitConfig = null;

    @Identifier("limit")
    private Conf<Integer> limit = Holders.simple(15);

    /**
     * 查询版本号限制
     * 限制[15, 50]
     */
    public static FDLVersionLimitConfig getInstance() {
        if (versionLimitConfig == null) {
            versionLimitConfig = ConfigContext.getConfigInstance(FDLVersionLimitConfig.class);
            Conf<Integer> limit = versionLimitConfig.limit;
            // When storage has no entry for this namespace and property yet, setting 15 turns the
            // in-code default into an actually stored value.
            if (!ConfigReadUtils.containsKey(limit.getNameSpace(), limit.getProperty())) {
                limit.set(15);
            }
        }

        return versionLimitConfig;
    }

    /**
     * 获取限制版本号
     * @return 版本数  >MAX 返回MAX，<MIN返回MIN，否则返回分布范围内配置值（只针对正常使用，限制可以从配置中直接操作）
     */
    @SuppressWarnings("unchecked")
    public Integer getVersionLimit() {
        // Clamps the stored value into [15, 50]: a stored 10 gives 15, 80 gives 50, and 30 stays
        // 30.
        return Math.min(Math.max(limit.get(), 15), 50);
    }
}
