/*
 * Spring service that reads, creates, updates and deletes a pipeline task's stored configuration:
 * the task row, its config, source and target tables, groups, map configs and table-to-group
 * links. Reads run inside DPConfigAccessAdaptor.runQueryAction and assemble DTOs from every part.
 * Creation turns the incoming DTO into a whole entity, sets its status through checkTaskStatus,
 * and writes each part as a JSON persist record in one DML action. Updating diffs the incoming DTO
 * against the stored entity, re-validates or pushes table changes to the live datasource depending
 * on status, then saves and cleans up schemas and Kafka topics. Deletion removes persist records
 * keyed by the task id, plus save points and execute records.
 */
package com.fr.dp.pipeline.config.application.services.impl;

import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.bean.SyncType;
import com.fr.dp.conf.dao.PipelineConfigDAO;
import com.fr.dp.conf.dao.PipelineExecuteRecordDAO;
import com.fr.dp.conf.dao.PipelineGroupDAO;
import com.fr.dp.conf.dao.PipelineMapConfigDAO;
import com.fr.dp.conf.dao.PipelineSavePointDAO;
import com.fr.dp.conf.dao.PipelineSourceTableDAO;
import com.fr.dp.conf.dao.PipelineTable2GroupDAO;
import com.fr.dp.conf.dao.PipelineTableSchemaDAO;
import com.fr.dp.conf.dao.PipelineTargetTableDAO;
import com.fr.dp.conf.dao.PipelineTaskDAO;
import com.fr.dp.conf.dao.PipelineTaskWholeDAO;
import com.fr.dp.conf.dao.persist.FineDPPipelinePersistDAO;
import com.fr.dp.conf.entity.PipelineConfigEntity;
import com.fr.dp.conf.entity.PipelineGroupEntity;
import com.fr.dp.conf.entity.PipelineMapConfigEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTable2GroupEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.conf.service.PipelineConfigService;
import com.fr.dp.conf.service.dto.PipelineTaskAllConfigDTO;
import com.fr.dp.conf.service.dto.config.PipelineTaskConfigDTO;
import com.fr.dp.conf.service.dto.group.PipelineSourceGroupDTO;
import com.fr.dp.conf.service.dto.map.PipelineGroupMapDTO;
import com.fr.dp.conf.service.dto.map.PipelineTable2GroupBean;
import com.fr.dp.conf.util.PipelineDTO2EntityTools;
import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.develop.ri.validity.PipelineConfigChecker;
import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineTaskErrorCode;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.kafka.KafkaUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.mq.MQType;
import com.fr.dp.mq.entity.MQConfigEntity;
import com.fr.dp.mq.entity.kafka.KafkaConfigEntity;
import com.fr.dp.savepoint.application.adapter.OracleXStreamSavePointAdapter;
import com.fr.dp.savepoint.domain.dataobject.OracleXStreamSavePoint;
import com.fr.dp.savepoint.domain.repoositories.PipelineSavePointService;
import com.fr.dp.service.PipelineExecuteRecordService;
import com.fr.dp.service.PipelineMQConfigService;
import com.fr.dp.service.impl.PipelineTaskDiffInfo;
import com.fr.dp.service.impl.PipelineTaskDiffer;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.util.PipelinePublicDataUtils;
import com.fr.dp.util.StringUtils;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.dp.validaty.ValidityResult;
import com.fr.dp.work.perfect.PipelinePerfectProvider;
import com.fr.json.JSONObject;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Spring bean implementing PipelineConfigService; every DAO and service it uses is injected by
 * field, so it only works when the container creates it.
 */
@Service
public class PipelineConfigServiceImpl implements PipelineConfigService {

    @Autowired
    private PipelineTaskDAO taskDAO;
    @Autowired
    private PipelineSourceTableDAO sourceTableDAO;
    @Autowired
    private PipelineTargetTableDAO targetTableDAO;
    @Autowired
    private PipelineConfigDAO pipelineConfigDAO;
    @Autowired
    private PipelineGroupDAO pipelineGroupDAO;
    @Autowired
    private PipelineMapConfigDAO pipelineMapConfigDAO;
    @Autowired
    private PipelineTable2GroupDAO pipelineTable2GroupDAO;
    @Autowired
    private PipelineTaskWholeDAO pipelineTaskWholeDAO;
    /**
     * Compares an edited task with the stored one and reports which sources, targets, groups, map
     * configs and links were added or removed.
     */
    @Autowired
    private PipelineTaskDiffer pipelineTaskDiffer;
    /**
     * Supplies the message queue settings used after an update to drop the topics of removed
     * source tables.
     */
    @Autowired
    private PipelineMQConfigService pipelineMQConfigService;
    /**
     * Holds per-source-table schema records, deleted by source table id when tables leave a task.
     */
    @Autowired
    private PipelineTableSchemaDAO pipelineTableSchemaDAO;
    /**
     * Gives execute records for a task's tables; a link with a record makes its group read-only in
     * getAllConfigWithOutColumn.
     */
    @Autowired
    private PipelineExecuteRecordService recordService;

    /**
     * Returns empty only when the task row is missing; the other parts are read in the same query
     * context even if they are empty, so a task with no tables still yields a DTO.
     */
    @Override
    public Optional<PipelineTaskAllConfigDTO> getAllConfigWithOutColumn(String pipelineId) {

        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            PipelineTaskEntity taskEntity = taskDAO.get(pipelineId, daoContext);
            if (taskEntity == null) {
                return Optional.empty();
            }
            PipelineConfigEntity pipelineConfigEntity = pipelineConfigDAO.get(pipelineId, daoContext);
            List<PipelineSourceTableEntity> sourceTableEntities = sourceTableDAO.getTablesByTaskId(pipelineId, daoContext);
            List<PipelineTargetTableEntity> targetTableEntities = targetTableDAO.getTablesByTaskId(pipelineId, daoContext);
            List<PipelineGroupEntity> groupEntities = pipelineGroupDAO.getAllByTaskId(pipelineId, daoContext);
            List<PipelineMapConfigEntity> mapConfigEntities = pipelineMapConfigDAO.getAllByTaskId(pipelineId, daoContext);
            List<PipelineTable2GroupEntity> table2GroupEntities = pipelineTable2GroupDAO.getAllByTaskId(pipelineId, daoContext);
            final PipelineTaskAllConfigDTO allConfigDTO = PipelineTaskAllConfigDTO.createByEntity(taskEntity, pipelineConfigEntity,
                    targetTableEntities, sourceTableEntities, groupEntities, mapConfigEntities, table2GroupEntities);
            // Editable flags are only computed when the task has groups; with none, the source
            // DTOs keep whatever editable value createByEntity gave them.
            if (!groupEntities.isEmpty()) {
                final List<PipelineExecuteRecordEntity> pipelineTableRecords = recordService.getPipelineTables(pipelineId, daoContext);
                // Execute records are matched by their own id against link ids, so a table counts
                // as run when a record shares its link's id.
                final Set<String> hasRecordSourceIdSet = pipelineTableRecords.stream()
                        .map(PipelineExecuteRecordEntity::getId)
                        .collect(Collectors.toSet());
                // Keys are DTO group ids, converted with getDtoId so they match the ids carried by
                // the source group DTOs below.
                final Map<String, Boolean> groupEditor = new HashMap<>();
                table2GroupEntities.stream()
                        .filter(entity -> hasRecordSourceIdSet.contains(entity.getId()))
                        .forEach(entity -> {
                            // Several run tables in one group just write false again; the map
                            // never holds true.
                            Boolean previousEditable = groupEditor.put(PipelineTaskUtils.getDtoId(entity.getGroupId()), false);
                        });
                // Example: group g1 links t1 and t2, and t2 has a record, so g1 gets false; group
                // g2 links only t3 with no record, is not in the map and defaults to true.
                allConfigDTO.getTableMappings().stream()
                        .map(PipelineGroupMapDTO::getSource)
                        .filter(dto -> dto instanceof PipelineSourceGroupDTO)
                        .map(dto -> (PipelineSourceGroupDTO) dto)
                        .forEach(dto -> dto.setEditable(groupEditor.getOrDefault(dto.getId(), true)));

            }
            return Optional.of(allConfigDTO);
        });

    }

    /**
     * Rejects an id that already has a task row, stamps the create time, lets checkTaskStatus pick
     * DRAFT or IDLE, persists, then re-reads the task so the returned DTO shows what was stored.
     */
    @Override
    public PipelineTaskConfigDTO createTask(PipelineTaskAllConfigDTO pipelineTaskAllConfigDTO) {
        PipelineTaskEntity saveTaskEntity = taskDAO.get(pipelineTaskAllConfigDTO.getId());
        if (saveTaskEntity != null) {
            throw new IllegalArgumentException("The pipeline task already exists.");
        }
        PipelineTaskWholeEntity pipelineTaskWholeEntity = PipelineDTO2EntityTools.dtoToEntity(pipelineTaskAllConfigDTO);
        pipelineTaskWholeEntity.getPipelineTaskEntity().setCreateTime(System.currentTimeMillis());
        // Status must be set before persisting, because createTaskByEntity serialises the task
        // entity as it stands.
        checkTaskStatus(pipelineTaskWholeEntity);
        createTaskByEntity(pipelineTaskWholeEntity);
        return PipelineTaskConfigDTO.createByEntity(taskDAO.get(pipelineTaskAllConfigDTO.getId()));
    }

    @Override
    public void createTaskByEntity(PipelineTaskWholeEntity pipelineTaskWholeEntity) {
        // All parts are inserted in one DML action, in the order task, config, targets, sources,
        // links, groups, map configs. Each becomes a persist record with a fresh random UUID, the
        // part's own id as key, its JSON form, its class and a fixed type label.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            FineDPPipelinePersistDAO pipelinePersistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            List<FineDPPipelinePersistEntity> addPersistEntities = new ArrayList<>();
            PipelineTaskEntity taskEntity = pipelineTaskWholeEntity.getPipelineTaskEntity();
            addPersistEntities.add(new FineDPPipelinePersistEntity(UUID.randomUUID().toString(), taskEntity.getId(),
                    JsonUtil.toJsonString(taskEntity), PipelineTaskEntity.class, "PipelineTaskV2"));
            PipelineConfigEntity configEntity = pipelineTaskWholeEntity.getConfigEntity();
            addPersistEntities.add(new FineDPPipelinePersistEntity(
                    UUID.randomUUID().toString(),
                    configEntity.getId(),
                    JsonUtil.toJsonString(configEntity),
                    PipelineConfigEntity.class,
                    "PipelineConfigV1"));
            pipelineTaskWholeEntity.getTargetTableEntities().
                    forEach(targetTableEntity -> addPersistEntities.add(new FineDPPipelinePersistEntity(UUID.randomUUID().toString(),
                            targetTableEntity.getId(), JsonUtil.toJsonString(targetTableEntity),
                            PipelineTargetTableEntity.class, "PipelineTargetTableV1")));
            pipelineTaskWholeEntity.getSourceTableEntities().
                    forEach(sourceTableEntity -> addPersistEntities.add(new FineDPPipelinePersistEntity(UUID.randomUUID().toString(),
                            sourceTableEntity.getId(), JsonUtil.toJsonString(sourceTableEntity),
                            PipelineSourceTableEntity.class, "PipelineSourceTableV1")));
            pipelineTaskWholeEntity.getTable2GroupEntities()
                    .forEach(table2GroupEntity -> addPersistEntities.add(new FineDPPipelinePersistEntity(UUID.randomUUID().toString(),
                            table2GroupEntity.getId(), JsonUtil.toJsonString(table2GroupEntity),
                            PipelineTable2GroupEntity.class, "PipelineTable2Group")));
            pipelineTaskWholeEntity.getGroupEntities()
                    .forEach(groupEntity -> addPersistEntities.add(new FineDPPipelinePersistEntity(UUID.randomUUID().toString(),
                            groupEntity.getId(), JsonUtil.toJsonString(groupEntity),
                            PipelineGroupEntity.class, "PipelineGroup")));
            pipelineTaskWholeEntity.getMapConfigEntities()
                    .forEach(mapConfigEntity -> addPersistEntities.add(new FineDPPipelinePersistEntity(UUID.randomUUID().toString(),
                            mapConfigEntity.getId(), JsonUtil.toJsonString(mapConfigEntity),
                            PipelineMapConfigEntity.class, "PipelineMapConfig")));
            try {
                // rethrowConsumer lets a checked exception from add escape forEach; any failure is
                // rethrown as CONF_PERSIST_ERROR.
                addPersistEntities.forEach(LambdaWrapper.rethrowConsumer(pipelinePersistDAO::add));
            } catch (Exception e) {
                throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
            }
            // The action must return a value, and nothing is needed here.
            return null;
        });
    }

    /**
     * @param pipelineTaskWholeEntity 根据配置校验结果更新状态
     */
    public void checkTaskStatus(PipelineTaskWholeEntity pipelineTaskWholeEntity) {
        // Changes the passed entity in place and saves nothing. A checker that finds problems
        // yields DRAFT with the messages logged, none yields IDLE, and a checker that throws also
        // yields DRAFT, logged as a warning rather than rethrown.
        try {
            PipelineConfigChecker checker = new PipelineConfigChecker(pipelineTaskWholeEntity);
            List<ValidityResult> check = checker.checkSaveConfig();
            if (!check.isEmpty()) {
                DPLogger.getLogger().info("check pipeline config failed, message: {}", check.stream().map(ValidityResult::getMessage).collect(Collectors.joining(",")));
                pipelineTaskWholeEntity.getPipelineTaskEntity().setStatus(PipelineTaskStatus.DRAFT);
            } else {
                pipelineTaskWholeEntity.getPipelineTaskEntity().setStatus(PipelineTaskStatus.IDLE);
            }
        } catch (Exception e) {
            DPLogger.getLogger().warn("perfect pipeline task failed", e);
            pipelineTaskWholeEntity.getPipelineTaskEntity().setStatus(PipelineTaskStatus.DRAFT);
        }
    }

    /**
     * Merges an edited DTO into the stored task and saves it, returning a DTO of the stored task
     * entity.
     */
    @Override
    public PipelineTaskConfigDTO updateTask(PipelineTaskAllConfigDTO pipelineTaskAllConfigDTO) {
        String taskId = pipelineTaskAllConfigDTO.getId();

        Optional<PipelineTaskWholeEntity> taskWholeEntityOptional = pipelineTaskWholeDAO.findById(taskId);

        PipelineTaskWholeEntity pipelineTaskWholeEntityInDB = taskWholeEntityOptional.get();
        PipelineTaskEntity pipelineTaskEntity = pipelineTaskWholeEntityInDB.getPipelineTaskEntity();

        PipelineTaskWholeEntity pipelineTaskWholeEntity = PipelineDTO2EntityTools.dtoToEntity(pipelineTaskAllConfigDTO);
        // Create time, status and first start time come from the stored task, so the DTO cannot
        // change them; only the update time is new.
        pipelineTaskWholeEntity.getPipelineTaskEntity().setCreateTime(pipelineTaskEntity.getCreateTime());
        pipelineTaskWholeEntity.getPipelineTaskEntity().setUpdateTime(System.currentTimeMillis());
        pipelineTaskWholeEntity.getPipelineTaskEntity().setStatus(pipelineTaskEntity.getStatus());
        pipelineTaskWholeEntity.getPipelineTaskEntity().setFirstStartTime(pipelineTaskEntity.getFirstStartTime());
        // After the differ runs, only the stored entity object is checked, passed to the
        // datasource and saved; the new entity from the DTO is not used again.
        PipelineTaskDiffInfo pipelineTaskDiffInfo = pipelineTaskDiffer.resetEntityAndGenDiffInfo(pipelineTaskWholeEntity, pipelineTaskWholeEntityInDB);

        final List<PipelineSourceTableEntity> removedSourceEntities = pipelineTaskDiffInfo.getRemovedSourceEntities();
        final List<PipelineTargetTableEntity> removedTargetEntities = pipelineTaskDiffInfo.getRemovedTargetEntities();

        // Status is read here, before checkTaskStatus may change it, so the branch below and
        // trySwitchToDBTable both see the pre-update status.
        PipelineTaskConfigDTO taskConfigDTO = PipelineTaskConfigDTO.createByEntity(pipelineTaskWholeEntityInDB.getPipelineTaskEntity());
        final PipelineTaskStatus status = taskConfigDTO.getStatus();
        // Draft or idle tasks only get their status recomputed and their full-sync flags reset.
        // Any other status requires the config to pass validation, and a failure throws
        // TASK_UPDATE_CONFIG_PERFECT_ERROR before anything is saved.
        if (status == PipelineTaskStatus.DRAFT || status == PipelineTaskStatus.IDLE) {
            checkTaskStatus(pipelineTaskWholeEntityInDB);
            checkFullSyncFinished(pipelineTaskWholeEntityInDB);
        } else {
            PipelineConfigChecker checker = new PipelineConfigChecker(pipelineTaskWholeEntityInDB);
            List<ValidityResult> validityResults = checker.checkSaveConfig();
            if (!validityResults.isEmpty()) {
                throw FineDPException.asException(PipelineTaskErrorCode.TASK_UPDATE_CONFIG_PERFECT_ERROR,
                        validityResults.stream().map(ValidityResult::getMessage).collect(Collectors.joining(",")));
            }
            // Runs only for tasks past draft or idle; the live source is then told about the table
            // changes.
            PipelinePerfectProvider.getInstance().perfect(pipelineTaskWholeEntityInDB, pipelineTaskAllConfigDTO.getTaskName(), true);
            String connectionName = pipelineTaskAllConfigDTO.getSourceConfig().getConnectionName();
            // With no source connection name, the datasource update is skipped but the config is
            // still saved below.
            if (StringUtils.isNotEmpty(connectionName)) {
                DPDatasource datasourceByDbName = DatasourceService.INSTANCE.getDatasourceByDbName(connectionName);
                List<DBTable> addedDBTables = pipelineTaskDiffInfo.getAddedSourceEntities().stream().map(PipelineSourceTableEntity::transformToDBTable).collect(Collectors.toList());
                List<DBTable> removedDBTables = removedSourceEntities.stream().map(PipelineSourceTableEntity::transformToDBTable).collect(Collectors.toList());
                Configuration sourceConfig = Configuration.from(JsonUtil.toJsonString(pipelineTaskWholeEntityInDB.getConfigEntity().getSourceConfig()));
                // The read mode name from the DTO's readMode map is compared case-insensitively;
                // only XStream mode with an existing save point copies that save point's server
                // name into the source config.
                if (RealtimeReadMode.XSTREAM.getReadModeName().equalsIgnoreCase((String) pipelineTaskAllConfigDTO.getSourceConfig().getReadMode().get("name"))) {
                    Optional<OracleXStreamSavePoint> savePointOptional = OracleXStreamSavePointAdapter.getInstance().getByTaskId(taskId);
                    if (savePointOptional.isPresent()) {
                        OracleXStreamSavePoint oracleXStreamSavePoint = savePointOptional.get();
                        sourceConfig.set("serverName",
                                oracleXStreamSavePoint.getServerName(taskId));
                    }
                }
                // The task id is added after the serialised source config is built, so the
                // datasource receives it even though the stored config never carries it.
                sourceConfig.set("pipelineTaskId", pipelineTaskAllConfigDTO.getId());
                PipelineSavePointService pipelineSavePointService = DPServiceFactory.getService(PipelineSavePointService.class);
                // Save points are fetched for the task and for the removed source tables, so the
                // datasource gets the positions it needs for the tables being dropped.
                Pair<JSONObject, Map<DBTable, JSONObject>> taskAndSourceTableSavePoints = pipelineSavePointService.getTaskAndSourceTableSavePoints(taskId, removedSourceEntities);
                datasourceByDbName.updateRealtimeConfig(addedDBTables, removedDBTables, sourceConfig, taskAndSourceTableSavePoints);
            }
        }
        // Uses the target connection name of the task entity read before the diff, together with
        // the table names of removed targets.
        PipelinePublicDataUtils.trySwitchToDBTable(status, pipelineTaskEntity.getTargetConnectionName(), removedTargetEntities.stream().map(PipelineTargetTableEntity::getTable).collect(Collectors.toList()));
        // Saves the merged entity and deletes every removed part listed by the diff in one DAO
        // call.
        pipelineTaskWholeDAO.updateTask(
                pipelineTaskWholeEntityInDB,
                removedSourceEntities,
                pipelineTaskDiffInfo.getRemovedSourceTableFullNames(),
                removedTargetEntities,
                pipelineTaskDiffInfo.getRemoveGroupEntities(),
                pipelineTaskDiffInfo.getRemoveMapConfigEntities(),
                pipelineTaskDiffInfo.getRemoveTable2GroupEntities());
        // Schema records are cleared only after the update call returns, one delete per removed
        // source table id.
        removedSourceEntities.stream().map(PipelineSourceTableEntity::getId).forEach(pipelineTableSchemaDAO::deleteById);
        // Topics are collected even when no Kafka is configured; they are only deleted when the MQ
        // entity exists and its type is KAFKA, using its properties.
        final List<String> topicsToRemove = removedSourceEntities.stream()
                .map(PipelineSourceTableEntity::getTopic)
                .collect(Collectors.toList());
        final MQConfigEntity mqEntity = pipelineMQConfigService.getMQEntity();
        if (mqEntity != null && mqEntity.getType() == MQType.KAFKA) {
            KafkaUtils.deleteTopicsSilently(((KafkaConfigEntity) mqEntity).getProperties(), topicsToRemove);
        }
        // Returns the DTO built before validation, not one re-read after saving.
        return taskConfigDTO;
    }

    /**
     * Sets every source table's fullSyncFinished to true when the task's sync type is INCREMENTAL,
     * and to false for any other type, including null.
     */
    private void checkFullSyncFinished(PipelineTaskWholeEntity pipelineTaskWholeEntity) {
        SyncType syncType = pipelineTaskWholeEntity.getPipelineTaskEntity().getSyncType();

        pipelineTaskWholeEntity.getSourceTableEntities().forEach(pipelineSourceTableEntity -> pipelineSourceTableEntity.setFullSyncFinished(syncType == SyncType.INCREMENTAL));
    }

    @Override
    public void delete(String taskId) {
        // Everything runs in one DML action, so the persist records, save points and execute
        // records are removed together.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            FineDPPipelinePersistDAO pipelinePersistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);

            // The or() holds a single restriction, so the condition is just a prefix match of the
            // persist record key on the task id.
            QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.or(RestrictionFactory.startWith("key", taskId)));
            pipelinePersistDAO.remove(queryCondition);
            PipelineSavePointDAO.deleteByTaskId(taskId, daoContext);
            PipelineExecuteRecordDAO.deleteByTaskId(taskId, daoContext);
            return null;
        });
    }

    /**
     * Builds one bean per group with its id, name and the ids of its links.
     */
    @Override
    public List<PipelineTable2GroupBean> getTable2Groups(String taskId) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            List<PipelineGroupEntity> groupEntities = pipelineGroupDAO.getAllByTaskId(taskId, daoContext);
            List<PipelineTable2GroupEntity> table2GroupEntities = pipelineTable2GroupDAO.getAllByTaskId(taskId, daoContext);

            // Groups links by group id; a group with no links is absent from this map, so its bean
            // gets a null set rather than an empty one.
            final Map<String, Set<String>> groupId2TableIds = table2GroupEntities.stream()
                    .collect(Collectors.groupingBy(PipelineTable2GroupEntity::getGroupId,
                            Collectors.mapping(PipelineTable2GroupEntity::getId, Collectors.toSet())));

            // Bean ids here are the entity group ids as stored, not converted to DTO ids as in
            // getAllConfigWithOutColumn.
            return groupEntities.stream()
                    .map(group -> new PipelineTable2GroupBean(group.getId(),
                            group.getName(),
                            groupId2TableIds.get(group.getId())))
                    .collect(Collectors.toList());
        });
    }

    /**
     * Returns the group's entity id, name and the ids of its links, even when the group row does
     * not exist.
     */
    @Override
    public PipelineTable2GroupBean getTable2GroupsByGroupId(String taskId, String groupDtoId) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            // The DTO group id is combined with the task id to get the entity id used both for the
            // lookup and for matching links.
            final String entityId = PipelineTaskUtils.getEntityId(taskId, groupDtoId);
            PipelineGroupEntity pipelineGroupEntity = pipelineGroupDAO.get(entityId, daoContext);
            List<PipelineTable2GroupEntity> table2GroupEntities = pipelineTable2GroupDAO.getAllByTaskId(taskId, daoContext);

            // Loads every link of the task and keeps those whose group id equals the entity id;
            // with no match the set is empty, not null.
            Set<String> tableIds = table2GroupEntities.stream()
                    .filter(table2GroupEntity -> StringUtils.equals(entityId, table2GroupEntity.getGroupId()))
                    .map(PipelineTable2GroupEntity::getId)
                    .collect(Collectors.toSet());

            // A missing group still yields a bean, with an empty name and any links that point at
            // its id, so callers get no null.
            if (pipelineGroupEntity == null) {
                return new PipelineTable2GroupBean(entityId, "", tableIds);
            }

            return new PipelineTable2GroupBean(entityId,
                    pipelineGroupEntity.getName(),
                    tableIds);
        });
    }

}
