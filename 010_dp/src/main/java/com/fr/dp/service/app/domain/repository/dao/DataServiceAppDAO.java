/*
 * Reads and writes data service app rows, converting between stored rows and DataServiceAppDO.
 * Each database call runs inside DPConfigAccessAdaptor.runQueryAction or runDMLAction, and
 * DataServiceAppBaseDAO is taken from the context these supply. Rows are tagged with the current
 * release version, and writes to a single app hold a lock keyed by its appId. get, addOrUpdate,
 * delete and getWorks rethrow failures as a FineDPException carrying a configuration error code.
 */
package com.fr.dp.service.app.domain.repository.dao;

import com.fr.collections.api.FineLock;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DPDAO;
import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.service.app.domain.dataobject.DataServiceAppDO;
import com.fr.dp.service.app.domain.entity.DataServiceAppPersistEntity;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.version.VersionManager;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

@Repository
public class DataServiceAppDAO implements DPDAO {

    /**
     * Resolved once at class load; get, delete and getWorks see only rows carrying this value.
     */
    private static final String VERSION = VersionManager.CURRENT_VERSION.getVersion();

    public DataServiceAppDO get(String appId) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("appId", appId))
                    .addRestriction(RestrictionFactory.eq("version", VERSION));
            // findOne applies both the appId and version restrictions, so only a row tagged with
            // the current version can match.
            DataServiceAppPersistEntity persistEntity = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(DataServiceAppBaseDAO.class).findOne(queryCondition));

            return DataServiceAppDO.of(persistEntity);
        } catch (Exception e) {
            // Any failure, including one raised while turning the row into a DataServiceAppDO,
            // becomes CONF_GET_ERROR.
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);
        }
    }

    public void addOrUpdate(DataServiceAppDO appDO) {
        // The lock is keyed by appId, so concurrent writes to the same app are serialized.
        FineLock lock = DPLockService.SERVICE.getLock(appDO.getAppId());
        try {
            lock.lock();
            // Looks up by appId only, without the version restriction, so an existing row of any
            // version is found and then rewritten with the current version.
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("appId", appDO.getAppId()));
            DataServiceAppPersistEntity existEntity = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(DataServiceAppBaseDAO.class).findOne(queryCondition));

            // Every column is rebuilt from the data object, with the auth settings serialized to
            // JSON, so null fields in appDO replace the stored values rather than keeping them.
            DataServiceAppPersistEntity persistEntity = new DataServiceAppPersistEntity(
                    appDO.getAppId(),
                    appDO.getDescription(),
                    appDO.getCreator(),
                    JsonUtil.toJsonString(appDO.getAuthInfo()),
                    VERSION
            );
            if (existEntity != null) {
                // Reusing the existing id makes the update target that row instead of creating a
                // second one.
                persistEntity.setId(existEntity.getId());
                DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                    daoContext.getDAO(DataServiceAppBaseDAO.class).update(persistEntity);
                    return null;
                });
            } else {
                persistEntity.setId(UUID.randomUUID().toString());
                DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                    daoContext.getDAO(DataServiceAppBaseDAO.class).add(persistEntity);
                    return null;
                });
            }
        } catch (Exception e) {
            // Covers failures in both the lookup and the write.
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
        } finally {
            // Released in finally so that a failed write does not leave the app locked.
            lock.unlock();
        }
    }

    /**
     * Inserts the given row as-is under the app's lock, always replacing its id with a new UUID.
     * Unlike addOrUpdate, it does not check for an existing row, set the version or wrap
     * exceptions.
     */
    public void add(DataServiceAppPersistEntity appEntity) {
        appEntity.setId(UUID.randomUUID().toString());
        FineLock lock = DPLockService.SERVICE.getLock(appEntity.getAppId());
        try {
            lock.lock();
            DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                daoContext.getDAO(DataServiceAppBaseDAO.class).add(appEntity);
                return null;
            });
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removes only the rows for this appId that carry the current version; rows of other versions
     * stay.
     */
    public void delete(String appId) {
        FineLock lock = DPLockService.SERVICE.getLock(appId);
        try {
            lock.lock();
            QueryCondition deleteCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("appId", appId))
                    .addRestriction(RestrictionFactory.eq("version", VERSION));
            DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                daoContext.getDAO(DataServiceAppBaseDAO.class).remove(deleteCondition);
                return null;
            });
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removes every row tagged with the given version across all apps, without taking any app lock
     * or wrapping errors.
     */
    public void deleteByVersion(String version) {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("version", version));
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(DataServiceAppBaseDAO.class).remove(condition);
            return null;
        });
    }

    /**
     * Batch form of get: a single IN query over the ids, limited to the current version. Ids
     * without such a row do not appear, and each row's auth JSON is parsed into its
     * DataServiceAppDO.
     */
    public List<DataServiceAppDO> getWorks(Set<String> worksIds) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.in("appId", worksIds))
                    .addRestriction(RestrictionFactory.eq("version", VERSION));
            List<DataServiceAppPersistEntity> persistEntities = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(DataServiceAppBaseDAO.class).find(queryCondition));
            return persistEntities.stream().map(DataServiceAppDO::of).collect(Collectors.toList());
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);
        }
    }

}
