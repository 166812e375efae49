/*
 * Lazily built singleton that holds every auto-create-table mapping rule in memory. The rules are
 * loaded from GeneralConfigDAO once, on the first getInstance call. idCache maps a config id to
 * its rule, and nameCache maps a destination connection name to a map from srcDatasource to rule.
 * The constructor, updateCache and removeCache write both maps. getAll, getAllExcludeId, getById,
 * getBySrcAndConnName and getId only read them.
 */
package com.fr.dp.general.domain.entities.mapping;

import com.fr.dp.context.DAOFactoryManager;
import com.fr.dp.general.domain.entities.bean.mapping.MappingRule;
import com.fr.dp.general.domain.repositories.dao.GeneralConfigDAO;
import com.fr.dp.general.domain.valueobject.GeneralConfigEntity;
import com.fr.dp.general.domain.valueobject.GeneralConfigType;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class AutoCreateTableMappingCache {

    private final ConcurrentHashMap<String, MappingRule> idCache;
    /**
     * Each (connection, srcDatasource) pair holds at most one rule, and the last one written
     * replaces any earlier rule.
     */
    private final ConcurrentHashMap<String, Map<String, MappingRule>> nameCache;

    /**
     * volatile, so a thread that sees a non-null INSTANCE also sees the filled maps.
     */
    private static volatile AutoCreateTableMappingCache INSTANCE = null;

    /**
     * When two stored rules share a (connection, srcDatasource) pair, the one parsed later owns
     * the name entry, while both stay in idCache.
     */
    private AutoCreateTableMappingCache() {
        idCache = new ConcurrentHashMap<>();
        nameCache = new ConcurrentHashMap<>();
        GeneralConfigDAO dao = DAOFactoryManager.getDAO(GeneralConfigDAO.class);
        List<GeneralConfigEntity> all = dao.getAllByType(GeneralConfigType.AUTO_CREATE_TABLE_MAPPING);

        for (GeneralConfigEntity entity : all) {
            MappingRule bean = JsonUtil.parseToObject(entity.getConfig(), MappingRule.class);
            idCache.put(entity.getId(), bean);
            for (String conn : bean.getDstConnectionNames()) {
                setSrcAndConnName(bean.getSrcDatasource(), conn, bean);
            }
        }
    }

    /**
     * Because the method itself is synchronized static, the null check and the inner block both
     * run under the class lock. The first call pays for the DAO load.
     */
    public synchronized static AutoCreateTableMappingCache getInstance() {
        if (INSTANCE == null) {
            synchronized (AutoCreateTableMappingCache.class) {
                if (null == INSTANCE) {
                    INSTANCE = new AutoCreateTableMappingCache();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * Returns a fresh list, so changing it leaves the cache alone, but the rule objects in it are
     * shared with the cache.
     */
    public List<MappingRule> getAll() {
        return new ArrayList<>(idCache.values());
    }

    /**
     * Builds a new list of every rule except the one stored under id.
     */
    public List<MappingRule> getAllExcludeId(String id) {
        return idCache.entrySet().stream()
                .filter(entry -> !StringUtils.equals(entry.getKey(), id))
                .map(Map.Entry::getValue)
                .collect(Collectors.toList());
    }

    /**
     * Finds the rule through nameCache, then scans idCache for the first entry whose rule has the
     * same name. If several rules share a name, the first one found in iteration order decides the
     * id.
     */
    public Optional<String> getId(String srcDatasource, String connectionName) {
        Optional<MappingRule> bean = getBySrcAndConnName(srcDatasource, connectionName);
        if (!bean.isPresent()) {
            return Optional.empty();
        }

        for (String id : idCache.keySet()) {
            if (StringUtils.equals(idCache.get(id).getName(), bean.get().getName())) {
                return Optional.of(id);
            }
        }

        return Optional.empty();
    }

    /**
     * ConcurrentHashMap throws NullPointerException for a null id.
     */
    public Optional<MappingRule> getById(String id) {
        return Optional.ofNullable(idCache.getOrDefault(id, null));
    }

    /**
     * Empty when the connection is unknown, or when no rule for that connection has this
     * srcDatasource.
     */
    public Optional<MappingRule> getBySrcAndConnName(String srcDatasource, String connectionName) {
        return Optional.ofNullable(nameCache.getOrDefault(connectionName, null))
                .flatMap(map -> Optional.ofNullable(map.getOrDefault(srcDatasource, null)));
    }

    /**
     * Connections the old rule had and the new one lacks (all of them when srcDatasource changes)
     * are unlinked under the old rule's srcDatasource while still holding the old rule. Shared
     * connections are overwritten below. idCache
     * changes last, so readers can briefly see the new name entries next to the old id entry.
     */
    public void updateCache(String id, MappingRule bean) {
        MappingRule oldRule = idCache.get(id);
        if (oldRule != null) {
            // Copied so that removing shared connections below leaves oldRule's own list
            // untouched.
            HashSet<String> oldConn = new HashSet<>(oldRule.getDstConnectionNames());
            if (StringUtils.equals(oldRule.getSrcDatasource(), bean.getSrcDatasource())) {
                // Example: old rule with src A and connections {c1,c2}, new rule with src A and
                // connections {c2,c3}. c1/A is unlinked, and c2/A and c3/A are written below.
                bean.getDstConnectionNames().forEach(oldConn::remove);
            }
            for (String conn : oldConn) {
                // The two-argument remove drops the entry only while it still maps to oldRule, so
                // a pair that another rule has taken over keeps that rule.
                nameCache.get(conn).remove(oldRule.getSrcDatasource(), oldRule);
            }
        }

        for (String connection : bean.getDstConnectionNames()) {
            setSrcAndConnName(bean.getSrcDatasource(), connection, bean);
        }
        idCache.put(id, bean);
    }

    /**
     * idCache is cleared first. Name entries are then removed by key alone, whichever rule
     * currently holds them.
     */
    public void removeCache(String id) {
        MappingRule mapping = idCache.remove(id);
        if (null != mapping) {
            for (String connection : mapping.getDstConnectionNames()) {
                removeSrcAndConnName(mapping.getSrcDatasource(), connection);
            }
        }
    }

    private void setSrcAndConnName(String srcDatasource, String connectionName, MappingRule bean) {
        // computeIfAbsent creates the inner map atomically on first use. The put then overwrites
        // any rule already stored for srcDatasource.
        Map<String, MappingRule> map = nameCache.computeIfAbsent(connectionName, k -> new ConcurrentHashMap<>());
        map.put(srcDatasource, bean);
        nameCache.put(connectionName, map);
    }

    private void removeSrcAndConnName(String srcDatasource, String connectionName) {
        // An unknown connection does nothing. An inner map that becomes empty is left in
        // nameCache.
        Map<String, MappingRule> map = nameCache.getOrDefault(connectionName, null);
        if (null != map) {
            map.remove(srcDatasource);
        }
    }
}
