/*
 * Guards and mirrors saves and deletes of general configs into two in-memory caches: connection
 * case rules and mapping rules. checkGeneralConfig is meant to run before a save and throws on a
 * conflict. postProcessOnSaveSuccess then writes the saved config into the matching cache, and
 * postProcessOnDeleteSuccess drops it after a delete. Config types other than the two handled ones
 * pass through every method unchanged.
 */
package com.fr.dp.general.domain.general;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.general.domain.entities.bean.AutoCreateTableCaseBean;
import com.fr.dp.general.domain.entities.bean.AutoCreateTableCaseCacheBean;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.bean.GeneralConfigBean;
import com.fr.dp.general.domain.entities.bean.mapping.MappingRule;
import com.fr.dp.general.domain.entities.mapping.AutoCreateTableMappingCache;
import com.fr.dp.general.domain.entities.tablecase.AutoCreateTableCaseCache;
import com.fr.dp.general.domain.valueobject.GeneralConfigEntity;
import com.fr.dp.general.domain.valueobject.GeneralConfigType;
import com.fr.dp.general.error.GeneralConfigErrorCode;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class GeneralConfigManager {

    /**
     * 保存前检查是否可以保存，例如建表策略的唯一性检查、虚拟化表重复检查 等
     */
    public static void checkGeneralConfig(GeneralConfigBean generalConfigBean) {
        // Types other than the two cases below get no check.
        switch (generalConfigBean.getType()) {
            case AUTO_CREATE_TABLE_CASE:
                AutoCreateTableCaseBean config = (AutoCreateTableCaseBean) generalConfigBean.getConfig();
                List<String> connections = config.getConnections();
                List<AutoCreateTableCaseCacheBean> all = AutoCreateTableCaseCache.getInstance().getAll();

                // id 和 当前所需要检验的 规则id 一致时，去缓存中不需要读取 connection
                String configId = generalConfigBean.getId();

                // Collects connections already bound by entries of other configs; skipping entries
                // with this config's id lets a config be saved again with its own connections.
                // Example: config A holds conn1; re-saving A with conn1 passes, saving B with
                // conn1 throws.
                Set<String> otherRuleUsedConnections = all.stream().filter(bean -> !com.fr.dp.util.StringUtils.equals(configId, bean.getConfigId()))
                        .map(AutoCreateTableCaseCacheBean::getConnectionName).collect(Collectors.toSet());
                for (String connectionName : connections) {
                    if (otherRuleUsedConnections.contains(connectionName)) {
                        // Fails on the first clashing connection and names it in the localised
                        // message.
                        throw FineDPException.asException(GeneralConfigErrorCode.SAVE_GENERAL_CONFIG_FAILED,
                                InterProviderFactory.getProvider().getLocText("FDL_Common_Auto_Create_Table_Case_Connection_Is_Used", connectionName));
                    }
                }
                break;

            case AUTO_CREATE_TABLE_MAPPING:
                MappingRule mapping = (MappingRule) generalConfigBean.getConfig();
                // Compares only against mapping rules with a different config id, so editing a
                // rule does not clash with itself.
                List<MappingRule> allMappings = AutoCreateTableMappingCache.getInstance().getAllExcludeId(generalConfigBean.getId());
                for (String connection : mapping.getDstConnectionNames()) {
                    for (MappingRule bean : allMappings) {
                        // A clash needs all three to match: the same destination connection,
                        // source datasource and destination datasource. The same connection under
                        // a different datasource pair is allowed.
                        if (bean.getDstConnectionNames().contains(connection)
                                && StringUtils.equals(bean.getSrcDatasource(), mapping.getSrcDatasource())
                                && StringUtils.equals(bean.getDstDatasource(), mapping.getDstDatasource())) {
                            // 一个源数据库与目标数据库的一个数据连接只能添加一个虚拟化表规则
                            throw FineDPException.asException(GeneralConfigErrorCode.SAVE_GENERAL_CONFIG_FAILED,
                                    InterProviderFactory.getProvider().getLocText("FDL_Common_Auto_Create_Table_Case_Connection_Is_Used", connection));
                        }
                    }
                }

                break;
        }
    }

    /**
     * 保存完成 并且没有报错的情况下，使用保存的 GeneralConfig 结果进行一系列设置
     */
    public static void postProcessOnSaveSuccess(GeneralConfigBean generalConfigBean) {
        switch (generalConfigBean.getType()) {
            case AUTO_CREATE_TABLE_CASE:
                String generalConfigId = generalConfigBean.getId();
                // Old entries for this config are cleared first, so connections dropped from the
                // config lose their rule. Example: A held conn1 and conn2 and is saved with only
                // conn2, so conn1 is removed and conn2 is put back.
                clearAllAutoCreateTableCaseCacheByConfigId(generalConfigId);

                AutoCreateTableCaseBean config = (AutoCreateTableCaseBean) generalConfigBean.getConfig();
                CaseRule transformation = config.getTransformation();
                List<String> connections = config.getConnections();
                // Each put overwrites any existing entry for that connection; checkGeneralConfig
                // is what keeps other configs' entries from being replaced here.
                for (String connection : connections) {
                    AutoCreateTableCaseCacheBean autoCreateTableCaseCacheBean = new AutoCreateTableCaseCacheBean(connection, generalConfigId, transformation);
                    AutoCreateTableCaseCache.getInstance().setCaseRuleByConnectionName(connection, autoCreateTableCaseCacheBean);
                }
                break;

            case AUTO_CREATE_TABLE_MAPPING:
                MappingRule mapping = (MappingRule) generalConfigBean.getConfig();
                // The mapping cache is keyed by config id, so this replaces the rule saved under
                // that id.
                AutoCreateTableMappingCache.getInstance().updateCache(generalConfigBean.getId(), mapping);
                break;
        }
    }

    /**
     * 从数据库删除 GeneralConfig 成功后的额外操作
     */
    public static void postProcessOnDeleteSuccess(GeneralConfigEntity entity) {
        GeneralConfigType type = entity.getType();
        switch (type) {
            case AUTO_CREATE_TABLE_CASE:
                String generalConfigId = entity.getId();
                // Removes every connection entry that belonged to the deleted config.
                clearAllAutoCreateTableCaseCacheByConfigId(generalConfigId);
                break;

            case AUTO_CREATE_TABLE_MAPPING:
                AutoCreateTableMappingCache.getInstance().removeCache(entity.getId());
                break;
        }
    }

    private static void clearAllAutoCreateTableCaseCacheByConfigId(String generalConfigId) {
        // Works on the snapshot from getAll while removing from the live map.
        List<AutoCreateTableCaseCacheBean> allCacheEntries = AutoCreateTableCaseCache.getInstance().getAll();
        for (AutoCreateTableCaseCacheBean cacheEntry : allCacheEntries) {
            // Matches by owning config id rather than connection, since one config can bind
            // several connections.
            if (cacheEntry.getConfigId().equals(generalConfigId)) {
                AutoCreateTableCaseCache.getInstance().removeCache(cacheEntry.getConnectionName());
            }
        }
    }
}
