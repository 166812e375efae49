/*
 * Direct database access for work configuration rows, each holding one JSON value for a workId,
 * namespace and optional version, along with the project version that wrote it and its create and
 * update times. Lookups and deletes build equality conditions on namespace and workId and add a
 * version condition only when one is given, so a call without a version spans every version of the
 * work. Each method wraps any failure in FineDPException with a persist, get or remove error code.
 */
package com.fr.dp.devwork.repositories.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.devwork.entities.DataDevPersistEntity;
import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.VersionManager;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.stable.query.restriction.impl.NeqRestriction;

import java.util.List;
import java.util.UUID;

@DPBean
@DPScope("prototype")
@DPBaseDAO
public class DataDevPersistDAO extends BaseDAO<DataDevPersistEntity> {

    public DataDevPersistDAO(DAOSession daoSession) {
        super(daoSession);
    }

    @Override
    protected Class<DataDevPersistEntity> getEntityClass() {
        return DataDevPersistEntity.class;
    }

    /**
     * Stores the value with a null version, making an unversioned row.
     */
    public void save(Object value, String workId, String namespace) {
        this.save(value, workId, namespace, null);
    }

    /**
     * Builds a new row with a fresh random UUID id, the current project version, the value
     * serialized to JSON and the current time in both timestamps, then adds it. It does not check
     * for an existing row with the same work, namespace and version.
     */
    public void save(Object value, String workId, String namespace, String version) {
        try {
            DataDevPersistEntity dataDevPersistEntity = new DataDevPersistEntity(
                    UUID.randomUUID().toString(),
                    workId,
                    version,
                    VersionManager.CURRENT_VERSION.getVersion(),
                    namespace,
                    JsonUtil.toJsonString(value),
                    System.currentTimeMillis(),
                    System.currentTimeMillis());
            add(dataDevPersistEntity);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
        }
    }

    /**
     * Adds an already built entity as is, for callers that set every column themselves.
     */
    public void save(DataDevPersistEntity dataDevPersistEntity) {
        try {
            add(dataDevPersistEntity);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
        }
    }

    // 此方法只更新value, projectVersion, updateTime
    // 若要修改id, workId, namespace等请调用save方法重新插入.
    public void update(DataDevPersistEntity dataDevPersistEntity, Object newValue) {
        try {
            dataDevPersistEntity.setValue(JsonUtil.toJsonString(newValue));
            // Stamping the current project version here means later reads hand this row to the
            // upgrade handler from the current version, not from the one it was first written
            // under.
            dataDevPersistEntity.setProjectVersion(VersionManager.CURRENT_VERSION.getVersion());
            dataDevPersistEntity.setUpdateTime(System.currentTimeMillis());
            update(dataDevPersistEntity);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
        }
    }

    /**
     * Passes a null version, so the lookup ignores the version column and may update a row of any
     * version of the work.
     */
    public void saveOrUpdate(Object value, String workId, String namespace) {
        this.saveOrUpdate(value, workId, namespace, null);
    }

    /**
     * Updates in place when get finds a row for the same keys, and otherwise inserts. With
     * versions "1" and "2" stored for a work, a call for "2" touches only that row.
     */
    public void saveOrUpdate(Object value, String workId, String namespace, String version) {
        try {
            // 这里没有加锁，可能会重复save
            DataDevPersistEntity entityInDB = get(workId, namespace, version);
            if (entityInDB != null) {
                update(entityInDB, value);
            } else {
                save(value, workId, namespace, version);
            }
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
        }
    }

    public DataDevPersistEntity get(String workId, String namespace) {
        return this.get(workId, namespace, null);
    }

    /**
     * Returns the single row findOne yields. Without a version, the condition matches every
     * version of the work.
     */
    public DataDevPersistEntity get(String workId, String namespace, String version) {
        try {
            QueryCondition queryCondition = new QueryConditionImpl();
            queryCondition.addRestriction(new EqRestriction("namespace", namespace));
            queryCondition.addRestriction(new EqRestriction("workId", workId));
            if (StringUtils.isNotEmpty(version)) {
                queryCondition.addRestriction(new EqRestriction("version", version));
            }
            return findOne(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);
        }
    }

    /**
     * All rows in one namespace, across every work and version.
     */
    public List<DataDevPersistEntity> getAll(String namespace) {
        try {
            QueryConditionImpl queryCondition = new QueryConditionImpl();
            queryCondition.addRestriction(new EqRestriction("namespace", namespace));
            return find(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);
        }
    }

    /**
     * Every version of one work in one namespace.
     */
    public List<DataDevPersistEntity> getList(String workId, String namespace) {
        try {
            QueryCondition queryCondition = new QueryConditionImpl();
            queryCondition.addRestriction(new EqRestriction("namespace", namespace));
            queryCondition.addRestriction(new EqRestriction("workId", workId));
            return find(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);
        }
    }

    public List<DataDevPersistEntity> getAllByVersion(String namespace, String version) {
        try {
            QueryCondition queryCondition = new QueryConditionImpl();
            queryCondition.addRestriction(new EqRestriction("namespace", namespace));
            queryCondition.addRestriction(new EqRestriction("version", version));
            return find(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);
        }
    }

    /**
     * Rows of one version across all namespaces and works.
     */
    public List<DataDevPersistEntity> getAllByVersion(String version) {
        try {
            QueryCondition queryCondition = new QueryConditionImpl();
            queryCondition.addRestriction(new EqRestriction("version", version));
            return find(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);
        }
    }

    public void remove(String id, String namespace) {
        this.remove(id, namespace, null);
    }

    /**
     * Without a version, deletes every version of the work in the namespace; with one, deletes
     * only that version's row.
     */
    public void remove(String workId, String namespace, String version) {
        try {
            QueryCondition queryCondition = new QueryConditionImpl();
            queryCondition.addRestriction(new EqRestriction("namespace", namespace));
            queryCondition.addRestriction(new EqRestriction("workId", workId));
            if (StringUtils.isNotEmpty(version)) {
                queryCondition.addRestriction(new EqRestriction("version", version));
            }
            remove(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, e);
        }
    }

    /**
     * Adds no namespace or version restriction, so it reaches rows of every namespace, work and
     * version.
     */
    public void removeAll() {
        try {
            QueryCondition queryCondition = new QueryConditionImpl();
            queryCondition.addRestriction(new NeqRestriction("id", null));
            remove(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, e);
        }
    }

    /**
     * Passes no condition to find, so it returns rows of every namespace.
     */
    public List<DataDevPersistEntity> getAll() {
        try {
            return find(null);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);
        }
    }
}
