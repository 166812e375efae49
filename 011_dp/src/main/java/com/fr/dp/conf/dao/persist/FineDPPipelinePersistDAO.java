/*
 * Stores pipeline values as JSON text in rows addressed by a key and a namespace, on top of the
 * inherited base DAO operations. saveOrUpdate looks up a row by key and namespace, then either
 * rewrites its value or builds a new row. The read methods filter by those two columns, by a set
 * of keys, or by a key prefix. Removals delete by exact key or by a prefix derived from a
 * DPVersion. Write and delete failures are rethrown as FineDPException, while read failures are
 * logged and turned into null or an empty list.
 */
package com.fr.dp.conf.dao.persist;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.config.domain.repositories.dao.AbstractDPBaseDAO;
import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.utils.PrefixHelper;
import com.fr.dp.version.DPVersion;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.stable.query.restriction.impl.StartWithRestriction;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Every query below names the columns "key" and "namespace" as strings, so renaming those entity
 * properties needs matching edits in each method here.
 */
@DPBaseDAO
@DPBean
@DPScope("prototype")
public class FineDPPipelinePersistDAO extends AbstractDPBaseDAO<FineDPPipelinePersistEntity> {

    public FineDPPipelinePersistDAO(DAOSession daoSession) {
        super(daoSession);
    }

    @Override
    protected Class<FineDPPipelinePersistEntity> getEntityClass() {
        return FineDPPipelinePersistEntity.class;
    }

    /**
     * Upserts by the pair (id, nameSpace). The entity is serialized with JsonUtil in both
     * branches, but valueClass is only used when a new row is built, so an existing row keeps the
     * value class it was created with.
     */
    public void saveOrUpdate(Object entity, String id, String nameSpace, Class<?> valueClass) {
        try {
            FineDPPipelinePersistEntity persistEntity = findOne(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("key", id))
                    .addRestriction(RestrictionFactory.eq("namespace", nameSpace)));
            // One timestamp serves both fields, so a new row, or an old row with no createTime,
            // ends up with createTime equal to updateTime.
            long current = System.currentTimeMillis();
            if (persistEntity != null) {
                persistEntity.setValue(JsonUtil.toJsonString(entity));
                persistEntity.setUpdateTime(current);
                if (persistEntity.getCreateTime() == null) {
                    persistEntity.setCreateTime(current);
                }
            } else {
                // The first constructor argument is a fresh random UUID, distinct from id. Two
                // calls with the same id and namespace therefore rely on the findOne lookup above
                // to avoid creating a second row.
                persistEntity = new FineDPPipelinePersistEntity(
                        UUID.randomUUID().toString(), id,
                        JsonUtil.toJsonString(entity), valueClass, nameSpace
                );
                persistEntity.setCreateTime(current);
            }
            addOrUpdate(persistEntity);
        } catch (Exception e) {
            // Any exception from the lookup, the JSON conversion or the save surfaces as
            // CONF_PERSIST_ERROR with the original cause attached.
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
        }
    }

    /**
     * Inserts each entity through the inherited add, without setting timestamps or checking for
     * existing rows. rethrowConsumer lets the checked exception from add escape forEach, so the
     * first failure stops the loop after the earlier entities were already passed to add. A null
     * list also ends up as CONF_PERSIST_ERROR.
     */
    public void saveAll(List<FineDPPipelinePersistEntity> persistEntities) {
        try {
            persistEntities.forEach(
                    LambdaWrapper.rethrowConsumer(
                            this::add
                    )
            );
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
        }
    }

    /**
     * Returns null both when no row matches and when the query fails; the error is only logged, so
     * callers cannot tell the two cases apart.
     */
    public FineDPPipelinePersistEntity get(String id, String nameSpace) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("key", id))
                    .addRestriction(RestrictionFactory.eq("namespace", nameSpace));
            return findOne(queryCondition);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] Get Persist entity error", e);
            return null;
        }
    }

    /**
     * Matches rows whose key is in idSet within one namespace; as with get, a failed query yields
     * an empty list rather than an exception.
     */
    public List<FineDPPipelinePersistEntity> getEntities(Set<String> idSet, String nameSpace) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.in("key", idSet))
                    .addRestriction(RestrictionFactory.eq("namespace", nameSpace));
            return find(queryCondition);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] Get Persist entity error", e);
            return Collections.emptyList();
        }
    }

    public List<FineDPPipelinePersistEntity> getAll(String nameSpace) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("namespace", nameSpace));
            return find(queryCondition);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] Get Persist entities error", e);
            return Collections.emptyList();
        }
    }

    /**
     * Prefix match on the key column: with startString "v1_", keys "v1_a" and "v1_b" in the
     * namespace are returned but "v2_a" is not.
     */
    public List<FineDPPipelinePersistEntity> getAll(String nameSpace, String startString) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.startWith("key", startString))
                    .addRestriction(RestrictionFactory.eq("namespace", nameSpace));
            return find(queryCondition);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] Get Persist entities error", e);
            return Collections.emptyList();
        }
    }

    /**
     * 覆写了update逻辑，没改change逻辑
     */
    @Override
    public void update(FineDPPipelinePersistEntity record) throws Exception {
        // Fills a missing createTime before stamping updateTime, so a record saved without one
        // gets both fields set to the same instant, matching what saveOrUpdate does.
        long current = System.currentTimeMillis();
        if (record.getCreateTime() == null) {
            record.setCreateTime(current);
        }
        record.setUpdateTime(current);
        // The timestamps are set before delegating so the base update writes them together with
        // the rest of the record.
        super.update(record);
    }

    /**
     * Deletes the row for one key in one namespace; unlike the read methods, failures are rethrown
     * as CONF_REMOVE_ERROR.
     */
    public void remove(String id, String nameSpace) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("namespace", nameSpace))
                    .addRestriction(RestrictionFactory.eq("key", id));
            remove(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, e);
        }

    }

    /**
     * Deletes every row in the namespace whose key starts with the prefix PrefixHelper derives
     * from dpVersion, so several keys can go in one call.
     */
    public void remove(DPVersion dpVersion, String nameSpace) {
        try {
            // Builds the condition from QueryConditionImpl and the restriction classes directly
            // instead of the factories used elsewhere, expressing the same kind of
            // namespace-equals plus key-prefix filter as getAll(nameSpace, startString).
            QueryCondition queryCondition = new QueryConditionImpl();
            queryCondition.addRestriction(new EqRestriction("namespace", nameSpace));
            queryCondition.addRestriction(new StartWithRestriction("key", PrefixHelper.prefix(dpVersion)));
            remove(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, e);
        }
    }
}
