/*
 * Stores trigger execution records per task and answers which record last finished or last
 * succeeded for one task or a set of tasks. Reads build a QueryCondition and pass it to
 * getByCondition, which runs a DAO find through DPConfigAccessAdaptor.runQueryAction and turns
 * each persist entity into a WorkExecRecordTriggerEntity. Writes run inside
 * DPConfigAccessAdaptor.runDMLAction with a WorkExecRecordTriggerBaseDAO taken from the DAO
 * context. Single-task lookups keep the record with the largest lastModifiedTime, and batch
 * lookups reduce the rows to one record per task in getLatest.
 */
package com.fr.dp.devwork.instance.domain.repositories;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordTriggerPersistEntity;
import com.fr.dp.devwork.instance.domain.entities.WorkExecRecordTriggerEntity;
import com.fr.dp.devwork.instance.domain.repositories.dao.WorkExecRecordTriggerBaseDAO;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

@Repository
public class WorkExecRecordTriggerRepositoryImpl implements WorkExecRecordTriggerRepository {

    @Override
    public WorkExecRecordTriggerEntity getLastFinishRecord(String taskId) {
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.eq("taskId", taskId));
        // A record counts as finished only when its status is SUCCESS, INTERRUPT or ERROR; records
        // in any other status are left out of the query.
        condition.addRestriction(RestrictionFactory.in("taskStatus", new HashSet<>(Arrays.asList(
                ExecuteTaskStatus.SUCCESS, 
                ExecuteTaskStatus.INTERRUPT, 
                ExecuteTaskStatus.ERROR
        ))));
        List<WorkExecRecordTriggerEntity> entities = getByCondition(condition);
        // Picks the record with the largest lastModifiedTime: with finished records at 100 and
        // 250, the one at 250 is returned. Returns null when the task has no finished record.
        return entities.stream().max(Comparator.comparingLong(WorkExecRecordTriggerEntity::getLastModifiedTime)).orElse(null);
    }

    @Override
    public List<WorkExecRecordTriggerEntity> batchGetLastFinishRecords(Set<String> taskIds) {
        QueryCondition condition = QueryFactory.create();
        // Restricts to all requested tasks at once, so one query serves the whole set; getLatest
        // then splits the rows back by task.
        condition.addRestriction(RestrictionFactory.in("taskId", taskIds));
        condition.addRestriction(RestrictionFactory.in("taskStatus", new HashSet<>(Arrays.asList(
                ExecuteTaskStatus.SUCCESS,
                ExecuteTaskStatus.INTERRUPT,
                ExecuteTaskStatus.ERROR
        ))));
        List<WorkExecRecordTriggerEntity> entities = getByCondition(condition);
        return getLatest(entities);
    }

    /**
     * Groups the rows by taskId and keeps one entity per task. A task with no matching rows is
     * absent from the result, and the list order follows the map's values, not the input order.
     */
    private List<WorkExecRecordTriggerEntity> getLatest(List<WorkExecRecordTriggerEntity> entities) {
        return new ArrayList<>(entities
                .stream()
                .collect(Collectors.toMap(WorkExecRecordTriggerEntity::getTaskId, Function.identity(), (oldValue, newValue) -> {
                    // Keeps the old value only when it is strictly newer, so on equal times the
                    // later row in the stream wins: rows at 300 and 300 keep the second one.
                    return oldValue.getLastModifiedTime() > newValue.getLastModifiedTime() ? oldValue : newValue;
                }))
                .values());
    }

    @Override
    public WorkExecRecordTriggerEntity getLastSuccessRecord(String taskId) {
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.eq("taskId", taskId));
        condition.addRestriction(RestrictionFactory.eq("taskStatus", ExecuteTaskStatus.SUCCESS));
        List<WorkExecRecordTriggerEntity> entities = getByCondition(condition);
        // Same reduction as getLastFinishRecord, but only SUCCESS rows are candidates, so a later
        // ERROR or INTERRUPT run does not hide an earlier success.
        return entities.stream().max(Comparator.comparingLong(WorkExecRecordTriggerEntity::getLastModifiedTime)).orElse(null);
    }

    @Override
    public List<WorkExecRecordTriggerEntity> batchGetLastSuccessRecords(Set<String> taskIds) {
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.in("taskId", taskIds));
        condition.addRestriction(RestrictionFactory.eq("taskStatus", ExecuteTaskStatus.SUCCESS));
        List<WorkExecRecordTriggerEntity> entities = getByCondition(condition);
        return getLatest(entities);
    }

    @Override
    public void updateTriggerList(Set<String> ids, String taskGroupId) {
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.in("id", ids));
        // Records are loaded by their own id, not by task id; ids that match no row are skipped.
        List<WorkExecRecordTriggerEntity> entities = getByCondition(condition);
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            WorkExecRecordTriggerBaseDAO dao = daoContext.getDAO(WorkExecRecordTriggerBaseDAO.class);
            for (WorkExecRecordTriggerEntity entity : entities) {
                // Appends the group id to the entity's list and writes the whole entity back, so
                // each update carries every field of the loaded record. All updates share a single
                // runDMLAction call.
                entity.getTaskGroupIdList().add(taskGroupId);
                dao.update(entity.toWorkExecRecordTriggerPersistEntity());
            }
            return null;
        });
    }

    private List<WorkExecRecordTriggerEntity> getByCondition(QueryCondition condition) {
        List<WorkExecRecordTriggerPersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(
                daoContext -> daoContext.getDAO(WorkExecRecordTriggerBaseDAO.class).find(condition)
        );
        // Converts at this boundary so callers only ever see domain entities, never persist
        // entities.
        return entities.stream().map(WorkExecRecordTriggerEntity::of).collect(Collectors.toList());
    }

    @Override
    public void addRecord(WorkExecRecordTriggerEntity entity) {
        // Removes every record of the task before adding, so afterwards the task holds only the
        // new record. The delete must come first: reversed, it would remove the record just added,
        // because both match the same taskId.
        deleteRecord(entity.getTaskId());
        doAddRecord(entity);
    }

    private void deleteRecord(String taskId) {
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.eq("taskId", taskId));
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(WorkExecRecordTriggerBaseDAO.class).remove(condition);
            return null;
        });
    }

    private void doAddRecord(WorkExecRecordTriggerEntity entity) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(WorkExecRecordTriggerBaseDAO.class).add(entity.toWorkExecRecordTriggerPersistEntity());
            return null;
        });
    }
}
