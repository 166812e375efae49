/*
 * Reads and writes pipeline execution-progress records through PipelineExecuteRecordDAO. A type
 * column tells task-level records (PIPELINE_TASK) from table-level ones (PIPELINE_TABLE). Table
 * records are matched by task id and the table's full name; getPipelineTableById first turns a
 * source table id into that name through PipelineSourceTableDAO. Single-record lookups return the
 * first row or null, and list lookups return an empty list when nothing matches.
 */
package com.fr.dp.service;

import com.fr.dp.conf.dao.PipelineExecuteRecordDAO;
import com.fr.dp.conf.dao.PipelineSourceTableDAO;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * @Description: 执行进度相关
 **/
@Service
public class PipelineExecuteRecordService {

    /**
     * Injected by Spring; this DAO serves every query and write on execution records in this
     * class.
     */
    @Autowired
    private PipelineExecuteRecordDAO recordDAO;

    @Autowired
    private PipelineSourceTableDAO sourceTableDAO;

    public List<PipelineExecuteRecordEntity> getAll() {
        // An empty condition has no restrictions, so task and table records alike are returned.
        return recordDAO.get(QueryFactory.create());
    }

    public List<PipelineExecuteRecordEntity> getAllPipelineTasks() {
        QueryCondition queryCondition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("type", PipelineExecuteRecordEntity.ExecuteMonitorType.PIPELINE_TASK));
        return recordDAO.get(queryCondition);
    }

    public PipelineExecuteRecordEntity getEntityById(String id) {
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("id", id));
        List<PipelineExecuteRecordEntity> entities = recordDAO.get(queryCondition);
        // If several rows match, the first one the DAO returns wins; no ordering is applied.
        return entities.isEmpty() ? null : entities.get(0);
    }

    public PipelineExecuteRecordEntity getPipelineTask(String taskId) {
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("taskId", taskId))
                .addRestriction(RestrictionFactory.eq("type", PipelineExecuteRecordEntity.ExecuteMonitorType.PIPELINE_TASK));
        List<PipelineExecuteRecordEntity> entities = recordDAO.get(queryCondition);
        return entities.isEmpty() ? null : entities.get(0);
    }

    public List<PipelineExecuteRecordEntity> getPipelineTasks(Set<String> taskIds) {
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.in("taskId", taskIds))
                .addRestriction(RestrictionFactory.eq("type", PipelineExecuteRecordEntity.ExecuteMonitorType.PIPELINE_TASK));
        List<PipelineExecuteRecordEntity> entities = recordDAO.get(queryCondition);
        // An empty result is swapped for Collections.emptyList(), which is immutable, so callers
        // must not add to a result that came back empty.
        return entities.isEmpty() ? Collections.emptyList() : entities;
    }

    public List<PipelineExecuteRecordEntity> getPipelineTables(String taskId) {
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("taskId", taskId))
                .addRestriction(RestrictionFactory.eq("type", PipelineExecuteRecordEntity.ExecuteMonitorType.PIPELINE_TABLE));
        List<PipelineExecuteRecordEntity> entities = recordDAO.get(queryCondition);
        return entities.isEmpty() ? Collections.emptyList() : entities;
    }

    /**
     * Same query as the overload above, but it runs in the given DAOContext, so the read uses the
     * caller's context.
     */
    public List<PipelineExecuteRecordEntity> getPipelineTables(String taskId, DAOContext daoContext) {
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("taskId", taskId))
                .addRestriction(RestrictionFactory.eq("type", PipelineExecuteRecordEntity.ExecuteMonitorType.PIPELINE_TABLE));
        List<PipelineExecuteRecordEntity> entities = recordDAO.get(queryCondition, daoContext);
        return entities.isEmpty() ? Collections.emptyList() : entities;
    }

    public PipelineExecuteRecordEntity getPipelineTable(String taskId, String tableFullName) {
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("taskId", taskId))
                .addRestriction(RestrictionFactory.eq("tableFullName", tableFullName))
                .addRestriction(RestrictionFactory.eq("type", PipelineExecuteRecordEntity.ExecuteMonitorType.PIPELINE_TABLE));
        List<PipelineExecuteRecordEntity> entities = recordDAO.get(queryCondition);
        return entities.isEmpty() ? null : entities.get(0);
    }

    public PipelineExecuteRecordEntity getPipelineTableById(String taskId, String sourceTableId) {
        // The id must name a stored source table, because the lookup result is dereferenced with
        // no null check. Its full name then becomes the key for getPipelineTable.
        PipelineSourceTableEntity pipelineSourceTableEntity = sourceTableDAO.get(sourceTableId);
        return getPipelineTable(taskId, pipelineSourceTableEntity.transformToDBTable().getFullName());
    }

    /**
     * Passes any caller-built condition straight to the DAO, with no type filter added.
     */
    public List<PipelineExecuteRecordEntity> query(QueryCondition queryCondition) {
        return recordDAO.get(queryCondition);
    }

    public void saveOrUpdate(PipelineExecuteRecordEntity entity) {
        recordDAO.saveOrUpdate(entity);
    }

    public void delete(String id) {
        // Deletes by primary key through the column-name overload.
        delete(id, "id");
    }

    /**
     * columnName is used as the restricted field as given. Example: delete("t1", "taskId") removes
     * every record of task t1, task-level and table-level alike.
     */
    public void delete(String id, String columnName) {
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq(columnName, id));
        recordDAO.delete(queryCondition);
    }
}
