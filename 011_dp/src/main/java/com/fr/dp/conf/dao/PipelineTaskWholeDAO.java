/*
 * Reads and writes a pipeline task together with all of its child configuration, each piece stored
 * as a JSON string in a generic persist record identified by a namespace and a key. findById
 * assembles the whole task from seven kinds of record, updateTask writes a whole task back while
 * deleting the children the caller marks as removed, and the other two methods save or fetch only
 * source and target table records. Each public method runs its work inside one
 * DPConfigAccessAdaptor action, so the records it touches share a single DAO context.
 */
package com.fr.dp.conf.dao;

import com.fr.dp.conf.dao.persist.FineDPPipelinePersistDAO;
import com.fr.dp.conf.entity.PipelineConfigEntity;
import com.fr.dp.conf.entity.PipelineGroupEntity;
import com.fr.dp.conf.entity.PipelineMapConfigEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTable2GroupEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DPDAO;
import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.util.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Stateless Spring repository; every method gets its FineDPPipelinePersistDAO from the context of
 * the action it runs, so no data access object is held in a field.
 */
@Repository
public class PipelineTaskWholeDAO implements DPDAO {

    /**
     * Loads the task record under namespace "PipelineTaskV2" keyed by the task id, then the single
     * config record and every source table, target table, group, map config and table2group record
     * fetched for that task id, deserializes each JSON value, and packs them into one
     * PipelineTaskWholeEntity.
     */
    public Optional<PipelineTaskWholeEntity> findById(String taskId) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            FineDPPipelinePersistDAO pipelinePersistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);

            // pipeline task
            FineDPPipelinePersistEntity pipelineTaskPersistEntity = pipelinePersistDAO.get(taskId, "PipelineTaskV2");
            // A missing task record is the only case that yields an empty Optional; child lists
            // that find no records simply come back empty.
            if (pipelineTaskPersistEntity == null) {
                return Optional.empty();
            }

            // Every value is stored as JSON, so each section parses the record's value string back
            // into the entity class matching its namespace.
            PipelineTaskEntity pipelineTaskEntity = JsonUtil.parseToObject(pipelineTaskPersistEntity.getValue(), PipelineTaskEntity.class);

            // source table
            List<FineDPPipelinePersistEntity> sourceTablePersistEntities = pipelinePersistDAO.getAll("PipelineSourceTableV1", taskId);
            List<PipelineSourceTableEntity> sourceTableEntities = sourceTablePersistEntities.stream()
                    .map(entity -> JsonUtil.parseToObject(entity.getValue(), PipelineSourceTableEntity.class)).collect(Collectors.toList());

            // target table
            List<FineDPPipelinePersistEntity> targetTablePersistEntities = pipelinePersistDAO.getAll("PipelineTargetTableV1", taskId);
            List<PipelineTargetTableEntity> targetTableEntities = targetTablePersistEntities.stream()
                    .map(entity -> JsonUtil.parseToObject(entity.getValue(), PipelineTargetTableEntity.class)).collect(Collectors.toList());

            // pipeline config
            FineDPPipelinePersistEntity pipelineConfigPersistEntity = pipelinePersistDAO.get(taskId, "PipelineConfigV1");
            // The config record is read with the task id as its key, while updateTask saves it
            // under configEntity.getId(), so both lookups meet only when those two ids are equal.
            PipelineConfigEntity pipelineConfigEntity = JsonUtil.parseToObject(pipelineConfigPersistEntity.getValue(), PipelineConfigEntity.class);

            // group
            List<FineDPPipelinePersistEntity> groupPersistEntities = pipelinePersistDAO.getAll("PipelineGroup", taskId);
            List<PipelineGroupEntity> groupEntities = groupPersistEntities.stream()
                    .map(entity -> JsonUtil.parseToObject(entity.getValue(), PipelineGroupEntity.class)).collect(Collectors.toList());

            // map config
            List<FineDPPipelinePersistEntity> mapConfigPersistEntities = pipelinePersistDAO.getAll("PipelineMapConfig", taskId);
            List<PipelineMapConfigEntity> mapConfigEntities = mapConfigPersistEntities.stream()
                    .map(entity -> JsonUtil.parseToObject(entity.getValue(), PipelineMapConfigEntity.class)).collect(Collectors.toList());

            // table2group
            List<FineDPPipelinePersistEntity> table2GroupPersistEntities = pipelinePersistDAO.getAll("PipelineTable2Group", taskId);
            List<PipelineTable2GroupEntity> table2GroupEntities = table2GroupPersistEntities.stream()
                    .map(entity -> JsonUtil.parseToObject(entity.getValue(), PipelineTable2GroupEntity.class)).collect(Collectors.toList());

            // merge
            PipelineTaskWholeEntity pipelineTaskWholeEntity = new PipelineTaskWholeEntity();
            // The children are set exactly as fetched, in the order getAll returned them; nothing
            // is filtered or sorted here.
            pipelineTaskWholeEntity.setPipelineTaskEntity(pipelineTaskEntity);
            pipelineTaskWholeEntity.setSourceTableEntities(sourceTableEntities);
            pipelineTaskWholeEntity.setTargetTableEntities(targetTableEntities);
            pipelineTaskWholeEntity.setConfigEntity(pipelineConfigEntity);
            pipelineTaskWholeEntity.setGroupEntities(groupEntities);
            pipelineTaskWholeEntity.setMapConfigEntities(mapConfigEntities);
            pipelineTaskWholeEntity.setTable2GroupEntities(table2GroupEntities);

            return Optional.of(pipelineTaskWholeEntity);
        });
    }

    /**
     * 根据task id更新pipeline及其他信息
     */
    public void updateTask(PipelineTaskWholeEntity pipelineTaskWholeEntity,
                           List<PipelineSourceTableEntity> sourceEntitiesToDelete,
                           Set<String> removedSourceTableFullNames,
                           List<PipelineTargetTableEntity> targetEntitiesToDelete,
                           List<PipelineGroupEntity> groupEntitiesToDelete,
                           List<PipelineMapConfigEntity> mapConfigEntitiesToDelete,
                           List<PipelineTable2GroupEntity> table2GroupEntitiesToDelete) {
        // Start time for the cost line logged after the whole DML action has returned.
        long start = System.currentTimeMillis();

        // Order inside the action: upsert the task and config, delete every entity marked as
        // removed, diff the incoming children against the records then stored, write the adds and
        // updates, and finally clear save points and execute records tied to the removed tables.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            FineDPPipelinePersistDAO pipelinePersistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);

            PipelineTaskEntity pipelineTaskEntity = pipelineTaskWholeEntity.getPipelineTaskEntity();
            String taskId = pipelineTaskEntity.getId();
            // saveOrUpdate receives the entity and its class, so it does the JSON encoding itself,
            // unlike the child loops below that call JsonUtil directly.
            pipelinePersistDAO.saveOrUpdate(pipelineTaskEntity, taskId, "PipelineTaskV2", PipelineTaskEntity.class);

            PipelineConfigEntity configEntity = pipelineTaskWholeEntity.getConfigEntity();
            pipelinePersistDAO.saveOrUpdate(configEntity, configEntity.getId(), "PipelineConfigV1", PipelineConfigEntity.class);

            // delete: source table、target table、group、map config、table2group
            Set<String> sourceEntityIdsToDelete = sourceEntitiesToDelete.stream().map(PipelineSourceTableEntity::getId).collect(Collectors.toSet());
            // The id set is taken from getId of each entity marked for deletion; the same source
            // ids are also handed to PipelineExecuteRecordDAO.deleteByIds on the next line and
            // later to the save point cleanup.
            PipelineSourceTableDAO.deleteBySourceTableEntityIds(sourceEntityIdsToDelete, daoContext);
            // An empty list gives an empty set here, and that empty set is passed on to the delete
            // call unchanged.
            PipelineExecuteRecordDAO.deleteByIds(sourceEntitiesToDelete.stream().map(PipelineSourceTableEntity::getId).collect(Collectors.toSet()), daoContext);
            Set<String> targetEntityIdsToDelete = targetEntitiesToDelete.stream().map(PipelineTargetTableEntity::getId).collect(Collectors.toSet());
            PipelineTargetTableDAO.deleteByTargetTableEntityIds(targetEntityIdsToDelete, daoContext);
            Set<String> groupEntityIdsToDelete = groupEntitiesToDelete.stream().map(PipelineGroupEntity::getId).collect(Collectors.toSet());
            PipelineGroupDAO.deleteByGroupEntityIds(groupEntityIdsToDelete, daoContext);
            Set<String> mapConfigEntityIdsToDelete = mapConfigEntitiesToDelete.stream().map(PipelineMapConfigEntity::getId).collect(Collectors.toSet());
            PipelineMapConfigDAO.deleteByMapConfigEntityIds(mapConfigEntityIdsToDelete, daoContext);
            Set<String> table2GroupEntityIdsToDelete = table2GroupEntitiesToDelete.stream().map(PipelineTable2GroupEntity::getId).collect(Collectors.toSet());
            PipelineTable2GroupDAO.deleteByTable2GroupEntityIds(table2GroupEntityIdsToDelete, daoContext);

            // 新增和变更的待更新列表
            List<FineDPPipelinePersistEntity> addPersistEntities = new ArrayList<>();
            // addPersistEntities holds brand-new records and updatePersistEntities holds records
            // already stored; both are written only after all five namespaces have been diffed.
            List<FineDPPipelinePersistEntity> updatePersistEntities = new ArrayList<>();

            // source table
            Map<String, FineDPPipelinePersistEntity> allSourcePersistMap = pipelinePersistDAO.getAll("PipelineSourceTableV1", pipelineTaskEntity.getId()).stream()
                    .collect(Collectors.toMap(FineDPPipelinePersistEntity::getKey, Function.identity()));
            // The stored records are mapped by their key, and an incoming entity counts as
            // existing when its id equals such a key. Collectors.toMap throws
            // IllegalStateException if two stored records share a key.
            List<PipelineSourceTableEntity> sourceTableEntities = pipelineTaskWholeEntity.getSourceTableEntities();
            for (PipelineSourceTableEntity sourceTableEntity : sourceTableEntities) {
                // Example: stored keys {"s1","s2"} and incoming ids ["s1","s3"] give one update
                // for s1 and one add for s3. Record s2 is not touched by this loop; only the
                // explicit delete lists remove anything.
                FineDPPipelinePersistEntity sourcePersistEntity = allSourcePersistMap.get(sourceTableEntity.getId());
                if (sourcePersistEntity == null) {
                    // A new record gets a random UUID as its own id and the entity id as its key,
                    // which is the key the next diff and findById's getAll will look up.
                    addPersistEntities.add(new FineDPPipelinePersistEntity(
                            UUID.randomUUID().toString(),
                            sourceTableEntity.getId(),
                            JsonUtil.toJsonString(sourceTableEntity),
                            PipelineSourceTableEntity.class,
                            "PipelineSourceTableV1"
                    ));
                } else {
                    // The existing record object is reused, so its id, key and namespace stay the
                    // same and only the JSON value is replaced.
                    sourcePersistEntity.setValue(JsonUtil.toJsonString(sourceTableEntity));
                    updatePersistEntities.add(sourcePersistEntity);
                }
            }

            // target table
            Map<String, FineDPPipelinePersistEntity> allTargetPersistMap = pipelinePersistDAO.getAll("PipelineTargetTableV1", pipelineTaskEntity.getId()).stream()
                    .collect(Collectors.toMap(FineDPPipelinePersistEntity::getKey, Function.identity()));
            List<PipelineTargetTableEntity> targetTableEntities = pipelineTaskWholeEntity.getTargetTableEntities();
            for (PipelineTargetTableEntity targetTableEntity : targetTableEntities) {
                // Same diff as the source tables, applied to the target table namespace; the
                // variable name is reused from that loop but holds the stored target record.
                FineDPPipelinePersistEntity sourcePersistEntity = allTargetPersistMap.get(targetTableEntity.getId());
                if (sourcePersistEntity == null) {
                    addPersistEntities.add(new FineDPPipelinePersistEntity(
                            UUID.randomUUID().toString(),
                            targetTableEntity.getId(),
                            JsonUtil.toJsonString(targetTableEntity),
                            PipelineTargetTableEntity.class,
                            "PipelineTargetTableV1"
                    ));
                } else {
                    sourcePersistEntity.setValue(JsonUtil.toJsonString(targetTableEntity));
                    updatePersistEntities.add(sourcePersistEntity);
                }
            }

            // group
            Map<String, FineDPPipelinePersistEntity> allGroupPersistMap = pipelinePersistDAO.getAll("PipelineGroup", pipelineTaskEntity.getId()).stream()
                    .collect(Collectors.toMap(FineDPPipelinePersistEntity::getKey, Function.identity()));
            List<PipelineGroupEntity> groupEntities = pipelineTaskWholeEntity.getGroupEntities();
            for (PipelineGroupEntity groupEntity : groupEntities) {
                // Groups follow the same key-matches-id rule, so an incoming group whose id is new
                // always produces a fresh record with a new UUID.
                FineDPPipelinePersistEntity groupPersistEntity = allGroupPersistMap.get(groupEntity.getId());
                if (groupPersistEntity == null) {
                    addPersistEntities.add(new FineDPPipelinePersistEntity(
                            UUID.randomUUID().toString(),
                            groupEntity.getId(),
                            JsonUtil.toJsonString(groupEntity),
                            PipelineGroupEntity.class,
                            "PipelineGroup"
                    ));
                } else {
                    groupPersistEntity.setValue(JsonUtil.toJsonString(groupEntity));
                    updatePersistEntities.add(groupPersistEntity);
                }
            }

            // map config
            Map<String, FineDPPipelinePersistEntity> mapConfigPersistMap = pipelinePersistDAO.getAll("PipelineMapConfig", pipelineTaskEntity.getId()).stream()
                    .collect(Collectors.toMap(FineDPPipelinePersistEntity::getKey, Function.identity()));
            List<PipelineMapConfigEntity> mapConfigEntities = pipelineTaskWholeEntity.getMapConfigEntities();
            for (PipelineMapConfigEntity mapConfigEntity : mapConfigEntities) {
                // Map configs use the same add-or-update diff under namespace "PipelineMapConfig".
                FineDPPipelinePersistEntity mapConfigPersistEntity = mapConfigPersistMap.get(mapConfigEntity.getId());
                if (mapConfigPersistEntity == null) {
                    addPersistEntities.add(new FineDPPipelinePersistEntity(
                            UUID.randomUUID().toString(),
                            mapConfigEntity.getId(),
                            JsonUtil.toJsonString(mapConfigEntity),
                            PipelineMapConfigEntity.class,
                            "PipelineMapConfig"
                    ));
                } else {
                    mapConfigPersistEntity.setValue(JsonUtil.toJsonString(mapConfigEntity));
                    updatePersistEntities.add(mapConfigPersistEntity);
                }
            }

            // table2group
            Map<String, FineDPPipelinePersistEntity> table2GroupPersistMap = pipelinePersistDAO.getAll("PipelineTable2Group", pipelineTaskEntity.getId()).stream()
                    .collect(Collectors.toMap(FineDPPipelinePersistEntity::getKey, Function.identity()));
            List<PipelineTable2GroupEntity> table2GroupEntities = pipelineTaskWholeEntity.getTable2GroupEntities();
            for (PipelineTable2GroupEntity table2GroupEntity : table2GroupEntities) {
                // Table2group links use the same add-or-update diff under namespace
                // "PipelineTable2Group".
                FineDPPipelinePersistEntity table2GroupPersistEntity = table2GroupPersistMap.get(table2GroupEntity.getId());
                if (table2GroupPersistEntity == null) {
                    addPersistEntities.add(new FineDPPipelinePersistEntity(
                            UUID.randomUUID().toString(),
                            table2GroupEntity.getId(),
                            JsonUtil.toJsonString(table2GroupEntity),
                            PipelineTable2GroupEntity.class,
                            "PipelineTable2Group"
                    ));
                } else {
                    table2GroupPersistEntity.setValue(JsonUtil.toJsonString(table2GroupEntity));
                    updatePersistEntities.add(table2GroupPersistEntity);
                }
            }

            try {
                // rethrowConsumer lets the checked exceptions of add and update pass through
                // forEach. All adds run before any update, and the first failure stops the
                // remaining writes in both lists.
                addPersistEntities.forEach(LambdaWrapper.rethrowConsumer(persistEntity -> pipelinePersistDAO.add(persistEntity)));
                updatePersistEntities.forEach(LambdaWrapper.rethrowConsumer(persistEntity -> pipelinePersistDAO.update(persistEntity)));
            } catch (Exception e) {
                // Any exception from the writes is wrapped as CONF_PERSIST_ERROR with the cause
                // attached, so callers see a single error type for persist failures.
                throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
            }

            // Save points are matched by table id, so the removed source and target ids go into
            // one list; duplicates across the two sets are kept as they are.
            List<String> allRemoveIds = new ArrayList<>();
            allRemoveIds.addAll(sourceEntityIdsToDelete);
            allRemoveIds.addAll(targetEntityIdsToDelete);
            // Runs only after the adds and updates succeeded, because an exception thrown above
            // leaves the action before this point.
            PipelineSavePointDAO.deleteSavePointByTaskIdAndTableIds(taskId, allRemoveIds, daoContext);
            // Execute records are also cleared by table full name, using the caller's
            // removedSourceTableFullNames rather than ids taken from the entities.
            PipelineExecuteRecordDAO.deleteByTaskIdAndTableFullNames(taskId, removedSourceTableFullNames, daoContext);
            return null;
        });

        // The elapsed time covers the whole DML action and is logged at error level, and only when
        // the action returns without throwing.
        DPLogger.getLogger().error("[DP] updateTask cost: " + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * Upserts the given source and target table entities in one DML action, each under its own id
     * as key. A null or empty list is skipped, so passing both empty makes no write at all.
     */
    public void saveSourceEntityAndTargetEntityInTransaction(List<PipelineSourceTableEntity> sourceTableEntities,
                                                             List<PipelineTargetTableEntity> targetTableEntities) {

        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            FineDPPipelinePersistDAO pipelinePersistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            // saveOrUpdate chooses between insert and update by id, so calling this again with the
            // same entities overwrites their stored JSON instead of adding duplicates.
            if (CollectionUtil.isNotEmpty(sourceTableEntities)) {
                for (PipelineSourceTableEntity sourceTableEntity : sourceTableEntities) {
                    pipelinePersistDAO.saveOrUpdate(
                            sourceTableEntity,
                            sourceTableEntity.getId(),
                            "PipelineSourceTableV1",
                            PipelineSourceTableEntity.class);
                }
            }

            if (CollectionUtil.isNotEmpty(targetTableEntities)) {
                for (PipelineTargetTableEntity targetTableEntity : targetTableEntities) {
                    pipelinePersistDAO.saveOrUpdate(
                            targetTableEntity,
                            targetTableEntity.getId(),
                            "PipelineTargetTableV1",
                            PipelineTargetTableEntity.class);
                }
            }

            return null;
        });
    }

    /**
     * 根据任务id获取对应的所有pipelineTable
     *
     * @param pipelineTaskId 任务id
     * @return Pair<List < PipelineSourceTableEntity>, List < PipelineTargetTableEntity>> 左侧为sourceTableEntityList，右侧为targetTableEntityList
     */
    public Pair<List<PipelineSourceTableEntity>, List<PipelineTargetTableEntity>> getAllPipelineTableEntitiesByTaskId(String pipelineTaskId) {
        // Runs one query instead of two getAll calls and splits the rows by namespace while
        // reading them.
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            FineDPPipelinePersistDAO pipelinePersistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            // A record matches when its key starts with the task id and its namespace is one of
            // the two table namespaces. Because table records are keyed by entity id, only
            // entities whose ids begin with the task id are found; for task "t1", key "t1_a"
            // matches and "a_t1" does not.
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.startWith("key", pipelineTaskId))
                    .addRestriction(RestrictionFactory.or(
                            RestrictionFactory.eq("namespace", "PipelineSourceTableV1"),
                            RestrictionFactory.eq("namespace", "PipelineTargetTableV1")
                    ));

            // Rows come back in whatever order the query returns; neither list is sorted
            // afterwards.
            List<FineDPPipelinePersistEntity> persistEntities = pipelinePersistDAO.find(queryCondition);

            List<PipelineSourceTableEntity> sourceTableEntities = new ArrayList<>();
            List<PipelineTargetTableEntity> targetTableEntities = new ArrayList<>();
            for (FineDPPipelinePersistEntity persistEntity : persistEntities) {
                // Any row that is not a source table is parsed as a target table, which holds
                // because the query above admits only those two namespaces.
                if (StringUtils.equals(persistEntity.getNamespace(), "PipelineSourceTableV1")) {
                    PipelineSourceTableEntity pipelineSourceTableEntity = JsonUtil.parseToObject(persistEntity.getValue(),
                            PipelineSourceTableEntity.class);
                    sourceTableEntities.add(pipelineSourceTableEntity);
                } else {
                    PipelineTargetTableEntity pipelineTargetTableEntity = JsonUtil.parseToObject(persistEntity.getValue(),
                            PipelineTargetTableEntity.class);
                    targetTableEntities.add(pipelineTargetTableEntity);
                }
            }

            // Left is the list of source table entities and right is the list of target table
            // entities; both lists are always non-null and may be empty.
            return Pair.of(sourceTableEntities, targetTableEntities);
        });
    }
}
