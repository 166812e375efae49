/*
 * Stores key/value configuration rows as PersistEntity records grouped by namespace, with each key
 * kept in its JSON string form. Every lookup or delete JSON-encodes the caller's key before
 * matching. Prefix queries put a double quote in front so that a raw prefix lines up with the
 * quoted stored keys. Each query and write method wraps any failure into a FineDPException with a
 * get, persist or remove error code.
 */
package com.fr.dp.config.domain.repositories.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.utils.PrefixHelper;
import com.fr.dp.version.DPVersion;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.stable.query.restriction.impl.StartWithRestriction;

import java.util.List;
import java.util.UUID;

@DPBean
@DPScope("prototype")
@DPBaseDAO
public class PersistDAO extends BaseDAO<PersistEntity> {

    public PersistDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<PersistEntity> getEntityClass() {
        return PersistEntity.class;
    }

    /**
     * 存储配置，不存在则新建，存在则更新
     *
     * @param value        配置
     * @param key
     * @param namespace
     * @param valueTypeStr 配置类型
     */
    public void saveOrUpdate(Object value, String key, String namespace, Class<?> valueTypeStr) {
        try {
            // Looking the row up first means an update keeps the entity's original id and key and
            // replaces only its JSON value.
            PersistEntity entity = get(key, namespace);
            if (entity != null) {
                entity.setValue(JsonUtil.toJsonString(value));
            } else {
                // A new row gets a random UUID id, the JSON-encoded key and value, String.class
                // next to the caller's value type, and the current time.
                entity = new PersistEntity(UUID.randomUUID().toString(), JsonUtil.toJsonString(key), JsonUtil.toJsonString(value), String.class, valueTypeStr, namespace, System.currentTimeMillis());
            }
            // The update is done as a delete followed by an insert. Removing every row with this
            // key and namespace first means the add below leaves a single row for the key, even if
            // duplicates existed before.
            remove(key, namespace);
            add(entity);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
        }
    }

    public PersistEntity get(String key, String namespace) {
        try {
            QueryCondition queryCondition = new QueryConditionImpl();
            // The key is matched in its JSON-encoded form, the same form saveOrUpdate writes, so
            // callers pass the raw key.
            queryCondition.addRestriction(new EqRestriction("key", JsonUtil.toJsonString(key)));
            queryCondition.addRestriction(new EqRestriction("namespace", namespace));
            // A null result means no row matched; BackupDAO.get takes that as the cue to create
            // its default entry.
            return findOne(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);
        }
    }

    public List<PersistEntity> getAll(String namespace) {
        try {
            QueryConditionImpl queryCondition = new QueryConditionImpl();
            // Only the namespace is restricted, so every key stored under it is returned.
            queryCondition.addRestriction(new EqRestriction("namespace", namespace));
            return this.find(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);

        }
    }

    public List<PersistEntity> getAll(String namespace, String keyStartWith) {
        try {
            QueryCondition queryCondition = new QueryConditionImpl();
            // Stored keys begin with the opening quote of their JSON string, so the quote is added
            // in front. For keyStartWith abc, the rule becomes key starts with a double quote
            // followed by abc, which the stored key for abc1 satisfies.
            queryCondition.addRestriction(new StartWithRestriction("key", "\"" + keyStartWith));
            queryCondition.addRestriction(new EqRestriction("namespace", namespace));
            return this.find(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);
        }
    }

    /**
     * 删除key指定的配置
     * @param key
     * @param namespace
     */
    public void remove(String key, String namespace) {
        try {
            QueryCondition queryCondition = new QueryConditionImpl();
            queryCondition.addRestriction(new EqRestriction("key", JsonUtil.toJsonString(key)));
            queryCondition.addRestriction(new EqRestriction("namespace", namespace));
            // Calls the inherited condition-based remove, so every row matching both the key and
            // the namespace is deleted.
            this.remove(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, e);
        }
    }

    /**
     * 删除以某版本号开头的key对应的配置
     *
     * @param version
     * @param namespace
     */
    public void remove(DPVersion version, String namespace) {
        try {
            QueryCondition queryCondition = new QueryConditionImpl();
            // Applies the same leading-quote rule to the prefix that PrefixHelper builds from the
            // version. Every key in the namespace that begins with it is deleted.
            queryCondition.addRestriction(new StartWithRestriction("key", "\"" + PrefixHelper.prefix(version)));
            queryCondition.addRestriction(new EqRestriction("namespace", namespace));
            this.remove(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, e);
        }
    }

}
