/*
 * Reports, for a StarRocks connection, which table models may be created and what conflict
 * strategy, primary keys and comparison fields a given model allows. Both public attribute methods
 * share one private builder and differ only in the function that lists allowed models. Batch tasks
 * get DUPLICATE and UNIQUE, plus PRIMARY from dialect version 1.19. Realtime tasks get only
 * PRIMARY from that version.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.dialect.DPStarRocksDialectVersion;
import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.domain.valueobject.TableSpecialAttributesBean;
import com.fr.dp.license.VT4DP;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

@Component
public class StarRocksDatasourceFacade extends AbstractDatasourceFacade {

    public StarRocksDatasourceFacade() {
        super("starrocks", VT4DP.DATASOURCE_BIGDATA);
    }

    /**
     * 获取StarRocks数据库指定表的数据结构信息
     *
     * @param connName 连接名
     * @param dbTable 表名
     * @param tableType 表类型
     * @return 表与类型对应的特殊属性Bean
     */
    public TableSpecialAttributesBean getTableAttributeBean(String connName, DBTable dbTable, String tableType) {
        return getTableAttributeBean(connName, dbTable, tableType, this::getSupportTableType);
    }

    public TableSpecialAttributesBean getRealtimeTableAttributeBean(String connName, DBTable dbTable, String tableType) {
        return getTableAttributeBean(connName, dbTable, tableType, this::getRealtimeSupportTableType);
    }

    private TableSpecialAttributesBean getTableAttributeBean(String connName, DBTable dbTable, String tableType,
                                                            Function<String, List<String>> getSupportTableTypeFunction) {
        // These defaults apply to a null or unrecognized tableType: keys and comparison are
        // allowed, and the strategy code is 0.
        boolean supportPrimaryKey = true;
        boolean supportComparison = true;
        int supportCode = 0;
        // Names match the enum constants ignoring case, e.g. "primary" selects PRIMARY.
        if (tableType != null && Arrays.stream(StarRocksTableType.values()).anyMatch(t -> StringUtils.equalsIgnoreCase(tableType, t.name()))) {
            try {
                StarRocksTableType dorisTableType = Arrays.stream(StarRocksTableType.values())
                        .filter(t -> StringUtils.equalsIgnoreCase(tableType, t.name())).findFirst().get();
                switch (dorisTableType) {
                    case UNIQUE:
                    case PRIMARY:
                        // Keyed models get the overwrite conflict strategy, encoded as a support
                        // code.
                        supportCode = TableSpecialAttributesBean.ConflictStrategy.getSupportStrategyCode(Collections.singletonList(
                                TableSpecialAttributesBean.ConflictStrategy.OVERWRITE));
                        break;
                    // 明细模型，不支持主键
                    case DUPLICATE:
                        // No break here: DUPLICATE falls through and also loses comparison, giving
                        // (false, false, 0), while AGGREGATE gives (true, false, 0).
                        supportPrimaryKey = false;
                    // 聚合/明细模型，不支持大小比较字段
                    case AGGREGATE:
                        supportComparison = false;
                        break;
                    default:
                        break;
                }
                TableSpecialAttributesBean attributesBean = new TableSpecialAttributesBean(supportPrimaryKey, supportComparison, supportCode);
                getSupportTableTypeFunction.apply(connName).forEach(attributesBean::addSupportTableType);
                return attributesBean;
            } catch (Exception e) {
                // If listing the allowed models fails, the flags are still returned, but with no
                // supported table types added.
                DPLogger.getLogger().info(e.getMessage());
                return new TableSpecialAttributesBean(supportPrimaryKey, supportComparison, supportCode);
            }
        }
        TableSpecialAttributesBean attributesBean = new TableSpecialAttributesBean(supportPrimaryKey, supportComparison, supportCode);
        getSupportTableTypeFunction.apply(connName).forEach(attributesBean::addSupportTableType);
        return attributesBean;
    }

    /**
     * 获取支持的数据表类型集合
     *
     * @param connName 连接名
     * @return 数据表类型集合
     */
    public List<String> getSupportTableType(String connName) {
        List<String> supportTableTypes = new ArrayList<>();
        supportTableTypes.add(StarRocksTableType.DUPLICATE.name());
        supportTableTypes.add(StarRocksTableType.UNIQUE.name());
        // The cast expects the bound datasource to be a StarRocksDatasource whose dialect version
        // is a DPStarRocksDialectVersion.
        if (((DPStarRocksDialectVersion) ((StarRocksDatasource) datasource).getDialect(connName).getVersion())
                .compare(DPStarRocksDialectVersion.V1_19) >= 0) {
            // 方言版本1.19及以上才支持主键模型
            supportTableTypes.add(StarRocksTableType.PRIMARY.name());
        }
        return supportTableTypes;
    }

    public List<String> getRealtimeSupportTableType(String connName) {
        List<String> supportTableTypes = new ArrayList<>();
        // Below 1.19 the list stays empty, so realtime tasks are offered no model.
        if (((DPStarRocksDialectVersion) ((StarRocksDatasource) datasource).getDialect(connName).getVersion())
                .compare(DPStarRocksDialectVersion.V1_19) >= 0) {
            // 实时任务只支持主键模型
            supportTableTypes.add(StarRocksTableType.PRIMARY.name());
        }
        return supportTableTypes;
    }
}
