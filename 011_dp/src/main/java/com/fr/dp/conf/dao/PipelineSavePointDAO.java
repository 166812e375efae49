/*
 * Reads and deletes pipeline save points by task, type and table through PipelineSavePointBaseDAO,
 * which it takes from the DAOContext of each DPConfigAccessAdaptor action. Every instance method
 * opens its own query or DML action. The static deleteByTaskId and
 * deleteSavePointByTaskIdAndTableIds accept a caller's context instead, so they can join a larger
 * DML action alongside other DAOs. Lookups by task, by task and type, and by task, table and type
 * pass straight to the base DAO, while one query is built here with explicit restrictions.
 */
package com.fr.dp.conf.dao;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DPDAO;
import com.fr.dp.savepoint.application.valueobject.SavePointType;
import com.fr.dp.savepoint.domain.repoositories.dao.PipelineSavePointBaseDAO;
import com.fr.dp.savepoint.domain.repoositories.entity.PipelineSavePointEntity;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;

@Repository
public class PipelineSavePointDAO implements DPDAO {

    /**
     * Runs the base DAO's saveOrUpdate in a DML action and returns nothing to the caller.
     */
    public void saveOrUpdate(PipelineSavePointEntity task2SavePointEntity) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            PipelineSavePointBaseDAO dao = daoContext.getDAO(PipelineSavePointBaseDAO.class);
            dao.saveOrUpdate(task2SavePointEntity);
            return null;
        });
    }

    public List<PipelineSavePointEntity> getByTaskId(String taskId) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            PipelineSavePointBaseDAO dao = daoContext.getDAO(PipelineSavePointBaseDAO.class);
            return dao.getByTaskId(taskId);
        });
    }

    /**
     * Builds one condition with two restrictions: taskId equal to the given id and type not equal
     * to TARGET_KAFKA, so every other save point type for the task is returned.
     */
    public List<PipelineSavePointEntity> getTaskAndSourceTableSavePoints(String taskId) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            PipelineSavePointBaseDAO dao = daoContext.getDAO(PipelineSavePointBaseDAO.class);

            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("taskId", taskId))
                    .addRestriction(RestrictionFactory.neq("type", SavePointType.TARGET_KAFKA));

            return dao.find(queryCondition);
        });
    }

    public List<PipelineSavePointEntity> getByTaskIdAndType(String taskId, SavePointType type) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            PipelineSavePointBaseDAO dao = daoContext.getDAO(PipelineSavePointBaseDAO.class);
            return dao.getByTaskIdAndType(taskId, type);
        });
    }

    /**
     * Returns whatever single entity the base DAO finds for the three-part lookup, unchanged.
     */
    public PipelineSavePointEntity getByTaskIdAndTableIdAndType(String taskId, String tableId, SavePointType type) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            PipelineSavePointBaseDAO dao = daoContext.getDAO(PipelineSavePointBaseDAO.class);
            return dao.getByTaskIdAndTableIdAndType(taskId, tableId, type);
        });
    }

    /**
     * Wraps the static context overload in its own DML action so both delete paths share one body.
     */
    public void deleteByTaskId(String taskId){
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            deleteByTaskId(taskId, daoContext);
            return null;
        });
    }

    public static void deleteByTaskId(String taskId, DAOContext daoContext){
        daoContext.getDAO(PipelineSavePointBaseDAO.class).deleteByTaskId(taskId);
    }

    public void deleteByTaskIdAndType(String taskId, SavePointType type){
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            PipelineSavePointBaseDAO dao = daoContext.getDAO(PipelineSavePointBaseDAO.class);
            dao.deleteByTaskIdAndType(taskId, type);
            return null;
        });
    }

    public void deleteByTaskIdAndTableIds(String taskId, List<String> tableIds) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            deleteSavePointByTaskIdAndTableIds(taskId, tableIds, daoContext);
            return null;
        });
    }

    /**
     * Calls the two-argument base delete, which is given no type, once per table id; all calls
     * share the caller's context, and an empty list issues no deletes.
     */
    public static void deleteSavePointByTaskIdAndTableIds(String taskId, List<String> tableEntityIds, DAOContext daoContext) {
        PipelineSavePointBaseDAO dao = daoContext.getDAO(PipelineSavePointBaseDAO.class);
        for (String tableEntityId : tableEntityIds) {
            dao.deleteByTaskIdAndTableIdAndType(taskId, tableEntityId);
        }
    }

    /**
     * Unlike deleteSavePointByTaskIdAndTableIds, this passes the type to each per-table call, and
     * one DML action covers the whole list.
     */
    public void deleteByTaskIdAndTableIdAndType(String taskId, List<String> tableIds, SavePointType type){
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            PipelineSavePointBaseDAO dao = daoContext.getDAO(PipelineSavePointBaseDAO.class);
            for(String tableId : tableIds){
                dao.deleteByTaskIdAndTableIdAndType(taskId, tableId, type);
            }
            return null;
        });
    }
}
