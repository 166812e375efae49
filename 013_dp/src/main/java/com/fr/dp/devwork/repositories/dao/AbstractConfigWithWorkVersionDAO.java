/*
 * Reads and writes work configuration objects kept per work version, in DataDevPersistEntity rows
 * keyed by workId, namespace and version. Reads go through the adaptor's query action and pass
 * each row through the inherited upgrade step before its JSON value is parsed into persistClass().
 * Writes and removals first take a FineLock keyed by the work id and then run a DML action, so
 * put, remove and removeAllVersion on one work are serialized.
 */
package com.fr.dp.devwork.repositories.dao;

import com.fr.collections.api.FineLock;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.BaseDO;
import com.fr.dp.context.SpringContext;
import com.fr.dp.devwork.entities.DataDevPersistEntity;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class AbstractConfigWithWorkVersionDAO<T extends BaseDO> extends AbstractDataDevConfigDAO<T> implements DPConfigWithWorkVersionDAO<T> {

    /**
     * Returns null when no row matches. An upgrade failure here propagates, unlike in the list
     * reads, which log the row and drop it.
     */
    @Override
    public T get(String id, String version) {
        DataDevPersistEntity entity = DPConfigAccessAdaptor.runQueryAction((daoContext) ->
                daoContext.getDAO(DataDevPersistDAO.class).get(id, getNameSpace(), version)
        );
        if (entity != null) {
            upgrade(entity);
            return JsonUtil.parseToObject(entity.getValue(), persistClass());
        }
        return null;
    }

    /**
     * No version restriction is added, so this yields every stored version of one work in this
     * namespace.
     */
    @Override
    public List<T> getList(String id) {
        List<DataDevPersistEntity> entities = DPConfigAccessAdaptor.runQueryAction((daoContext) ->
                daoContext.getDAO(DataDevPersistDAO.class).getList(id, getNameSpace())
        );
        return parseObjects(entities);
    }

    /**
     * getLockKey(entity) resolves to the key of the entity's id, the same key remove and
     * removeAllVersion take, so all three exclude each other for one work.
     */
    @Override
    public boolean put(T entity, String version) {
        FineLock lock = DPLockService.SERVICE.getLock(this.getLockKey(entity));
        try {
            lock.lock();
            return doPut(entity, version);
        } finally {
            lock.unlock();
        }
    }

    protected boolean doPut(T entity, String version) {
        return DPConfigAccessAdaptor.runDMLAction((daoContext) -> {
            DataDevPersistDAO dao = daoContext.getDAO(DataDevPersistDAO.class);
            dao.saveOrUpdate(entity, entity.id(), getNameSpace(), version);
            return true;
        });
    }

    @Override
    public boolean remove(String id, String version) {
        FineLock lock = DPLockService.SERVICE.getLock(getLockKey(id));
        try {
            lock.lock();
            return doRemove(id, version);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Delegates to the parent's doRemove(id), which passes a null version and so deletes every
     * version of the work.
     */
    @Override
    public boolean removeAllVersion(String id) {
        FineLock lock = DPLockService.SERVICE.getLock(getLockKey(id));
        try {
            lock.lock();
            return this.doRemove(id);
        } finally {
            lock.unlock();
        }
    }

    /**
     * With a null or empty version no version condition is added, so this deletes all versions
     * just as removeAllVersion does.
     */
    protected boolean doRemove(String id, String version) {
        return DPConfigAccessAdaptor.runDMLAction((daoContext) -> {
            DataDevPersistDAO dao = daoContext.getDAO(DataDevPersistDAO.class);
            dao.remove(id, getNameSpace(), version);
            return true;
        });
    }

    public List<T> getAllByVersion(String version) {
        List<DataDevPersistEntity> entities = DPConfigAccessAdaptor.runQueryAction((daoContext) ->
                daoContext.getDAO(DataDevPersistDAO.class).getAllByVersion(getNameSpace(), version)
        );
        return parseObjects(entities);
    }


    /**
     * For the published version name, each work is matched at the last published version read from
     * its catalog node. Works a and b last published as 3 and 5 give namespace = ns AND ((workId =
     * a AND version = "3") OR (workId = b AND version = "5")). Any other name matches every listed
     * work at that literal version.
     */
    protected QueryCondition getQueryConditionByWorkVersion(String workVersion, Set<String> workIds) {
        QueryCondition condition = QueryFactory.create();
        if (StringUtils.equals(workVersion, WorkVersion.PUBLISHED.getName())) {
            condition.addRestriction(RestrictionFactory.eq("namespace", getNameSpace()));
            List<Restriction> or = new ArrayList<>();
            for (String workId : workIds) {
                CatalogNodeService catalogNodeService = SpringContext.getBean("dataDevCatalogNodeService", CatalogNodeService.class);
                INode node = catalogNodeService.findNodeById(workId);
                // With no last publish version on the node, String.valueOf yields the text "null",
                // which is then the version compared.
                Integer lastPublishVersion = node.getLastPublishVersion();
                Restriction idRestriction = RestrictionFactory.eq("workId", workId);
                Restriction versionRestriction = RestrictionFactory.eq("version", String.valueOf(lastPublishVersion));
                or.add(RestrictionFactory.and(new Restriction[]{idRestriction, versionRestriction}));
            }
            condition.addRestriction(RestrictionFactory.or(or));
        } else {
            condition.addRestriction(RestrictionFactory.eq("namespace", getNameSpace()))
                    .addRestriction(RestrictionFactory.in("workId", workIds))
                    .addRestriction(RestrictionFactory.eq("version", workVersion));
        }
        return condition;
    }
}
