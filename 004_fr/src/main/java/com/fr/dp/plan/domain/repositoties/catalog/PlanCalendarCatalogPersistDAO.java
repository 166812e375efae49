/*
 * Stores plan-calendar catalog records as JSON strings in persistent rows, each found by a key and
 * a namespace. saveOrUpdate serializes a catalog object and either overwrites the value of the
 * existing row for that key and namespace or creates a new row. Reads and removals filter on the
 * same two columns. Errors from the underlying queries are rethrown as FineDPException with a code
 * for each operation.
 */
package com.fr.dp.plan.domain.repositoties.catalog;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.domain.dataobject.catalog.PlanCalendarCatalogDO;
import com.fr.dp.plan.domain.dataobject.catalog.PlanCalendarCatalogPersistEntity;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;
import java.util.UUID;

/**
 * @Description : 计划日历实体类DAO
 */

@DPBean
@DPScope("prototype")
@DPBaseDAO
public class PlanCalendarCatalogPersistDAO extends BaseDAO<PlanCalendarCatalogPersistEntity> {
    public PlanCalendarCatalogPersistDAO(DAOSession session) {
        super(session);
    }

    /**
     * Failures are logged and rethrown as CONF_GET_ERROR, so an error is not mistaken for an
     * empty namespace.
     */
    public List<PlanCalendarCatalogPersistEntity> getAll(String nameSpace) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("namespace", nameSpace));
            return this.find(queryCondition);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] Get Persist entities error", e);
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);
        }
    }

    /**
     * Matches on both key and namespace. Like getAll, failures are rethrown as CONF_GET_ERROR.
     */
    public PlanCalendarCatalogPersistEntity get(String id, String nameSpace) {
        try {
            QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("key", id))
                    .addRestriction(RestrictionFactory.eq("namespace", nameSpace));
            return this.findOne(queryCondition);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] Get Persist entity error", e);
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);

        }
    }

    public void saveOrUpdate(PlanCalendarCatalogDO catalogDO, String id, String nameSpace, Class<?> clazz) {
        try {
            // The upsert is a read followed by a write, both keyed on id and namespace. An
            // existing row keeps its own identifier and only its JSON value is replaced.
            PlanCalendarCatalogPersistEntity persistEntity = this.get(id, nameSpace);
            if (persistEntity != null) {
                persistEntity.setValue(JsonUtil.toJsonString(catalogDO));
            } else {
                // Only a first insert gets a fresh random UUID as its row identifier. The catalog
                // id becomes the row's key and the namespace is stored with it, so later get and
                // remove calls can match it.
                persistEntity = new PlanCalendarCatalogPersistEntity(UUID.randomUUID().toString(),
                        id, JsonUtil.toJsonString(catalogDO), String.class, clazz, nameSpace);
            }
            this.addOrUpdate(persistEntity);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] Save or update Persist entities error", e);
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
        }
    }


    /**
     * Deletes rows that match both key and namespace. Failures are rethrown as CONF_REMOVE_ERROR
     * without being logged here, unlike the other methods.
     */
    public void remove(String id, String nameSpace) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("namespace", nameSpace))
                    .addRestriction(RestrictionFactory.eq("key", id));
            // This resolves to the BaseDAO overload that takes a QueryCondition, not to this
            // two-string method, so it does not recurse.
            this.remove(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, e);
        }
    }

    @Override
    public Class<PlanCalendarCatalogPersistEntity> getEntityClass() {
        return PlanCalendarCatalogPersistEntity.class;
    }
}
