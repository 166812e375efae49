/*
 * Persists pipeline save points keyed by task id, save-point type and an optional table id, on top
 * of the generic base DAO. The base DAO learns its entity class through getEntityClass.
 * doSaveOrUpdate is an upsert: it looks for a stored row with the same key, then either refreshes
 * that row's value and update time or inserts the incoming entity with a new random id. Every
 * lookup and delete builds a QueryCondition from equality restrictions on the fields "taskId",
 * "type" and "tableId". Every method logs a failure and then rethrows the original exception.
 */
package com.fr.dp.savepoint.domain.repoositories.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.config.domain.repositories.dao.AbstractDPBaseDAO;
import com.fr.dp.log.DPLogger;
import com.fr.dp.savepoint.application.valueobject.SavePointType;
import com.fr.dp.savepoint.domain.repoositories.entity.PipelineSavePointEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.util.List;
import java.util.UUID;

@DPBean
@DPScope("prototype")
@DPBaseDAO
public class PipelineSavePointBaseDAO extends AbstractDPBaseDAO<PipelineSavePointEntity> {


    /**
     * The session goes to the base DAO, whose find, findOne, add, update and remove run every
     * query below.
     */
    public PipelineSavePointBaseDAO(DAOSession daoSession) {
        super(daoSession);
    }

    /**
     * Tells the generic base which entity type its queries and writes work on.
     */
    @Override
    protected Class<PipelineSavePointEntity> getEntityClass() {
        return PipelineSavePointEntity.class;
    }

    /**
     * Adds nothing to doSaveOrUpdate, which is public as well, so callers may use either.
     */
    public void saveOrUpdate(PipelineSavePointEntity pipelineSavePointEntity) {
        doSaveOrUpdate(pipelineSavePointEntity);
    }

    public void doSaveOrUpdate(PipelineSavePointEntity pipelineSavePointEntity) {
        try {
            // A save point's key is task id, type and an optional table id; the value is not part
            // of the key.
            String taskId = pipelineSavePointEntity.getTaskId();
            String tableId = pipelineSavePointEntity.getTableId();
            SavePointType type = pipelineSavePointEntity.getType();
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("taskId", taskId))
                    .addRestriction(RestrictionFactory.eq("type", type));
            // With no tableId the lookup matches only rows of that task and type that have no
            // tableId either.
            if (tableId != null) {
                queryCondition.addRestriction(RestrictionFactory.eq("tableId", tableId));
            }
            // With a table id, findOne fetches the row and expects at most one match for that
            // task, type and table. Without one, the query is not narrowed by table, so every row
            // of the task and type is loaded and the first with a null tableId is picked in
            // memory. Example: stored rows (t1, A, tb1) and (t1, A, null) with incoming (t1, A,
            // null) select the second.
            PipelineSavePointEntity savePointEntity = tableId != null ? findOne(queryCondition)
                    : find(queryCondition).stream().filter(e -> e.getTableId() == null).findFirst().orElse(null);
            if (savePointEntity != null) {
                // On a match only value and updateTime are copied. The incoming entity's other
                // fields, its id included, are dropped, and the stored createTime stays.
                savePointEntity.setValue(pipelineSavePointEntity.getValue());
                savePointEntity.setUpdateTime(System.currentTimeMillis());
                update(savePointEntity);
            } else {
                // On insert the caller's own entity is stored after it gets a random UUID id and
                // the current time as createTime, so the caller sees the new id afterwards. Its
                // updateTime is left as the caller set it.
                pipelineSavePointEntity.setId(UUID.randomUUID().toString());
                pipelineSavePointEntity.setCreateTime(System.currentTimeMillis());
                add(pipelineSavePointEntity);
            }
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] pipelineSavePointEntity error", e);
            // rethrow throws the original exception unchanged, checked ones included, after the
            // log line.
            ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Returns save points of the task across all types and tables.
     */
    public List<PipelineSavePointEntity> getByTaskId(String taskId) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("taskId", taskId));
            return find(queryCondition);

        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] pipelineSavePointEntity error", e);
            ExceptionUtils.rethrow(e);
        }
        // Not reached at runtime: rethrow always throws, but the compiler still needs a return
        // statement.
        return null;
    }

    public List<PipelineSavePointEntity> getByTaskIdAndType(String taskId, SavePointType type) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("taskId", taskId))
                    .addRestriction(RestrictionFactory.eq("type", type));
            return find(queryCondition);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] pipelineSavePointEntity error", e);
            ExceptionUtils.rethrow(e);
        }
        return null;
    }

    /**
     * Unlike the upsert, the tableId restriction is always added here, even when tableId is null.
     */
    public PipelineSavePointEntity getByTaskIdAndTableIdAndType(String taskId, String tableId, SavePointType type) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("taskId", taskId))
                    .addRestriction(RestrictionFactory.eq("type", type))
                    .addRestriction(RestrictionFactory.eq("tableId", tableId));
            return findOne(queryCondition);

        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] pipelineSavePointEntity error", e);
            ExceptionUtils.rethrow(e);
        }
        return null;
    }

    /**
     * Removes every save point of the task, whatever its type or table.
     */
    public void deleteByTaskId(String taskId) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("taskId", taskId));
            remove(queryCondition);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] delete pipelineSavePointEntity error", e);
            ExceptionUtils.rethrow(e);
        }
    }

    public void deleteByTaskIdAndType(String taskId, SavePointType type) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("taskId", taskId))
                    .addRestriction(RestrictionFactory.eq("type", type));
            remove(queryCondition);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] delete pipelineSavePointEntity error", e);
            ExceptionUtils.rethrow(e);
        }
    }

    /**
     * This overload has no type restriction, so it removes the task's rows for that table across
     * every type.
     */
    public void deleteByTaskIdAndTableIdAndType(String taskId, String tableEntityId) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("taskId", taskId))
                    .addRestriction(RestrictionFactory.eq("tableId", tableEntityId));
            remove(queryCondition);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] delete pipelineSavePointEntity error", e);
            ExceptionUtils.rethrow(e);
        }
    }

    /**
     * The narrowest delete: it removes only rows that match task, type and table together.
     */
    public void deleteByTaskIdAndTableIdAndType(String taskId, String tableEntityId, SavePointType type) {
        try {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("taskId", taskId))
                    .addRestriction(RestrictionFactory.eq("type", type))
                    .addRestriction(RestrictionFactory.eq("tableId", tableEntityId));
            remove(queryCondition);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] delete pipelineSavePointEntity error", e);
            ExceptionUtils.rethrow(e);
        }
    }
}
