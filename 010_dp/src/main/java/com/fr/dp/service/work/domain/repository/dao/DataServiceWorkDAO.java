/*
 * Reads and writes stored data-service tasks for the current product version through the
 * platform's query and DML adaptors. Each query builds a QueryCondition on the version plus one
 * task field, runs it in DPConfigAccessAdaptor with DataServiceWorkBaseDAO, and maps the rows to
 * DataServiceWorkDO. Writes that touch a single task hold a DPLockService lock keyed by an id.
 * doToEntity stamps each saved row with VERSION, and that stamp is what the reads filter on.
 */
package com.fr.dp.service.work.domain.repository.dao;

import com.solberix.utils.CollectionUtils;
import com.fr.collections.api.FineLock;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DPDAO;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.service.work.domain.dataobject.DataServiceWorkDO;
import com.fr.dp.service.work.domain.repository.entity.DataServiceTaskPersistEntity;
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
public class DataServiceWorkDAO implements DPDAO {

    /**
     * Read once when the class loads. Rows saved through doToEntity carry this value, and every
     * lookup here filters on it.
     */
    private static final String VERSION = VersionManager.CURRENT_VERSION.getVersion();

    public DataServiceWorkDO get(String id) {
        // Here the version is matched by prefix, whereas getAll and getWorks require an exact
        // match. Keep this difference in mind when changing either kind of query.
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.startWith("version", VERSION))
                .addRestriction(RestrictionFactory.eq("taskId", id));
        List<DataServiceTaskPersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(
                daoContext -> daoContext.getDAO(DataServiceWorkBaseDAO.class).find(condition));
        // Returns null when nothing matches. If several rows share the task id, the first one
        // returned is used.
        return CollectionUtils.isEmpty(entities) ? null : DataServiceWorkDO.of(entities.get(0));
    }

    public List<DataServiceWorkDO> getByPath(String path) {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.startWith("version", VERSION))
                .addRestriction(RestrictionFactory.eq("requestPath", path));
        return DPConfigAccessAdaptor.runQueryAction(
                        daoContext -> daoContext.getDAO(DataServiceWorkBaseDAO.class).find(condition))
                .stream().map(DataServiceWorkDO::of)
                .collect(Collectors.toList());
    }

    public List<DataServiceWorkDO> getAll() {
        // Exact version match, so rows saved under a longer version string that merely starts with
        // VERSION are not returned.
        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.eq("version", VERSION));
        return DPConfigAccessAdaptor
                .runQueryAction(daoContext -> daoContext.getDAO(DataServiceWorkBaseDAO.class).find(condition))
                .stream().map(DataServiceWorkDO::of)
                .collect(Collectors.toList());
    }

    public List<DataServiceWorkDO> getWorks(Set<String> apiIds) {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("version", VERSION))
                .addRestriction(RestrictionFactory.in("taskId", apiIds));
        return DPConfigAccessAdaptor
                .runQueryAction(daoContext -> daoContext.getDAO(DataServiceWorkBaseDAO.class).find(condition))
                .stream().map(DataServiceWorkDO::of)
                .collect(Collectors.toList());
    }

    public void addOrUpdate(DataServiceWorkDO workDO) {
        // The lock spans both the lookup and the write. Another save of the same task id through
        // this method therefore cannot insert between them and leave two rows for one task.
        FineLock lock = DPLockService.SERVICE.getLock(workDO.getId());
        try {
            lock.lock();
            QueryCondition condition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.startWith("version", VERSION))
                    .addRestriction(RestrictionFactory.eq("taskId", workDO.getId()));
            List<DataServiceTaskPersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(
                    daoContext -> daoContext.getDAO(DataServiceWorkBaseDAO.class).find(condition));
            final DataServiceTaskPersistEntity taskEntity = doToEntity(workDO);
            // No row exists yet, so a fresh random UUID becomes the row's primary id. This id is
            // separate from the task id.
            if (CollectionUtils.isEmpty(entities)) {
                taskEntity.setId(UUID.randomUUID().toString());
                DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                    daoContext.getDAO(DataServiceWorkBaseDAO.class).add(taskEntity);
                    return null;
                });
            } else {
                // Reusing the stored primary id makes update overwrite that row instead of adding
                // a second one. Every column comes from workDO, so no earlier stored value
                // survives.
                taskEntity.setId(entities.get(0).getId());
                DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                    daoContext.getDAO(DataServiceWorkBaseDAO.class).update(taskEntity);
                    return null;
                });
            }
        } finally {
            lock.unlock();
        }
    }

    public void add(DataServiceTaskPersistEntity taskEntity) {
        // The primary id is generated before locking, so the lock key is this new UUID.
        // addOrUpdate and delete lock on the task id instead.
        taskEntity.setId(UUID.randomUUID().toString());
        FineLock lock = DPLockService.SERVICE.getLock(taskEntity.getId());
        try {
            lock.lock();
            DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                daoContext.getDAO(DataServiceWorkBaseDAO.class).add(taskEntity);
                return null;
            });
        } finally {
            lock.unlock();
        }
    }

    public void delete(String id) {
        FineLock lock = DPLockService.SERVICE.getLock(id);
        try {
            lock.lock();
            // Removes every row whose task id matches and whose version starts with VERSION, not
            // just the first one.
            QueryCondition condition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.startWith("version", VERSION))
                    .addRestriction(RestrictionFactory.eq("taskId", id));
            DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                daoContext.getDAO(DataServiceWorkBaseDAO.class).remove(condition);
                return null;
            });
        } finally {
            lock.unlock();
        }
    }

    public void deleteByVersion(String targetVersion) {
        // Removes all rows with exactly targetVersion in one DML action, without taking any task
        // lock.
        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.eq("version", targetVersion));
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(DataServiceWorkBaseDAO.class).remove(condition);
            return null;
        });
    }

    private DataServiceTaskPersistEntity doToEntity(DataServiceWorkDO workDO) {
        DataServiceTaskPersistEntity taskEntity = new DataServiceTaskPersistEntity();
        // Every row is stamped with the current version, which is what the reads above filter on.
        taskEntity.setVersion(VERSION);
        taskEntity.setTaskId(workDO.getId());
        taskEntity.setOnline(workDO.isOnline());
        // The Property is stored as a JSON string. The primary id is left unset here for
        // addOrUpdate to fill in.
        taskEntity.setTaskDetail(JsonUtil.toJsonString(workDO.getDetailProperty()));
        // workDO must carry an APIInfo, since each of these lines dereferences it.
        taskEntity.setCreator(workDO.getApiInfo().getCreator());
        taskEntity.setRequestPath(workDO.getApiInfo().getRequestPath());
        taskEntity.setRequestMethod(workDO.getApiInfo().getRequestMethod());
        taskEntity.setRequestContentType(workDO.getApiInfo().getRequestContentType());
        taskEntity.setDescription(workDO.getApiInfo().getDescription());
        taskEntity.setTimeout(workDO.getApiInfo().getTimeout());
        return taskEntity;
    }
}
