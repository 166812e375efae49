/*
 * Persists and reads pipeline savepoints, each stored as a JSON string in a savepoint entity keyed
 * by task id, savepoint type and an optional table id. Every write builds one entity through
 * getSavePointEntity and passes it to saveOrUpdate, either on the injected DAO or on a DAO taken
 * from a caller-supplied DAOContext. Typed reads load entities and deserialize them into the
 * requested SavePoint class. Task-level rows give a single object, and table-level rows are keyed
 * by the DBTable of the matching source or target table entity. getTaskAndSourceTableSavePoints
 * instead returns untyped JSONObjects for the task and for each given source table.
 */
package com.fr.dp.savepoint.domain.repoositories;

import com.fr.dp.conf.dao.PipelineSavePointDAO;
import com.fr.dp.conf.dao.PipelineTaskWholeDAO;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.savepoint.application.valueobject.SavePointType;
import com.fr.dp.savepoint.domain.dataobject.SavePoint;
import com.fr.dp.savepoint.domain.repoositories.dao.PipelineSavePointBaseDAO;
import com.fr.dp.savepoint.domain.repoositories.dto.SavePointInfo;
import com.fr.dp.savepoint.domain.repoositories.entity.PipelineSavePointEntity;
import com.fr.dp.savepoint.exception.PipelineSavePointErrorCode;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.json.JSONObject;
import com.fr.stable.db.dao.DAOContext;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

@Service
public class PipelineSavePointServiceImpl implements PipelineSavePointService {

    /**
     * Default DAO for the overloads without a DAOContext; the DAOContext overloads use the
     * PipelineSavePointBaseDAO that the context provides.
     */
    @Autowired
    private PipelineSavePointDAO pipelineSavePointDAO;

    /**
     * Used only by the table-level branch of getSavePoint, to turn stored table ids back into
     * DBTable keys.
     */
    @Autowired
    private PipelineTaskWholeDAO pipelineTaskWholeDAO;

    @Override
    public void save(String taskId, SavePointType type, SavePoint savePoint) {
        // A null table name makes getSavePointEntity leave the table id null, which marks the row
        // as task-level.
        save(taskId, null, type, savePoint);
    }

    @Override
    public void save(String taskId, String tableFullName, SavePointType type, SavePoint savePoint) {
        // saveOrUpdate receives a freshly built entity, so every field is overwritten from the
        // arguments on each call.
        pipelineSavePointDAO.saveOrUpdate(getSavePointEntity(taskId, tableFullName, type, savePoint));
    }

    @Override
    public void save(String taskId, String tableId, SavePointType type, SavePoint savePoint, DAOContext daoContext) {
        // Taking the DAO from the context lets the write run inside the caller's DAO context
        // instead of through the injected DAO.
        PipelineSavePointBaseDAO savePointBaseDAO = daoContext.getDAO(PipelineSavePointBaseDAO.class);
        // The tableId argument goes into the tableFullName parameter, so it is passed through
        // generateTableEntityId in the same way as a table name.
        savePointBaseDAO.saveOrUpdate(getSavePointEntity(taskId, tableId, type, savePoint));
    }

    /**
     * Builds the entity written by all three save overloads, with the savepoint serialized to JSON
     * and a table id derived from the task id and table name.
     */
    private PipelineSavePointEntity getSavePointEntity(String taskId, String tableFullName, SavePointType type, SavePoint savePoint) {
        PipelineSavePointEntity pipelineSavePointEntity = new PipelineSavePointEntity();
        pipelineSavePointEntity.setTaskId(taskId);
        pipelineSavePointEntity.setType(type);
        pipelineSavePointEntity.setValue(JsonUtil.toJsonString(savePoint));
        // task级别的savepoint，没有tableId
        if (tableFullName != null) {
            // The stored table id comes from PipelineTaskUtils.generateTableEntityId(taskId,
            // tableFullName), not from the raw name.
            pipelineSavePointEntity.setTableId(PipelineTaskUtils.generateTableEntityId(taskId, tableFullName));
        } else {
            // 把tableId设置成null用来表示task级别savepoint
            pipelineSavePointEntity.setTableId(null);
        }
        return pipelineSavePointEntity;
    }

    @Override
    public <T extends SavePoint> SavePointInfo<T> getByTaskIdAndType(String taskId, SavePointType type, Class<T> tClass) {
        List<PipelineSavePointEntity> savePointEntities = pipelineSavePointDAO.getByTaskIdAndType(taskId, type);
        // The entities are read through the injected DAO and then interpreted by the shared
        // getSavePoint helper.
        return getSavePoint(taskId, type, savePointEntities, tClass);
    }

    @Override
    public <T extends SavePoint> SavePointInfo<T> getByTaskIdAndType(String taskId, SavePointType type, Class<T> tClass, DAOContext daoContext) {
        PipelineSavePointBaseDAO savePointBaseDAO = daoContext.getDAO(PipelineSavePointBaseDAO.class);
        List<PipelineSavePointEntity> savePointEntities = savePointBaseDAO.getByTaskIdAndType(taskId, type);
        return getSavePoint(taskId, type, savePointEntities, tClass);
    }

    /**
     * Returns an empty SavePointInfo when there are no rows. Otherwise the level of the requested
     * type decides the branch: TASK fills only the single object, and any other level fills only
     * the DBTable map.
     */
    private <T extends SavePoint> SavePointInfo<T> getSavePoint(String taskId, SavePointType type, List<PipelineSavePointEntity> savePointEntities, Class<T> tClass) {
        if (CollectionUtils.isNotEmpty(savePointEntities)) {
            if (type.getLevel() == SavePointType.Level.TASK) {
                // TASK 级别的SavePoint
                if (savePointEntities.size() > 1) {
                    // A task-level type allows at most one row per task, so two rows for the same
                    // task and type fail here instead of one being picked at random.
                    throw FineDPException.asException(PipelineSavePointErrorCode.SAVE_POINT_DESERIALIZE_FAILED);
                }
                PipelineSavePointEntity pipelineSavePointEntity = savePointEntities.get(0);
                // Unlike the table branch, this path does not check the stored type's value class
                // against tClass before parsing.
                return new SavePointInfo<>(JsonUtil.parseToObject(pipelineSavePointEntity.getValue(), tClass), null);
            } else {
                // TABLE 级别的SavePoint
                // 取任务关联的表名作为key
                Pair<List<PipelineSourceTableEntity>, List<PipelineTargetTableEntity>> tableEntities =
                        pipelineTaskWholeDAO.getAllPipelineTableEntitiesByTaskId(taskId);

                // Keys are table entity ids, and values are database/schema/table triples.
                Map<String, DBTable> allTableEntityIdMap = new HashMap<>();

                // Collectors.toMap throws IllegalStateException if two source entities share an
                // id.
                Map<String, DBTable> sourceTableEntityIdMap = tableEntities.getLeft()
                        .stream()
                        .collect(Collectors.toMap(
                                PipelineSourceTableEntity::getId,
                                pipelineSourceTableEntity ->
                                        DBTable.ofDBTable(pipelineSourceTableEntity.getDatabase(), pipelineSourceTableEntity.getSchema(), pipelineSourceTableEntity.getTable())));

                Map<String, DBTable> targetTableEntityIdMap = tableEntities.getRight()
                        .stream()
                        .collect(Collectors.toMap(
                                PipelineTargetTableEntity::getId,
                                pipelineTargetTableEntity ->
                                        DBTable.ofDBTable(pipelineTargetTableEntity.getDatabase(), pipelineTargetTableEntity.getSchema(), pipelineTargetTableEntity.getTable())));

                allTableEntityIdMap.putAll(sourceTableEntityIdMap);
                // Targets are added after sources, so if a source and a target share an id, the
                // target's DBTable wins.
                allTableEntityIdMap.putAll(targetTableEntityIdMap);

                Map<DBTable, T> savePointMap = new HashMap<>();

                // For example, rows with table ids t1 and t9 where only t1 maps to db.s.orders
                // give a map holding just {db.s.orders -> parsed t1 value}; t9 is logged and
                // skipped.
                for (PipelineSavePointEntity savePointEntity : savePointEntities) {
                    String tableEntityId = savePointEntity.getTableId();
                    DBTable dbTable = allTableEntityIdMap.get(tableEntityId);
                    if (dbTable == null) {
                        DPLogger.getLogger().warn(
                                "[PipelineSavePointService] a savepoint of PipelineTask [{}](id) with table id [{}] have no corresponding table entity, might be dirty data.",
                                taskId, tableEntityId);
                        continue;
                    }
                    SavePointType savePointType = savePointEntity.getType();
                    Class<? extends SavePoint> valueClass = savePointType.getValueClass();
                    // The value class is read from each row's own stored type and must equal
                    // tClass exactly; a subclass or superclass match still throws.
                    if (!valueClass.equals(tClass)) {
                        throw FineDPException.asException(PipelineSavePointErrorCode.SAVE_POINT_DESERIALIZE_FAILED);
                    }
                    String value = savePointEntity.getValue();
                    T savePoint = JsonUtil.parseToObject(value, tClass);

                    // If two rows resolve to equal DBTable keys, the later row replaces the
                    // earlier one.
                    savePointMap.put(dbTable, savePoint);
                }
                // When every row was skipped as unmatched, the caller gets the same empty result
                // as when there were no rows.
                return savePointMap.isEmpty() ? SavePointInfo.empty() : new SavePointInfo<>(null, savePointMap);
            }
        }
        return SavePointInfo.empty();
    }

    @Override
    public <T extends SavePoint> Optional<T> getByTaskIdAndTableIdAndType(String taskId, String tableId, SavePointType type, Class<T> tClass) {
        PipelineSavePointEntity savePointEntity = pipelineSavePointDAO.getByTaskIdAndTableIdAndType(taskId, tableId, type);
        return getSavePoint(savePointEntity, tClass);
    }

    @Override
    public <T extends SavePoint> Optional<T> getByTaskIdAndTableIdAndType(String taskId, String tableId, SavePointType type, Class<T> tClass, DAOContext daoContext) {
        PipelineSavePointBaseDAO savePointBaseDAO = daoContext.getDAO(PipelineSavePointBaseDAO.class);
        PipelineSavePointEntity savePointEntity = savePointBaseDAO.getByTaskIdAndTableIdAndType(taskId, tableId, type);
        return getSavePoint(savePointEntity, tClass);
    }

    /**
     * Single-row counterpart of the list helper: a null entity gives Optional.empty, and a stored
     * type whose value class differs from tClass throws.
     */
    private <T extends SavePoint> Optional<T> getSavePoint(PipelineSavePointEntity savePointEntity, Class<T> tClass) {
        if (savePointEntity != null) {
            SavePointType savePointType = savePointEntity.getType();
            Class<? extends SavePoint> valueClass = savePointType.getValueClass();
            if (!valueClass.equals(tClass)) {
                throw FineDPException.asException(PipelineSavePointErrorCode.SAVE_POINT_DESERIALIZE_FAILED);
            }
            String value = savePointEntity.getValue();
            // Optional.of throws NullPointerException if parseToObject returns null for the stored
            // value.
            return Optional.of(JsonUtil.parseToObject(value, tClass));
        }
        return Optional.empty();
    }

    /**
     * Unlike the typed reads, this takes the source tables from the caller and returns untyped
     * JSON.
     */
    @Override
    public Pair<JSONObject, Map<DBTable, JSONObject>> getTaskAndSourceTableSavePoints(String taskId, List<PipelineSourceTableEntity> sourceTableEntities) {
        // 查找任务级别和源表级别savepoint
        Pair<PipelineSavePointEntity, List<PipelineSavePointEntity>> taskAndSourceTableSavePoints
                = getTaskAndSourceTableSavePoints(taskId);
        // task级别savepoint
        PipelineSavePointEntity taskLevelSavePoint = taskAndSourceTableSavePoints.getLeft();
        // 表级别savepoint
        List<PipelineSavePointEntity> tableLevelSavePoints = taskAndSourceTableSavePoints.getRight();
        // table id -> savepoint实体
        Map<String, PipelineSavePointEntity> tableIdToSavePointEntity = tableLevelSavePoints.stream()
                .collect(Collectors.toMap(PipelineSavePointEntity::getTableId, p -> p));
        // Every given source table gets an entry, with a null value when it has no savepoint row
        // or an empty stored string, so callers can iterate the full table list.
        Map<DBTable, JSONObject> tableLevelSavePointMap = new HashMap<>();
        for (PipelineSourceTableEntity pipelineSourceTableEntity : sourceTableEntities) {
            DBTable dbTable = DBTable.ofDBTable(pipelineSourceTableEntity.getDatabase(),
                    pipelineSourceTableEntity.getSchema(),
                    pipelineSourceTableEntity.getTable());
            // Matching uses the source entity's id directly, compared against the table ids stored
            // on the rows.
            PipelineSavePointEntity savePointEntity = tableIdToSavePointEntity.get(pipelineSourceTableEntity.getId());
            JSONObject savePointJson = null;
            if (savePointEntity != null) {
                String entityValue = savePointEntity.getValue();
                // An empty stored value is left as null instead of being parsed into a JSONObject.
                if (StringUtils.isNotEmpty(entityValue)) {
                    savePointJson = new JSONObject(entityValue);
                }
            }
            tableLevelSavePointMap.put(dbTable, savePointJson);
        }
        JSONObject taskLevelSavePointJson = null;
        if (taskLevelSavePoint != null) {
            // Unlike the table-level branch, the task-level value is parsed without an
            // empty-string check.
            taskLevelSavePointJson = new JSONObject(taskLevelSavePoint.getValue());
        }
        return Pair.of(taskLevelSavePointJson, tableLevelSavePointMap);
    }

    /**
     * Splits the rows for one task by level: the last TASK-level row seen becomes the left value,
     * and all other rows go to the right list in load order.
     */
    private Pair<PipelineSavePointEntity, List<PipelineSavePointEntity>> getTaskAndSourceTableSavePoints(String taskId) {
        // 查找任务级别和源表级别savepoint，按级别拆分
        List<PipelineSavePointEntity> taskAllSavePoints = pipelineSavePointDAO.getTaskAndSourceTableSavePoints(taskId);
        PipelineSavePointEntity taskLevelSavePoint = null;
        List<PipelineSavePointEntity> tableLevelSavePoint = new ArrayList<>();
        for (PipelineSavePointEntity savePointEntity : taskAllSavePoints) {
            SavePointType type = savePointEntity.getType();
            if (type.getLevel() == SavePointType.Level.TASK) {
                // If more than one task-level row is loaded, later rows overwrite earlier ones
                // without any error, unlike getSavePoint.
                taskLevelSavePoint = savePointEntity;
            } else {
                tableLevelSavePoint.add(savePointEntity);
            }
        }
        // The left value is null when no task-level row exists; the right list is never null but
        // may be empty.
        return Pair.of(taskLevelSavePoint, tableLevelSavePoint);
    }
}
