/*
 * Gives key-value storage over DataServiceCatalogPersistEntity rows, where each row is found by
 * the pair of its "key" and "namespace" fields and holds a JSON value. The catalog and sort DAOs
 * call it from inside DPConfigAccessAdaptor actions. Versioned callers store keys as
 * "#version_id", which getAllWithVersion and removeByVersion match with a "startWith" restriction.
 * Write and remove failures are rethrown as FineDPException. Read failures are logged and turned
 * into null or an empty list.
 */
package com.fr.dp.service.catalog.domain.repository.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.catalog.domain.entity.DataServiceCatalogPersistEntity;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * dao
 */
@DPBean
@DPScope("prototype")
@DPBaseDAO
public class DataServicePersistDAO extends BaseDAO<DataServiceCatalogPersistEntity> {

    public DataServicePersistDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<DataServiceCatalogPersistEntity> getEntityClass() {
        return DataServiceCatalogPersistEntity.class;
    }

    /**
     * Here id is the stored key, not the row id; the row id is a random UUID created only when a
     * new row is inserted.
     */
    public void saveOrUpdate(Object entity, String id, String nameSpace, Class<?> valueClass) {
        try {
            // This lookup logs errors and returns null, so a failed lookup leads to the insert
            // branch.
            DataServiceCatalogPersistEntity persistEntity = this.get(id, nameSpace);
            // On update, the row keeps its UUID and only its JSON value is replaced.
            if (persistEntity != null) {
                persistEntity.setValue(JsonUtil.toJsonString(entity));
            } else {
                persistEntity = new DataServiceCatalogPersistEntity(
                        UUID.randomUUID().toString(),
                        id,
                        JsonUtil.toJsonString(entity),
                        String.class,
                        valueClass,
                        nameSpace
                );
            }

            // Any exception, from serialising or from storing, is wrapped as CONF_PERSIST_ERROR.
            this.addOrUpdate(persistEntity);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
        }
    }

    public DataServiceCatalogPersistEntity get(String id, String nameSpace) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("key", id))
                    .addRestriction(RestrictionFactory.eq("namespace", nameSpace));
            // Returns one row matching both key and namespace; a query error is logged and gives
            // null.
            return this.findOne(queryCondition);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] Get Persist entity error", e);
        }

        return null;
    }

    /**
     * Returns every row in the namespace whatever its version prefix; an error gives an empty
     * list.
     */
    public List<DataServiceCatalogPersistEntity> getAll(String nameSpace) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("namespace", nameSpace));
            return this.find(queryCondition);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] Get Persist entities error", e);
            return Collections.emptyList();
        }
    }

    /**
     * Version "1" gives the prefix "#1_", and the trailing "_" stops it from matching keys of
     * version "10".
     */
    public List<DataServiceCatalogPersistEntity> getAllWithVersion(String nameSpace, String version) {

        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.startWith("key", getVersionPrefix(version)))
                    .addRestriction(RestrictionFactory.eq("namespace", nameSpace));
            return this.find(queryCondition);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] Get Persist entities error", e);
        }

        return Collections.emptyList();
    }

    /**
     * Deletes by exact key and namespace; a key with no row runs the same query.
     */
    public void remove(String id, String nameSpace) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("namespace", nameSpace))
                    .addRestriction(RestrictionFactory.eq("key", id));
            this.remove(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, e);
        }
    }

    /**
     * 通过版本号删除
     *
     * @param version 版本号
     */
    public boolean removeByVersion(String version, String namespace) {
        // Deletes every row in the namespace whose key starts with "#version_"; it returns true on
        // success and throws CONF_REMOVE_ERROR otherwise.
        try {
            QueryCondition condition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.startWith("key", getVersionPrefix(version)))
                    .addRestriction(RestrictionFactory.eq("namespace", namespace));
            this.remove(condition);
            return true;
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, e);
        }

    }

    /**
     * Must match the key format the catalog DAOs build, "#" + version + "_" + id.
     */
    private String getVersionPrefix(String version) {
        return "#" + version + "_";
    }
}
