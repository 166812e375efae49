/*
 * Singleton front for datasource types, backed by the DPDatasource instances registered in
 * DSContainer. It resolves a JDBC driver class to a datasource type, fetches a datasource by type,
 * and iterates over all of them. It also keeps fixed mappings between each transactional type
 * name, formed by appending _tx, and its base type. These mappings are built once in the
 * constructor from the hardcoded list.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.container.DSContainer;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public enum DatasourceType {
    /**
     * 单例
     */
    INSTANCE;
    /**
     * 支持事务的数据源类型
     */
    private final String[] supportedTxDSs = {"oracle", "gbase8a", "greenplum"};
    private final Map<String, String> compatibleDatasourceTypeMap = new ConcurrentHashMap<>();
    private final Map<String, String> supportTxDatasourceTypeMap = new ConcurrentHashMap<>();
    private final Map<String, String> stageWriterMap = new ConcurrentHashMap<>();

    /**
     * For "oracle" this yields oracle_tx to oracle, oracle to oracle_tx, and oracle to
     * oracle_stage_writer.
     */
    DatasourceType() {
        for (String ds : supportedTxDSs) {
            compatibleDatasourceTypeMap.put(ds + "_tx", ds);
            supportTxDatasourceTypeMap.put(ds, ds + "_tx");
            stageWriterMap.put(ds, ds + "_stage_writer");
        }
    }

    /**
     * Scans linearly and checks only AbstractRdbmsDatasource entries; the first whose driver
     * classes contain the name wins, so the result depends on the container map's iteration order.
     * A blank name and a name with no match both throw UNSUPPORTED_DATASOURCE_TYPE.
     */
    public String getDSType(String driver) {
        if (StringUtils.isBlank(driver)) {
            throw FineDPException.asException(DatasourceErrorCode.UNSUPPORTED_DATASOURCE_TYPE, String.format("Driver name is %s", driver));
        }
        for (DPDatasource datasource : DSContainer.getInstance().getDatasourceMap().values()) {
            if (datasource instanceof AbstractRdbmsDatasource) {
                List<String> drivers = Arrays.asList(((AbstractRdbmsDatasource) datasource).getDriverClasses());
                if (drivers.contains(driver)) {
                    return datasource.dsType();
                }
            }
        }
        throw FineDPException.asException(DatasourceErrorCode.UNSUPPORTED_DATASOURCE_TYPE, String.format("Driver name is %s", driver));
    }

    public DPDatasource getDatasource(String dsType) {
        // An unregistered type throws UNSUPPORTED_DATASOURCE_TYPE rather than returning null.
        return Optional.ofNullable(DSContainer.getInstance().getDatasourceMap().get(dsType))
                .orElseThrow(() -> FineDPException.asException(DatasourceErrorCode.UNSUPPORTED_DATASOURCE_TYPE,
                        String.format("Datasource type is %s", dsType)));
    }

    public void foreach(BiConsumer<String, DPDatasource> action) {
        DSContainer.getInstance().getDatasourceMap().forEach(action);
    }


    /**
     * 获取事务数据源的普通类型，例如 oracle_tx的基类型是oracle
     *
     * @param dsType 数据源类型
     * @return 基类型
     */
    public String getCompatibleDatasourceType(String dsType) {
        // Unknown types map to themselves: mysql stays mysql, while gbase8a_tx becomes gbase8a.
        return compatibleDatasourceTypeMap.getOrDefault(dsType, dsType);
    }

    /**
     * 获取支持tx的所有数据源类型
     *
     * @return 基类型到事务类型的映射
     */
    public Map<String, String> getSupportTxDatasourceTypeMap() {
        // Returns a copy, so changes to the result leave the internal map untouched.
        return new HashMap<>(supportTxDatasourceTypeMap);
    }

}
