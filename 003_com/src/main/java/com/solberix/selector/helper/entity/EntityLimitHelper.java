/*
 * Tells whether a database dialect belongs to a fixed set that does not support an inner paged
 * query. Both methods compare the given dialect's class with the classes of the listed instances;
 * cannotInnerLimit does so only while dashboard acceleration is off in the system config,
 * cannotInnerLimitWithoutEdit always does.
 */
package com.solberix.selector.helper.entity;

import com.solberix.config.SystemConfigManager;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.DB2Dialect;
import com.fr.data.core.db.dialect.DB2V10Dialect;
import com.fr.data.core.db.dialect.DB2V8Dialect;
import com.fr.data.core.db.dialect.DB2V9Dialect;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.GaussDB200Dialect;
import com.fr.data.core.db.dialect.KyligenceDialect;
import com.fr.data.core.db.dialect.KylinDialect;
import com.fr.data.core.db.dialect.SybaseDialect;

import java.util.List;

public class EntityLimitHelper {
    /**
     * These instances serve only for their classes; matching goes through
     * DirectDialectUtils.equalsClass, not instance equality.
     */
    private static final List<Dialect> CANNOT_INNER_LIMIT_COLLECTIONS = CollectionUtils.list(
            new SybaseDialect(),
            new KylinDialect(),
            new KyligenceDialect(),
            new GaussDB200Dialect(),
            new DB2Dialect(),
            new DB2V8Dialect(),
            new DB2V9Dialect(),
            new DB2V10Dialect()
    );

    public static boolean cannotInnerLimit(Dialect dialect) {
        // With acceleration on, every dialect is reported as able to take an inner limit.
        if (!SystemConfigManager.getSystemConfig().getDashboardAcceleration()) {
            return CANNOT_INNER_LIMIT_COLLECTIONS.stream().anyMatch(dialectClass -> {
                return DirectDialectUtils.equalsClass(dialect, dialectClass.getClass());
            });
        }
        return false;
    }

    /**
     * 不考虑系统配置 是否支持内部分页查询具体看 CANNOT_INNER_LIMIT_COLLECTIONS
     *
     * @param dialect 方言
     * @return 是否不支持内部分页查询
     */
    public static boolean cannotInnerLimitWithoutEdit(Dialect dialect) {
        return CANNOT_INNER_LIMIT_COLLECTIONS.stream().anyMatch(dialectClass -> {
            return DirectDialectUtils.equalsClass(dialect, dialectClass.getClass());
        });
    }

}
