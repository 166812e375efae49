/*
 * Keeps an in-memory map from connection name to that connection's case-rule entry, which holds
 * the connection, the owning config id and the case rule. The map is filled once from stored
 * AUTO_CREATE_TABLE_CASE configs when getInstance is first called. After that, callers keep it
 * current with put and remove calls. Each single map operation is thread-safe, but a read followed
 * by a write is not atomic.
 */
package com.fr.dp.general.domain.entities.tablecase;

import com.fr.dp.context.DAOFactoryManager;
import com.fr.dp.general.domain.entities.bean.AutoCreateTableCaseBean;
import com.fr.dp.general.domain.entities.bean.AutoCreateTableCaseCacheBean;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.repositories.dao.GeneralConfigDAO;
import com.fr.dp.general.domain.valueobject.GeneralConfigEntity;
import com.fr.dp.general.domain.valueobject.GeneralConfigType;
import com.fr.dp.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 自动建表策略 缓存
 * key: connectionName（一个数据连接只能使用一个建表策略）
 * value: AutoCreateTableCaseCacheBean（唯一性检查在 GeneralConfigManager 的 checkGeneralConfig 中进行）
 */
public class AutoCreateTableCaseCache {

    /**
     * One entry per connection name; a later put for the same connection replaces the earlier
     * entry.
     */
    private final ConcurrentHashMap<String, AutoCreateTableCaseCacheBean> cache;

    private AutoCreateTableCaseCache() {
        cache = new ConcurrentHashMap<>();

        GeneralConfigDAO generalConfigDAO = DAOFactoryManager.getDAO(GeneralConfigDAO.class);
        // Runs a database query during construction, so the first getInstance call pays for
        // loading every stored case config.
        List<GeneralConfigEntity> allByType = generalConfigDAO.getAllByType(GeneralConfigType.AUTO_CREATE_TABLE_CASE);
        for (GeneralConfigEntity entity : allByType) {
            String id = entity.getId();
            String config = entity.getConfig();
            GeneralConfigType type = entity.getType();
            // Only AUTO_CREATE_TABLE_CASE is handled; any other type is skipped.
            switch (type) {
                case AUTO_CREATE_TABLE_CASE:
                    AutoCreateTableCaseBean bean = JsonUtil.parseToObject(config, AutoCreateTableCaseBean.class);
                    CaseRule transformation = bean.getTransformation();
                    List<String> connections = bean.getConnections();

                    // Each listed connection gets its own entry sharing the config id and rule; if
                    // two stored configs list the same connection, the one read later wins.
                    for (String connection : connections) {
                        AutoCreateTableCaseCacheBean cacheBean = new AutoCreateTableCaseCacheBean(connection, id, transformation);
                        cache.put(connection, cacheBean);
                    }
                    break;
            }
        }
    }

    public List<AutoCreateTableCaseCacheBean> getAll() {
        // Returns a copy of the values, so callers can iterate it while removing entries from the
        // live map.
        return new ArrayList<>(this.cache.values());
    }

    public AutoCreateTableCaseCacheBean getCaseRuleByConnectionName(String connectionName) {
        return cache.get(connectionName);
    }

    public void setCaseRuleByConnectionName(String connectionName, AutoCreateTableCaseCacheBean caseRule) {
        cache.put(connectionName, caseRule);
    }

    public void removeCache(String connectionName) {
        cache.remove(connectionName);
    }

    private static class CacheSingletonHolder {

        /**
         * The holder class is initialised on first access to INSTANCE, so the constructor and its
         * database load run lazily and exactly once.
         */
        private static final AutoCreateTableCaseCache INSTANCE = new AutoCreateTableCaseCache();
    }

    public static AutoCreateTableCaseCache getInstance() {
        return CacheSingletonHolder.INSTANCE;
    }
}
