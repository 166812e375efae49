/*
 * Checks at runtime that the number of stored entries of one kind stays within a capacity taken
 * from the license, with subclasses supplying the capacity, entity class, namespace, parsing and
 * filter. check registers the entity classes with the shared database context, reads the stored
 * version record, then queries rows whose key starts with the version prefix in the subclass
 * namespace. Each non-null row is parsed into a catalog object, kept if the filter accepts it, and
 * counted only if its id and name are new. The entity classes are removed again in the finally
 * block whether the check passes, fails or throws.
 */
package com.fr.dp.license.check;

import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.config.domain.entities.VersionEntity;
import com.fr.dp.config.domain.repositories.dao.CatalogDO;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.DeployUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.utils.PrefixHelper;
import com.fr.regist.License;
import com.fr.regist.RuntimeLicenseChecker;
import com.fr.stable.db.accessor.DBAccessor;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.stable.query.restriction.impl.StartWithRestriction;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Desc: 相关业务数据校验抽象类
 */
public abstract class AbstractWorkNumberChecker<T, E extends CatalogDO> implements RuntimeLicenseChecker {

    @Override
    public boolean check(License license) {
        try {
            // 如果不适用，放行
            if (!DeployUtil.suitableLicenseVersion(license)) {
                return true;
            }
            // A negative capacity passes the check at once, without touching the database.
            int taskCapacity = taskCapacity(license);
            if (taskCapacity < 0) {
                return true;
            }
            Pair<DAOSession, DBAccessor> daoSessionAndDBAccessor = LicenseDBDataCheckUtil.getDAOSessionAndDBAccessor(PersistEntity.class, persistClass());
            DAOSession daoSession = daoSessionAndDBAccessor.getKey();
            DBAccessor dbAccessor = daoSessionAndDBAccessor.getValue();
            List<T> entities = dbAccessor
                    .runQueryAction(daoContext -> {
                        String version = getVersion(daoSession);
                        return getPersistEntities(daoSession, version);
                    });
            List<E> catalogDOs = entities.stream()
                    .filter(Objects::nonNull)
                    .map(this::parseObject)
                    .filter(this::filterEntity)
                    .collect(Collectors.toList());
            // Reaching the capacity exactly still passes: capacity 5 with 5 distinct entries
            // returns true, 6 returns false.
            return getValidEntitySize(catalogDOs) <= taskCapacity;
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            return false;
        } finally {
            LicenseDBDataCheckUtil.removeEntityClass(PersistEntity.class, persistClass());
        }
    }

    /**
     * Skipped entries record neither their id nor their name, so order matters: (a,x), (b,x),
     * (a,y), (c,z) counts 2, because (b,x) repeats name x and (a,y) repeats id a.
     */
    private int getValidEntitySize(List<E> catalogDOs) {
        int count = 0;
        // 过滤掉id或name重复的数据
        Set<String> idSet = new HashSet<>();
        Set<String> nameSet = new HashSet<>();
        for (E catalogDO : catalogDOs) {
            if (idSet.contains(catalogDO.getId()) || nameSet.contains(catalogDO.getName())) {
                continue;
            }
            idSet.add(catalogDO.getId());
            nameSet.add(catalogDO.getName());
            count++;
        }
        return count;
    }

    /**
     * Overridable; the default matches keys starting with the prefixed version and an exact
     * namespace.
     */
    protected List<T> getPersistEntities(DAOSession session, String version) throws Exception {
        QueryCondition queryCondition = new QueryConditionImpl();
        queryCondition.addRestriction(new StartWithRestriction("key", prefixVersion(version)));
        queryCondition.addRestriction(new EqRestriction("namespace", namespace()));
        return session.find(queryCondition, persistClass());
    }

    /**
     * Reads the single record whose key is the JSON-encoded string "version" in namespace
     * DPFineDBVersionStore and parses its value as a VersionEntity.
     */
    private String getVersion(DAOSession daoSession) throws Exception {
        QueryCondition queryCondition = new QueryConditionImpl();
        queryCondition.addRestriction(new EqRestriction("key", JsonUtil.toJsonString("version")));
        queryCondition.addRestriction(new EqRestriction("namespace", "DPFineDBVersionStore"));
        PersistEntity persistEntity = (PersistEntity) daoSession.findOne(queryCondition, PersistEntity.class);
        return JsonUtil.parseToObject(persistEntity.getValue(), VersionEntity.class).getVersion();
    }

    protected String prefixVersion(String version) {
        return PrefixHelper.prefix(version);
    }


    /**
     * 任务容量限制
     */
    protected abstract int taskCapacity(License license);

    protected abstract String namespace();

    /**
     * The class returned here is used for the query and also registered and removed from the
     * database context around each check.
     */
    protected abstract Class<T> persistClass();

    /**
     * 过滤是否纳入校验
     */
    protected abstract boolean filterEntity(E catalogDO);

    /**
     * 对象解析成catalogDO
     */
    protected abstract E parseObject(T t);

}
