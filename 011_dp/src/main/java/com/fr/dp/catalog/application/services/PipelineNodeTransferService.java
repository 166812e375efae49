/*
 * Exports a pipeline task as a downloadable JSON attachment and imports such a file back into the
 * catalog, either overwriting an existing task or creating a new node. An import reads the
 * uploaded attachment and checks the requested name. It then parses the embedded task JSON and
 * swaps in the source and target connections chosen in the request. Source tables the chosen
 * source connection no longer offers are pruned, and related groups, mappings and target tables
 * are pruned with them. The task is then routed to saveTask or createNewTask. The check methods
 * read the same attachment and report FAILED statuses without changing anything, and only
 * importNode deletes the attachment afterwards.
 */
package com.fr.dp.catalog.application.services;

import com.fr.collections.api.FineLock;
import com.fr.dp.application.services.ConnectionService;
import com.fr.dp.auth.catalog.service.PipelineCatalogAuthService;
import com.fr.dp.catalog.application.dto.PipeConnectionCheckResult;
import com.fr.dp.catalog.application.dto.PipeConnectionCheckResult.ConnectionInfo;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.interfaces.controller.dto.PipelineTaskNodeTransferDTO;
import com.fr.dp.catalog.domain.interfaces.controller.dto.PipepleTaskNodeTransferImportDTO;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.error.TransferErrorCode;
import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.catalog.interfaces.dto.CheckResult;
import com.fr.dp.catalog.interfaces.dto.ConnectionCheckResult;
import com.fr.dp.catalog.interfaces.dto.NameCheckResult;
import com.fr.dp.catalog.interfaces.dto.NodeCreateDTO;
import com.fr.dp.catalog.interfaces.dto.NodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeTransferDTO;
import com.fr.dp.catalog.interfaces.dto.NodeTransferImportDTO;
import com.fr.dp.catalog.interfaces.dto.VersionCheckResult;
import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.conf.bean.TargetConfigBean;
import com.fr.dp.conf.dao.PipelineTaskWholeDAO;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTable2GroupEntity;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.entity.PipelineTaskWholeEntity;
import com.fr.dp.conf.service.PipelineConfigService;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.domain.valueobject.TableBean;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineTaskErrorCode;
import com.fr.dp.kafka.KafkaUtils;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.mq.MQType;
import com.fr.dp.mq.entity.MQConfigEntity;
import com.fr.dp.mq.entity.kafka.KafkaConfigEntity;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.dp.service.PipelineExecuteRecordService;
import com.fr.dp.service.PipelineMQConfigService;
import com.fr.dp.service.impl.PipelineTaskDiffInfo;
import com.fr.dp.service.impl.PipelineTaskDiffer;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.dp.version.VersionManager;
import com.fr.file.ConnectionConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.guava.collect.Maps;
import com.fr.third.guava.collect.Sets;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.http.MediaType;
import com.fr.third.springframework.stereotype.Service;
import com.fr.web.AttachmentHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

@Service
public class PipelineNodeTransferService extends AbstractNodeTransferService<PipelineTaskNodeTransferDTO> {

    /**
     * Shared mapper used only by checkVersion to read task JSON into generic maps; it is never
     * reconfigured after construction, so sharing it across requests is fine for reads.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Autowired
    private PipelineTaskWholeDAO pipelineTaskWholeDAO;

    @Autowired
    private PipelineCatalogAuthService authService;

    @Autowired
    private PipelineCatalogNodeService catalogNodeService;

    @Autowired
    private PipelineTaskDiffer pipelineTaskDiffer;

    @Autowired
    private PipelineMQConfigService pipelineMQConfigService;

    @Autowired
    private ConnectionService connectionService;

    @Autowired
    private PipelineExecuteRecordService recordService;

    @Autowired
    private PipelineConfigService configService;

    /**
     * The qualifier selects the pipeline-specific recycle bin implementation among several beans
     * of this type; it is exposed through getRecycleBinService.
     */
    @Autowired
    @Qualifier("pipelineRecycleBinService")
    private RecycleBinService recycleBinService;


    /**
     * Loads the whole task and takes its display name from the catalog node rather than the
     * entity. The entire entity is embedded as a JSON string inside the transfer DTO, tagged with
     * the current version and the pipeline type.
     */
    @Override
    public void exportNode(String userId, String workId, HttpServletResponse response) throws Exception {
        //获取原任务数据
        final Optional<PipelineTaskWholeEntity> taskWholeEntityOptional = pipelineTaskWholeDAO.findById(workId);
        if (!taskWholeEntityOptional.isPresent()) {
            // A missing task fails the export before the response stream is opened, so the
            // response is not yet committed.
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED);
        }
        try (final OutputStream outputStream = response.getOutputStream()) {
            final PipelineTaskWholeEntity entity = taskWholeEntityOptional.get();
            final String taskName = catalogNodeService.getNameById(workId);
            PipelineTaskNodeTransferDTO transferDTO = new PipelineTaskNodeTransferDTO();
            // The exported id is the config entity's id; importNode later looks up a catalog node
            // by this id to decide between updating and creating.
            transferDTO.setId(entity.getConfigEntity().getId());
            transferDTO.setName(taskName);
            transferDTO.setTask(JsonUtil.toJsonString(entity));
            transferDTO.setVersion(VersionManager.CURRENT_VERSION.getVersion());
            transferDTO.setType(NodeTransferDTO.Type.PIPELINE.getValue());
            response.setContentType(MediaType.APPLICATION_JSON_UTF8.toString());
            // URLEncoder uses form encoding, so spaces become '+', but filename* needs
            // percent-encoding, hence the replace: "my task" becomes "my+task" and then
            // "my%20task". Headers are set before the body is written, because writing can commit
            // the response.
            response.setHeader("Content-Disposition", String.format("attachment; filename*=UTF-8''%s", URLEncoder.encode(taskName, "UTF-8").replace("+", "%20")));
            JsonUtil.writeToOutputStream(outputStream, transferDTO);
        }
    }

    /**
     * 检查是否有覆盖管道的权限
     */
    @Override
    protected void checkAuth(String userId, String authorityId) {
        // In saveTask the authority id is the id of the task being overwritten, so the check
        // applies to the existing task, not the file.
        if (!authService.checkAuth(userId, authorityId)) {
            throw FineDPException.asException(TransferErrorCode.NO_AUTH_OVERRIDE_TASK_ERROR);
        }
    }


    /**
     * Routing: if the file's id matches a node with the same name, that task is updated. If the id
     * matches a node with a different name, a new task is created. If the id matches nothing but
     * the name exists, the task with that name is updated under its own id. Otherwise a new task
     * is created.
     */
    @Override
    public AuthNodeDTO importNode(String userId, NodeTransferImportDTO transferImportDTO) throws Exception {
        try {
            //读取attach到pipelineTaskNodeTransferDTO
            final PipelineTaskNodeTransferDTO transferDTO = getNodeTransferDTO(transferImportDTO.getAttachId());

            //检测是否重名
            final List<String> allEntityNames = catalogNodeService.getAllEntityNames();
            // Callers must pass the pipeline-specific import DTO; any other subtype fails this
            // cast, and the finally block still removes the attachment.
            PipepleTaskNodeTransferImportDTO pipepleTaskNodeTransferImportDTO = (PipepleTaskNodeTransferImportDTO) transferImportDTO;
            // Throws before the task JSON is parsed when the name is taken and overwrite is off;
            // otherwise the returned flag drives the branch taken when the id lookup fails.
            boolean exist = checkOverWrite(pipepleTaskNodeTransferImportDTO, allEntityNames);
            //将transferDTO转化为DO
            final PipelineTaskWholeEntity newTask = convert(transferDTO);
            String newTaskName = pipepleTaskNodeTransferImportDTO.getName();
            //处理前端传入的连接信息
            Map<String, String> connectionMap = pipepleTaskNodeTransferImportDTO.getConnectionMap();
            newTask.getConfigEntity().getSourceConfig().setConnectionName(connectionMap.get("source"));
            newTask.getConfigEntity().getTargetConfig().setConnectionName(connectionMap.get("target"));
            //按源连接过滤出可用的表
            processTaskConfig(newTask);
            //传入id找不到任务
            final INode nodeById = catalogNodeService.findNodeById(newTask.getConfigEntity().getId());
            if (null == nodeById) {
                // 传入任务名称找到任务
                if (exist) {
                    // Looks up by the same request name that checkOverWrite found among existing
                    // entity names.
                    final INode node = catalogNodeService.findNodeByName(transferImportDTO.getName());
                    final String id = node.getId();
                    // Both ids are rewritten so that saveTask authorizes, locks, loads and diffs
                    // against the existing task instead of the id carried in the file.
                    newTask.getConfigEntity().setId(id);
                    newTask.getPipelineTaskEntity().setId(id);
                    checkRecycleBinResource(userId, id);
                    return saveTask(userId, newTaskName, newTask);
                    // 都找不到，需要创建新任务
                } else {
                    return createNewTask(userId, transferImportDTO, newTask);
                }
                // 根据id找到任务
            } else {
                final String taskName = nodeById.getName();
                // The file's id matches an existing task, but a different name was requested, so
                // the existing task is left untouched and the import becomes a separate new task.
                if (!Objects.equals(newTaskName, taskName)) {
                    return createNewTask(userId, transferImportDTO, newTask);
                    //找到任务，名称也一致，修改任务即可
                } else {
                    checkRecycleBinResource(userId, nodeById.getId());
                    return saveTask(userId, newTaskName, newTask);
                }
            }
        } finally {
            // Runs on every outcome, including exceptions; a removal failure is only logged, so it
            // cannot replace the import's result or its original exception.
            try {
                AttachmentHelper.removeAttachment(transferImportDTO.getAttachId());
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("PipelineNodeTransferService removeAttachment error", e);
            }
        }
    }

    /**
     * Updates an existing task in place: authorize, take the per-id lock without waiting, refuse
     * running tasks, diff against the stored copy, persist, drop obsolete Kafka topics and clear
     * execution records. Precondition: a task with this id exists, otherwise the unconditional
     * Optional.get throws NoSuchElementException.
     */
    private AuthNodeDTO saveTask(String userId, String name, PipelineTaskWholeEntity task) {
        String id = task.getConfigEntity().getId();
        this.checkAuth(userId, id);
        FineLock lock = DPLockService.SERVICE.getLock(id);
        // tryLock returns immediately, so a concurrent operation on the same task makes the import
        // fail with TASK_OPERATION_LOCK_FAILED instead of waiting.
        boolean locked = lock.tryLock();
        if (!locked) {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_OPERATION_LOCK_FAILED);
        }
        // The try starts only after the lock is held, so the finally unlock never runs for a lock
        // this thread failed to acquire.
        try {
            PipelineTaskWholeEntity pipelineTaskWholeEntityInDB = pipelineTaskWholeDAO.findById(id).get();
            final PipelineTaskEntity previousPipelineTaskEntity = pipelineTaskWholeEntityInDB.getPipelineTaskEntity();
            final PipelineTaskStatus status = previousPipelineTaskEntity.getStatus();
            // The status is read from the stored copy while the lock is held, so it cannot change
            // between this check and the update.
            if (status == PipelineTaskStatus.RUNNING) {
                throw FineDPException.asException(PipelineTaskErrorCode.UPDATE_TASK_CONFIG_NOT_ALLOWED_WHEN_TASK_RUNNING);
            }
            // PipelineTaskUtils.reset is applied with the target id before diffing, so the
            // imported entity is compared against the stored one under the same task id.
            PipelineTaskUtils.reset(task, id);
            //获取本次更新前后的差异部分， 已删除和没删除的差异
            PipelineTaskDiffInfo pipelineTaskDiffInfo = pipelineTaskDiffer.resetEntityAndGenDiffInfo(task, pipelineTaskWholeEntityInDB);

            // update task
            pipelineTaskWholeDAO.updateTask(task, pipelineTaskDiffInfo.getRemovedSourceEntities(), pipelineTaskDiffInfo.getRemovedSourceTableFullNames(),
                    pipelineTaskDiffInfo.getRemovedTargetEntities(), pipelineTaskDiffInfo.getRemoveGroupEntities(), pipelineTaskDiffInfo.getRemoveMapConfigEntities(), pipelineTaskDiffInfo.getRemoveTable2GroupEntities());
            // Each removed source table's topic is collected. The cast below is valid only because
            // the MQ type was checked to be KAFKA, and with any other MQ or none the topics are
            // left alone.
            List<String> topicsToRemove = pipelineTaskDiffInfo.getRemovedSourceEntities().stream().map(PipelineSourceTableEntity::getTopic).collect(Collectors.toList());
            MQConfigEntity mqEntity = pipelineMQConfigService.getMQEntity();
            if (mqEntity != null && mqEntity.getType() == MQType.KAFKA) {
                KafkaUtils.deleteTopicsSilently(((KafkaConfigEntity) mqEntity).getProperties(), topicsToRemove);
            }
            //删除该任务的执行记录
            recordService.delete(id, "taskId");
            // The returned node carries the name from the import request, which in this path
            // equals the existing node's name.
            return AuthNodeDTO.getAuthNode(new NodeDTO(id, name, NodeType.ENTITY.name()), true);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Order matters: the catalog node is created first to obtain a fresh id, the task is reset to
     * that id and persisted, then the node is named and its temporary state invalidated.
     */
    private AuthNodeDTO createNewTask(String userId, NodeTransferImportDTO transferImportDTO, PipelineTaskWholeEntity newTask) {
        //创建一个节点
        NodeDTO entityNode = catalogNodeService.createEntityNode(userId, new NodeCreateDTO(transferImportDTO.getParentId(), transferImportDTO.getParentPath()));
        String id = entityNode.getId();

        PipelineTaskUtils.reset(newTask, id);

        //保存任务
        configService.createTaskByEntity(newTask);
        String taskName = transferImportDTO.getName();
        entityNode.setName(taskName);
        //保存节点名称
        catalogNodeService.saveEntityNode(userId, id, taskName);
        catalogNodeService.invalidateTempEntity(id);
        AuthNodeDTO.getAuthNode(entityNode, true);
        return AuthNodeDTO.getAuthNode(entityNode, true);
    }

    /**
     * Keeps only source tables the source connection still exposes, then cascades. Table-to-group
     * links are kept by kept source ids, groups by the remaining links' group ids, and map configs
     * and target tables by the kept tables' target ids. Example: with source tables A→T1 and B→T2,
     * where only A is available, B's links, any group referenced only through B, and T2 with its
     * mappings are all dropped.
     */
    private void processTaskConfig(PipelineTaskWholeEntity taskConfig) {
        String connectionType = taskConfig.getConfigEntity().getSourceConfig().getConnectionType();
        String connection = taskConfig.getConfigEntity().getSourceConfig().getConnectionName();
        Set<String> targetTableIds = new HashSet<>();
        Set<String> sourceTableIds = new HashSet<>();

        // For a Kafka source, the names returned by getSchemas are matched against each source
        // table's table name.
        if (Objects.equals(connectionType, "kafka")) {
            Set<String> tables;
            try {
                tables = Sets.newHashSet(connectionService.getSchemas(connection));
            } catch (Exception e) {
                // If listing fails, every source table is dropped and the method returns before
                // the cascading filters below, so those lists stay as imported.
                taskConfig.setSourceTableEntities(new ArrayList<>());
                DPLogger.getLogger().debug(e.getMessage(), e);
                return;
            }

            taskConfig.setSourceTableEntities(taskConfig.getSourceTableEntities().stream().filter(table -> {
                if (tables.contains(table.getTable())) {
                    targetTableIds.add(table.getTargetTableId());
                    sourceTableIds.add(table.getId());
                    return true;
                }
                return false;
            }).collect(Collectors.toList()));
        } else {
            // Caches the supported tables per (database, schema) pair, so three tables in one
            // schema cause a single connection call.
            Map<Pair<String, String>, Set<String>> tableMap = new HashMap<>();
            taskConfig.setSourceTableEntities(taskConfig.getSourceTableEntities().stream().filter(table -> {
                try {
                    String schema = table.getSchema();
                    String database = table.getDatabase();
                    Set<String> pipelineTables = tableMap.computeIfAbsent(Pair.of(database, schema), key -> {
                        try {
                            return connectionService.getRealtimeReaderSupportedTables(connection, database, schema).stream().map(TableBean::getName).collect(Collectors.toSet());
                        } catch (Exception e) {
                            DPLogger.getLogger().debug(e.getMessage(), e);
                            // A failed lookup caches an empty set, so every table in that database
                            // and schema is dropped without retrying.
                            return Sets.newHashSet();
                        }
                    });
                    if (!pipelineTables.contains(table.getTable())){
                        return false;
                    }

                    targetTableIds.add(table.getTargetTableId());
                    sourceTableIds.add(table.getId());
                    return true;
                } catch (Exception e) {
                    // Any other error while checking one table drops only that table; the rest are
                    // still evaluated.
                    DPLogger.getLogger().debug(e.getMessage(), e);
                    return false;
                }

            }).collect(Collectors.toList()));

        }


        //过滤出有效的源表-题组中间表
        taskConfig.setTable2GroupEntities(taskConfig.getTable2GroupEntities().stream().filter(group -> sourceTableIds.contains(group.getId())).collect(Collectors.toList()));
        //过滤源表-题组中间表中关联的题组
        Set<String> groupIdSet = taskConfig.getTable2GroupEntities().stream().map(PipelineTable2GroupEntity::getGroupId).collect(Collectors.toSet());
        taskConfig.setGroupEntities(taskConfig.getGroupEntities().stream().filter(group -> groupIdSet.contains(group.getId())).collect(Collectors.toList()));
        //过滤目标表映射信息
        taskConfig.setMapConfigEntities(taskConfig.getMapConfigEntities().stream().filter(map -> targetTableIds.contains(map.getTargetId())).collect(Collectors.toList()));
        //过滤对应的目标表
        taskConfig.setTargetTableEntities(taskConfig.getTargetTableEntities().stream().filter(table -> targetTableIds.contains(table.getId())).collect(Collectors.toList()));
    }

    /**
     * Name matching is exact and case-sensitive via Objects.equals. A duplicate without the
     * overwrite flag throws TASK_NAME_IS_DUPLICATED with the name; otherwise the method only
     * reports whether the name exists.
     */
    private boolean checkOverWrite(PipepleTaskNodeTransferImportDTO importDTO, List<String> allEntityNames) {
        final String name = importDTO.getName();
        boolean exist = allEntityNames.stream().anyMatch(entityName -> Objects.equals(entityName, name));
        if (exist && !importDTO.isOverwrite()) {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_NAME_IS_DUPLICATED, name);
        }
        return exist;
    }

    @Override
    protected String getType() {
        return NodeTransferDTO.Type.PIPELINE.getValue();
    }

    /**
     * Detects fields the current entity class cannot represent by a round trip. The task JSON is
     * parsed into the entity, re-serialized, and both JSON texts are compared as maps. A key in
     * the file that does not survive the round trip makes the maps differ and sets FAILED. Parse
     * errors also set FAILED, but errors reading the attachment itself propagate, since that read
     * sits outside the try.
     */
    @Override
    public VersionCheckResult checkVersion(String attachId) throws Exception {
        PipelineTaskNodeTransferDTO transferDTO = getNodeTransferDTO(attachId);
        VersionCheckResult checkResult = new VersionCheckResult();
        try {
            //转换为DO再转换回来，看看是否相等，为了判断是否有缺失字段
            PipelineTaskWholeEntity entity = JsonUtil.parseToObject(transferDTO.getTask(), PipelineTaskWholeEntity.class);
            TypeReference<HashMap<String, Object>> type = new TypeReference<HashMap<String, Object>>() {
            };
            HashMap<String, Object> rightMap = MAPPER.readValue(transferDTO.getTask(), type);
            HashMap<String, Object> leftMap = MAPPER.readValue(JsonUtil.toJsonString(entity), type);
            // Maps.difference compares top-level entries with equals, and nested maps and lists
            // from Jackson compare by content, so a change at any depth makes the result unequal.
            if (!Maps.difference(leftMap, rightMap).areEqual()) {
                checkResult.setStatus(CheckResult.Status.FAILED);
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            checkResult.setStatus(CheckResult.Status.FAILED);
        }
        return checkResult;
    }

    @Override
    public NameCheckResult checkName(String attachId) throws Exception {
        PipelineTaskNodeTransferDTO transferDTO = getNodeTransferDTO(attachId);
        final String name = transferDTO.getName();
        NameCheckResult checkResult = new NameCheckResult();
        checkResult.setName(name);

        final List<String> allEntityNames = catalogNodeService.getAllEntityNames();
        final boolean failed = allEntityNames.stream().anyMatch(entityName -> Objects.equals(entityName, name));
        if (failed) {
            checkResult.setStatus(CheckResult.Status.FAILED);
        }
        return checkResult;
    }

    @Override
    public ConnectionCheckResult checkConnection(String attachId) throws Exception {
        PipelineTaskNodeTransferDTO transferDTO = getNodeTransferDTO(attachId);
        PipeConnectionCheckResult checkResult = new PipeConnectionCheckResult();
        Map<String, ConnectionInfo> connectionInfoMap = getConnectionInfo(transferDTO);
        Map<String, String> dsTypeToName = new HashMap<>();
        connectionInfoMap.values().forEach(connectionInfo -> {
            final String type = connectionInfo.getConnectionType();
            if (StringUtils.isNotEmpty(type)) {
                dsTypeToName.putIfAbsent(type, DatasourceService.INSTANCE.getDatasourceByDsType(type).dsTypeName());
            }
        });
        checkResult.setConnectionInfoMap(connectionInfoMap);
        checkResult.setDsTypeToName(dsTypeToName);

        //连接类型不存在，前端会展示提示信息
        if (connectionInfoMap.values().stream().anyMatch(connectionInfo -> StringUtils.isEmpty(connectionInfo.getConnectionType()))) {
            return checkResult;
        } else {
            final boolean failed = connectionInfoMap.values().stream().anyMatch(connectionInfo -> StringUtils.isEmpty(connectionInfo.getConnectionName()) ||
                    ConnectionConfig.getInstance().getConnectionWithoutCheck(connectionInfo.getConnectionName()) == null);
            if (failed) {
                checkResult.setStatus(CheckResult.Status.FAILED);
            }
        }
        return checkResult;
    }

    /**
     * 获取源和目标的连接名和连接类型
     */
    protected Map<String, ConnectionInfo> getConnectionInfo(PipelineTaskNodeTransferDTO pipelineTaskNodeTransferDTO) {
        //获取连接信息
        Map<String, ConnectionInfo> connectionMap = new HashMap<>();
        PipelineTaskWholeEntity task = convert(pipelineTaskNodeTransferDTO);
        SourceConfigBean sourceConfig = task.getConfigEntity().getSourceConfig();
        TargetConfigBean targetConfig = task.getConfigEntity().getTargetConfig();
        connectionMap.put("source", new ConnectionInfo(sourceConfig.getConnectionName(), sourceConfig.getConnectionType()));
        connectionMap.put("target", new ConnectionInfo(targetConfig.getConnectionName(), targetConfig.getConnectionType()));

        return connectionMap;
    }


    /**
     * Only reads and closes the attachment stream; the attachment itself is kept, so the check
     * methods can be called repeatedly before importNode removes it.
     */
    @Override
    protected PipelineTaskNodeTransferDTO getNodeTransferDTO(String attachId) throws IOException {
        try (final InputStream inputStream = AttachmentHelper.getAttachment(attachId).getInputStream()) {
            return JsonUtil.readFromInputStream(inputStream, PipelineTaskNodeTransferDTO.class);
        }
    }

    @Override
    public RecycleBinService getRecycleBinService() {
        return recycleBinService;
    }

    /**
     * The file's version is only logged, not compared; version compatibility is judged separately
     * by checkVersion.
     */
    private PipelineTaskWholeEntity convert(PipelineTaskNodeTransferDTO pipelineTaskNodeTransferDTO) {
        DPLogger.getLogger().info("convert pipelineTaskNodeTransferDTO version: {}, name: {}", pipelineTaskNodeTransferDTO.getVersion(), pipelineTaskNodeTransferDTO.getName());
        return JsonUtil.parseToObject(pipelineTaskNodeTransferDTO.getTask(), PipelineTaskWholeEntity.class);
    }
}
