/*
 * Builds the attribute bean for a Doris table of a given model name and lists which models can be
 * chosen. Offline use offers duplicate and unique merge-on-read tables, and realtime use offers
 * only the latter. Both add merge-on-write when the connection's dialect version is at least
 * V1_2_0. The two public attribute methods share one builder, and each passes it the matching list
 * function.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.dialect.DPDorisDialectVersion;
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

/**
 * Doris数据源外观
 */
@Component
public class DorisDatasourceFacade extends AbstractDatasourceFacade {

    public DorisDatasourceFacade() {
        // Registers under doris, tied to the DATASOURCE_BIGDATA entry of VT4DP.
        super("doris", VT4DP.DATASOURCE_BIGDATA);
    }

    public TableSpecialAttributesBean getTableAttributeBean(String connName, DBTable dbTable, String tableType){
        return getTableAttributeBean(connName, dbTable, tableType, this::getSupportTableType);
    }

    public TableSpecialAttributesBean getRealtimeTableAttributeBean(String connName, DBTable dbTable, String tableType) {
        return getTableAttributeBean(connName, dbTable, tableType, this::getRealtimeSupportTableType);
    }

    private TableSpecialAttributesBean getTableAttributeBean(String connName, DBTable dbTable, String tableType,
                                                             Function<String, List<String>> getSupportTableTypeFunction) {
        boolean supportPrimaryKey = true;
        boolean supportComparison = true;
        int supportCode = 0;
        // The name is matched to a DorisTableType ignoring case. A null or unknown type keeps
        // all defaults: primary key and comparison supported, code 0.
        if (tableType != null && !Arrays
                .stream(DorisTableType.values())
                .noneMatch(t -> StringUtils.equalsIgnoreCase(tableType, t.name()))) {
            try {
                DorisTableType dorisTableType = Arrays.stream(DorisTableType.values())
                        .filter(t -> StringUtils.equalsIgnoreCase(tableType, t.name()))
                        .findFirst().get();
                // Unique models allow only the overwrite conflict strategy, encoded as its support
                // code.
                switch (dorisTableType) {
                    case UNIQUE_MERGE_ON_READ:
                    case UNIQUE_MERGE_ON_WRITE:
                        supportCode =  TableSpecialAttributesBean.ConflictStrategy
                                .getSupportStrategyCode(Collections.singletonList(TableSpecialAttributesBean.ConflictStrategy.OVERWRITE));
                        break;
                    // DUPLICATE has no break and falls into AGGREGATE, so it loses both primary
                    // key and comparison support while AGGREGATE loses only comparison. E.g.
                    // DUPLICATE gives false, false, 0 and AGGREGATE gives true, false, 0.
                    case DUPLICATE:
                        supportPrimaryKey = false;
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
                DPLogger.getLogger().info(e.getMessage());
                return new TableSpecialAttributesBean(supportPrimaryKey, supportComparison, supportCode);
            }
        }
        TableSpecialAttributesBean attributesBean = new TableSpecialAttributesBean(supportPrimaryKey, supportComparison, supportCode);
        getSupportTableTypeFunction.apply(connName).forEach(attributesBean::addSupportTableType);
        return attributesBean;
    }

    public List<String> getSupportTableType(String connName) {
        List<String> supportTableTypes = new ArrayList<>();
        supportTableTypes.add(DorisTableType.DUPLICATE.name());
        supportTableTypes.add(DorisTableType.UNIQUE_MERGE_ON_READ.name());
        // The inherited datasource is cast to DorisDatasource to reach the connection's dialect;
        // merge-on-write is offered only when that version compares at or above V1_2_0.
        if (((DPDorisDialectVersion) ((DorisDatasource) datasource).getDialect(connName).getVersion()).compare(DPDorisDialectVersion.V1_2_0) >= 0) {
            supportTableTypes.add(DorisTableType.UNIQUE_MERGE_ON_WRITE.name());
        }
        return supportTableTypes;
    }

    public List<String> getRealtimeSupportTableType(String connName) {
        List<String> supportTableTypes = new ArrayList<>();
        // Duplicate tables are left out of the realtime list.
        supportTableTypes.add(DorisTableType.UNIQUE_MERGE_ON_READ.name());
        if (((DPDorisDialectVersion) ((DorisDatasource) datasource).getDialect(connName).getVersion()).compare(DPDorisDialectVersion.V1_2_0) >= 0) {
            supportTableTypes.add(DorisTableType.UNIQUE_MERGE_ON_WRITE.name());
        }
        return supportTableTypes;
    }

}
