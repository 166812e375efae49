/*
 * Reads and writes the links between data-service APIs and apps. Lookups on the mapping entity
 * alone, and all writes, go through DPConfigAccessAdaptor, which supplies the context that
 * ApiAppMappingBaseDAO is fetched from. The two join queries run HQL in a session that hqlQuery
 * opens and closes. Rows are turned into ApiAppMappingDO before they are returned. addOrUpdate
 * treats the (appId, apiId) pair as the key. If a row exists for the pair, it is updated under its
 * existing id; otherwise a row is inserted with a new UUID.
 */
package com.fr.dp.service.mapping.domain.repository.dao;

import com.fr.decision.db.DecisionDBEnv;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.mapping.domain.dataobject.ApiAppMappingDO;
import com.fr.dp.service.mapping.domain.entity.ApiAppMappingPersistEntity;
import com.fr.dp.service.work.domain.dataobject.DataServiceWorkDO;
import com.fr.dp.service.work.domain.repository.entity.DataServiceTaskPersistEntity;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.VersionManager;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.org.hibernate.Query;
import com.fr.third.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

@Repository
public class ApiAppMappingDAO {

    /**
     * A condition with no restriction matches every mapping row, so this returns the whole table.
     */
    public List<ApiAppMappingDO> getAll() {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            List<ApiAppMappingPersistEntity> persistEntities = daoContext
                    .getDAO(ApiAppMappingBaseDAO.class)
                    .find(new QueryConditionImpl());
            return persistEntities.stream().map(ApiAppMappingDO::of).collect(Collectors.toList());
        });
    }

    public List<Pair<ApiAppMappingDO, DataServiceWorkDO>> getApiListByAppId(String appId) {
        List<Pair<ApiAppMappingDO, DataServiceWorkDO>> apis = new ArrayList<>();
        // appId is bound as a named parameter, but the current version string is formatted into
        // the query text. Only rows whose task has the running version are returned.
        String hql = String.format("from ApiAppMappingPersistEntity a left join DataServiceTaskPersistEntity b\n" +
                "on a.apiId = b.taskId where a.appId = :appId and b.version='%s'", VersionManager.CURRENT_VERSION.getVersion());
        // Because there is no select clause, each result row is an Object[] holding both entities
        // in from-clause order. The casts below depend on that order: index 0 is the mapping and
        // index 1 is the task.
        List<Object[]> objects = (List<Object[]>) hqlQuery(hql, Collections.singletonMap("appId", appId));
        for (Object[] object : objects) {
            ApiAppMappingDO mappingDO = ApiAppMappingDO.of((ApiAppMappingPersistEntity) object[0]);
            DataServiceWorkDO workDO = DataServiceWorkDO.of((DataServiceTaskPersistEntity) object[1]);
            apis.add(Pair.of(mappingDO, workDO));
        }
        return apis;
    }

    public List<String> getAppListByApiId(String apiId) {
        // Only the app entity's appId column is selected, so each row is a plain String and the
        // unchecked cast to List<String> holds.
        String hql = "select b.appId from ApiAppMappingPersistEntity a left join DataServiceAppPersistEntity b\n" +
                "on a.appId = b.appId where a.apiId = :apiId";
        return (List<String>) hqlQuery(hql, Collections.singletonMap("apiId", apiId));
    }

    /**
     * Works like getAll but restricted to one apiId. It returns every app binding of that API,
     * through the DAO rather than HQL.
     */
    public List<ApiAppMappingDO> getAppMappingDatailList(String apiId) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            QueryCondition condition = new QueryConditionImpl();
            condition.addRestriction(new EqRestriction("apiId", apiId));
            List<ApiAppMappingPersistEntity> persistEntities = daoContext
                    .getDAO(ApiAppMappingBaseDAO.class)
                    .find(condition);
            return persistEntities.stream().map(ApiAppMappingDO::of).collect(Collectors.toList());
        });
    }

    /**
     * Opens its own session and always closes it. Any failure is logged and thrown to the caller,
     * so an error is not mistaken for no rows.
     */
    private List<?> hqlQuery(String hql, Map<String, Object> params) {
        // The session starts as null so that finally can tell whether openSession failed before
        // there was anything to close.
        DBSession dbSession = null;
        try {
            dbSession = DecisionDBEnv.getDBContext().openSession();
            Query query = dbSession.createHibernateQuery(hql);
            for (Map.Entry<String, Object> param : params.entrySet()) {
                query.setParameter(param.getKey(), param.getValue());
            }
            // list() loads all rows before finally closes the session, so callers never read from
            // a closed session.
            return query.list();
        } catch (Exception e) {
            DPLogger.getLogger().error("Execute hql query error", e);
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
        } finally {
            if (dbSession != null && dbSession.isOpen()) {
                dbSession.closeSession();
            }
        }
    }

    public void addOrUpdate(ApiAppMappingDO mappingDO) {
        try{
            // Both restrictions must match, so the lookup finds the row for this exact app and API
            // pair.
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("appId", mappingDO.getAppId()))
                    .addRestriction(RestrictionFactory.eq("apiId", mappingDO.getApiId()));
            ApiAppMappingPersistEntity existEntity = DPConfigAccessAdaptor.runQueryAction(daoContext -> {
                return daoContext.getDAO(ApiAppMappingBaseDAO.class).findOne(queryCondition);
            });
            // The rate limit is stored as a JSON string, and a null rate limit stays null rather
            // than becoming a JSON literal.
            ApiAppMappingPersistEntity persistEntity = new ApiAppMappingPersistEntity(
                    mappingDO.getApiId(),
                    mappingDO.getAppId(),
                    mappingDO.getExpireTime(),
                    mappingDO.getRateLimit() == null ? null : JsonUtil.toJsonString(mappingDO.getRateLimit()));
            if (existEntity != null) {
                // Reusing the found row's id makes update overwrite that row instead of creating a
                // second row for the same pair.
                persistEntity.setId(existEntity.getId());
                DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                    daoContext.getDAO(ApiAppMappingBaseDAO.class).update(persistEntity);
                    return null;
                });
            } else {
                persistEntity.setId(UUID.randomUUID().toString());
                DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                    daoContext.getDAO(ApiAppMappingBaseDAO.class).add(persistEntity);
                    return null;
                });
            }
        } catch(Exception e) {
            // Any failure, including one from the lookup or from JSON serialization, is rethrown
            // as CONF_PERSIST_ERROR.
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
        }
    }

    public void delete(String appId, String apiId) {
        // A condition with no restriction would match every row, as getAll shows. This guard stops
        // the method from clearing the whole table when both ids are empty; it logs and does
        // nothing.
        if (StringUtils.isEmpty(apiId) && StringUtils.isEmpty(appId)) {
            DPLogger.getLogger().error("Delete mapping error, appId and apiId should have at least one non-empty value");
            return;
        }
        // Each non-empty id adds a restriction. For example, appId "a1" with an empty apiId
        // removes all of a1's bindings, and giving both ids removes just that one pair.
        QueryCondition condition = QueryFactory.create();
        if (StringUtils.isNotEmpty(appId)) {
            condition.addRestriction(RestrictionFactory.eq("appId", appId));
        }
        if (StringUtils.isNotEmpty(apiId)) {
            condition.addRestriction(RestrictionFactory.eq("apiId", apiId));
        }
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(ApiAppMappingBaseDAO.class).remove(condition);
            return null;
        });
    }
}
