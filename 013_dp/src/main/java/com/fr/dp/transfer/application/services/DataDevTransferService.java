/*
 * Exports one data-development task as a downloadable JSON file and imports such a file back into
 * the catalog, with checks that can run against the upload before importing. On export,
 * buildEntityNode gathers the chosen version's work file, external configuration, control
 * attributes and the names of tasks called by CALL_TASK components, then encrypts component values
 * with the "symmetric" mode. On import, each check and importNode re-read the uploaded attachment
 * through getNodeTransferDTO. importNode then decrypts the components, remaps connection names,
 * resolves called tasks by name, and either overwrites the same-named task or creates a new node.
 * Finally it saves the work, its check state and its control settings.
 */
package com.fr.dp.transfer.application.services;

import com.fr.decision.webservice.exception.data.transfer.TransferVersionException;
import com.fr.dp.auth.catalog.service.DataDevCatalogAuthService;
import com.fr.dp.catalog.application.services.AbstractNodeTransferService;
import com.fr.dp.catalog.domain.entities.AbstractNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.domain.valueobject.PublishState;
import com.fr.dp.catalog.error.TransferErrorCode;
import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.catalog.interfaces.dto.CheckResult;
import com.fr.dp.catalog.interfaces.dto.NameCheckResult;
import com.fr.dp.catalog.interfaces.dto.NodeCreateDTO;
import com.fr.dp.catalog.interfaces.dto.NodeTransferDTO;
import com.fr.dp.catalog.interfaces.dto.NodeTransferImportDTO;
import com.fr.dp.catalog.interfaces.dto.NodeUpdateDTO;
import com.fr.dp.catalog.interfaces.dto.NodeVersionUpdater;
import com.fr.dp.catalog.interfaces.dto.VersionCheckResult;
import com.fr.dp.component.domain.entities.DataComponent;
import com.fr.dp.component.domain.entities.InvokeTaskComponent;
import com.fr.dp.component.domain.entities.SSHScriptComponent;
import com.fr.dp.component.domain.entities.SqlComponent;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.version.ServerVersion;
import com.fr.dp.devwork.catalog.application.services.DataDevCatalogNodeService;
import com.fr.dp.devwork.instance.application.services.DataDevInstanceService;
import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.devwork.work.application.services.DataDevWorkService;
import com.fr.dp.devwork.work.component.CoordinateComponent;
import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.devwork.work.component.api.ComponentTypes;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.devwork.work.component.dto.ComponentDto;
import com.fr.dp.devwork.work.container.Container;
import com.fr.dp.devwork.work.container.ContainerComponent;
import com.fr.dp.devwork.work.domain.entities.DPFilePersistEntity;
import com.fr.dp.devwork.work.domain.entities.ErrorLimitConfig;
import com.fr.dp.devwork.work.domain.entities.NoticeDevWorkEntity;
import com.fr.dp.devwork.work.domain.entities.TimeoutConfig;
import com.fr.dp.devwork.work.domain.entities.WorkBookImpl;
import com.fr.dp.devwork.work.domain.entities.WorkExtraAttributeEntity;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;
import com.fr.dp.devwork.work.domain.entities.export.NodeExportInfo;
import com.fr.dp.devwork.work.domain.entities.export.WorkAttributeEntity;
import com.fr.dp.devwork.work.domain.repositories.DataDevWorkRepository;
import com.fr.dp.devwork.work.infrastructure.WorkBookBuilder;
import com.fr.dp.devwork.work.infrastructure.WorkEntityBuilder;
import com.fr.dp.devwork.work.infrastructure.utils.FilePersistUtil;
import com.fr.dp.devwork.work.interfaces.dto.DataDevWorkDTO;
import com.fr.dp.devwork.work.interfaces.dto.DataDevWorkFileDTO;
import com.fr.dp.devwork.work.interfaces.dto.NoticeDTOv2;
import com.fr.dp.devwork.work.interfaces.dto.TimeoutRetryDTO;
import com.fr.dp.devwork.work.interfaces.dto.WorkAttributeDTO;
import com.fr.dp.devwork.work.interfaces.dto.WorkControlDTO;
import com.fr.dp.devwork.work.util.WorkIdUtil;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.devwork.work.version.WorkVersionUtil;
import com.fr.dp.exception.DataDevTransferErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.module.DPProductVersionManager;
import com.fr.dp.node.domain.entities.api.DataConnectionProvider;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.recyclebin.domain.entity.RecycleBinRecordEntity;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.dp.retry.RetryConfig;
import com.fr.dp.services.ExternalDataDevWorkService;
import com.fr.dp.transfer.interfaces.dto.DataDevConnectionCheckResult;
import com.fr.dp.transfer.interfaces.dto.DataDevNodeTransferDTO;
import com.fr.dp.transfer.interfaces.dto.DataDevNodeTransferImportDTO;
import com.fr.dp.transfer.interfaces.dto.SubWorkCheckResult;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.VersionManager;
import com.fr.file.ConnectionConfig;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.http.MediaType;
import com.fr.third.springframework.stereotype.Service;
import com.fr.web.AttachmentHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

/**
 * Handles the DEV transfer type, the value getType returns and export writes into each file;
 * getNodeTransferDTO and checkConnection override the base class so uploads are read as
 * DataDevNodeTransferDTO.
 */
@Service
public class DataDevTransferService extends AbstractNodeTransferService<DataDevNodeTransferDTO> {
    @Autowired
    private DataDevCatalogNodeService catalogNodeService;
    @Autowired
    private DataDevCatalogAuthService authService;
    @Autowired
    private DataDevWorkService workService;
    @Autowired
    private ExternalDataDevWorkService externalDataDevWorkService;
    @Autowired
    private DataDevInstanceService dataDevInstanceService;
    @Autowired
    private DataDevWorkRepository dataDevWorkRepository;
    /**
     * The qualifier picks the recycle-bin bean registered as "dataDevRecycleBinService"; it backs
     * the ID conflict check in conflictIdWithRecycleBin.
     */
    @Autowired
    @Qualifier("dataDevRecycleBinService")
    private RecycleBinService recycleBinService;

    /**
     * Streams the export as a JSON attachment; userId is not used by this method.
     */
    public void exportNode(String userId, String workId, HttpServletResponse response) throws Exception {
        // Built before the response stream is opened, so a failed build throws before any header
        // or byte is written.
        DataDevNodeTransferDTO transferDTO = buildEntityNode(workId);
        try (OutputStream outputStream = response.getOutputStream()) {
            response.setContentType(MediaType.APPLICATION_JSON_UTF8.toString());
            // URLEncoder turns spaces into "+", which the RFC 5987 filename* form does not decode,
            // so they become %20; for example "Daily Load" becomes "Daily%20Load".
            response.setHeader("Content-Disposition", String.format("attachment; filename*=UTF-8''%s",
                    URLEncoder.encode(transferDTO.getName(), "UTF-8").replace("+", "%20")));
            JsonUtil.writeToOutputStream(outputStream, transferDTO);
        }
    }

    /**
     * 构建导出任务的传输对象
     *
     * @param workId     workId
     * @return 任务的传输对象
     */
    private DataDevNodeTransferDTO buildEntityNode(String workId) {
        // A missing node or a non-entity node skips the whole block and ends in the
        // TRANSFER_TASK_TYPE_ERROR thrown below.
        INode node = catalogNodeService.findNodeById(workId);
        try {
            if (node != null && node.getNodeType() == NodeType.ENTITY) {
                // 导出指定版本的任务数据
                String workVersion = WorkVersionUtil.getPriorityVersion(node);
                // Notice, timeout, retry, error-limit and extra attributes are read for the same
                // version as the work file, so the export stays consistent.
                WorkAttributeEntity workAttributeEntity = ofWorkAttributeEntity(workId, workVersion);
                // Maps a CALL_TASK component id to the name of the task it calls, because target
                // ids are resolved again by name on import.
                Map<String, String> subWorkInfo = new HashMap<>();
                WorkFileEntity workFileEntity = dataDevWorkRepository.getWorkFileEntity(workId, workVersion);
                // Only the work file's top-level nodes are scanned here; nothing recurses into
                // containers.
                for (ComponentDto componentDto : workFileEntity.getNodes()) {
                    CoordinateComponent coordinateComponent = CoordinateComponent.of(componentDto);
                    if (coordinateComponent.getType() == ComponentTypes.getInstance().getType("CALL_TASK")) {
                        InvokeTaskComponent component = (InvokeTaskComponent) coordinateComponent.getComponent();
                        String subWorkId = component.getTargetWorkId();
                        INode subWork = catalogNodeService.findNodeById(subWorkId);
                        // A call whose target is missing or not an entity is logged and left out
                        // of the map, so on import that component keeps its stored target id.
                        if (subWork == null || subWork.getNodeType() != NodeType.ENTITY) {
                            DPLogger.getLogger().error(String.format("Task [%s] get transfer sub work name error.",
                                    workFileEntity.getName()));
                            continue;
                        }
                        String subWorkName = subWork.getName();
                        subWorkInfo.put(component.getId(), subWorkName);
                    }
                }
                // The current product version is stamped into the file; checkVersion later
                // compares it with the importing server's version.
                String version = VersionManager.CURRENT_VERSION.getVersion();
                //同步导出外部配置
                Map<String, Object> externalObjs = externalDataDevWorkService.getExternalConf(workId, workVersion);
                //导出时加密敏感信息
                encryptWorkFile(workFileEntity);
                // Conversion happens after encryptWorkFile has changed the DTO values in place, so
                // the exported map holds only encrypted component values.
                Map<String, Object> workFileMap = JsonUtil.objectToMap(workFileEntity);
                DPFilePersistEntity filePersistEntity = new DPFilePersistEntity(version, workFileMap);
                Map<String, Object> dpFileMap = filePersistEntity.toPersistMap();
                NodeExportInfo nodeExportInfo = new NodeExportInfo();
                nodeExportInfo.setDescribe(node.getDescribe());
                // A published task is exported as SUCCESS whatever its stored check state; that
                // state is restored on import.
                nodeExportInfo.setCheckState(node.isPublished() ? CheckState.SUCCESS : node.getCheckState());

                return new DataDevNodeTransferDTO(workId, version, workFileEntity.getName(), NodeTransferDTO.Type.DEV.getValue(),
                        externalObjs, subWorkInfo, workAttributeEntity, dpFileMap, nodeExportInfo);
            }
        } catch (Exception e) {
            // Any failure inside the block is wrapped as TRANSFER_PRE_PROCESS_ERROR with the task
            // name; node is non-null here because the block only runs for an existing entity.
            DPLogger.getLogger().error("Export file build error", e);
            throw FineDPException.asException(DataDevTransferErrorCode.TRANSFER_PRE_PROCESS_ERROR,
                    String.format("Task [%s] export error: %s", node.getName(), e.getMessage()));
        }
        throw FineDPException.asException(DataDevTransferErrorCode.TRANSFER_TASK_TYPE_ERROR,
                "Invalid Node type error");
    }

    /**
     * Mutates the entity in place: each component encrypts its own fields and its serialized value
     * is written back into the same ComponentDto.
     */
    private void encryptWorkFile(WorkFileEntity workFileEntity) {
        for (ComponentDto componentDto : workFileEntity.getNodes()) {
            CoordinateComponent component = CoordinateComponent.of(componentDto);
            component.getComponent().encrypt("symmetric");
            componentDto.setValue(component.toDto().getValue());
        }
    }

    /**
     * Inverse of encryptWorkFile with the same "symmetric" mode; it parses the persisted map
     * first, then decrypts each top-level component value in place.
     */
    private WorkFileEntity decryptWorkFileMap(Map<String, Object> workFileMap) {
        WorkFileEntity workFileEntity = FilePersistUtil.parseMap(workFileMap, WorkFileEntity.class);
        for (ComponentDto componentDto : workFileEntity.getNodes()) {
            CoordinateComponent component = CoordinateComponent.of(componentDto);
            component.getComponent().decrypt("symmetric");
            componentDto.setValue(component.toDto().getValue());
        }
        return workFileEntity;
    }

    /**
     * Collects the task's control settings into one export object; each part is null when the
     * service returns nothing for it, and buildTimeoutRetry, buildNotice and buildWorkPriority
     * turn these back into DTOs on import.
     */
    private WorkAttributeEntity ofWorkAttributeEntity(String workId, String workVersion) {
        NoticeDevWorkEntity notice = Optional.ofNullable(workService.getNotifyConfig(workId, workVersion))
                .map(NoticeDTOv2::getNotice).orElse(null);
        // Timeout, retry and error-limit all come from this single DTO, so a null DTO makes all
        // three null.
        TimeoutRetryDTO timeoutRetryConfig = workService.getTimeoutRetryConfig(workId, workVersion);
        RetryConfig retryConfig = Optional.ofNullable(timeoutRetryConfig).map(TimeoutRetryDTO::getRetryConfig).orElse(null);
        TimeoutConfig timeoutConfig = Optional.ofNullable(timeoutRetryConfig).map(TimeoutRetryDTO::getTimeoutConfig).orElse(null);
        ErrorLimitConfig errorLimitConfig = Optional.ofNullable(timeoutRetryConfig).map(TimeoutRetryDTO::getErrorLimitConfig).orElse(null);
        WorkExtraAttributeEntity workExtraAttribute = Optional.ofNullable(workService.getWorkAttribute(workId, workVersion))
                .map(workPriorityDTO -> new WorkExtraAttributeEntity(
                        workPriorityDTO.getTaskPriority(),
                        workPriorityDTO.isCustomLogLevel(),
                        workPriorityDTO.getLogLevel()
                ))
                .orElse(null);
        WorkAttributeEntity workAttributeEntity = new WorkAttributeEntity();
        workAttributeEntity.setNotice(notice);
        workAttributeEntity.setRetry(retryConfig);
        workAttributeEntity.setTimeout(timeoutConfig);
        workAttributeEntity.setErrorLimit(errorLimitConfig);
        workAttributeEntity.setWorkExtraAttribute(workExtraAttribute);

        return workAttributeEntity;
    }

    public AuthNodeDTO importNode(String userId, NodeTransferImportDTO transferImportDTO) throws Exception {
        // The cast requires the caller to pass the data-development import DTO; any other subtype
        // throws ClassCastException.
        DataDevNodeTransferImportDTO devNodeTransferImportDTO = (DataDevNodeTransferImportDTO) transferImportDTO;
        DataDevNodeTransferDTO nodeTransferDTO = getNodeTransferDTO(devNodeTransferImportDTO.getAttachId());
        Map<String, Object> workFileMap = nodeTransferDTO.getWorkFileMap();
        WorkFileEntity importWorkFileEntity = decryptWorkFileMap(workFileMap);
        // update connections
        alterConnections(importWorkFileEntity, transferImportDTO);
        // 调整调用的任务
        alterSubWorkIds(importWorkFileEntity, nodeTransferDTO);
        // do import
        DataDevNodeTransferDTO transferDTO = importWork(importWorkFileEntity, nodeTransferDTO,
                devNodeTransferImportDTO, userId);
        // The upload is removed only after importWork returns, so a failed import leaves the
        // attachment in place for another attempt.
        AttachmentHelper.removeAttachment(transferImportDTO.getAttachId());
        AuthNodeDTO authNodeDTO = new AuthNodeDTO();
        authNodeDTO.setId(transferDTO.getId());
        authNodeDTO.setName(transferDTO.getName());
        authNodeDTO.setType(NodeType.ENTITY.name());
        authNodeDTO.setDescribe(transferDTO.getNodeExportInfo().getDescribe());
        // The check state is the one exported, which is SUCCESS for a task that was published at
        // export time.
        authNodeDTO.setCheckState(transferDTO.getNodeExportInfo().getCheckState().name());
        authNodeDTO.setEditable(true);

        return authNodeDTO;
    }

    /**
     * Rewrites each CALL_TASK target to the local id of the entity whose name was recorded at
     * export, keeping the stored id when no such name exists.
     */
    private void alterSubWorkIds(WorkFileEntity importWorkFileEntity, DataDevNodeTransferDTO nodeTransferDTO) {
        Map<String, String> subWorkNames = nodeTransferDTO.getSubWorkNames();
        Set<String> componentIds = subWorkNames.keySet();
        List<ComponentDto> nodes = new ArrayList<>();
        // With no recorded calls the node list is left exactly as decoded, with no
        // re-serialization.
        if (componentIds.isEmpty()) {
            return;
        }
        for (ComponentDto componentDto : importWorkFileEntity.getNodes()) {
            CoordinateComponent coordinateComponent = CoordinateComponent.of(componentDto);
            if (coordinateComponent.getType() == ComponentTypes.getInstance().getType("CALL_TASK")) {
                InvokeTaskComponent component = (InvokeTaskComponent) coordinateComponent.getComponent();
                if (componentIds.contains(component.getId())) {
                    String subWorkName = subWorkNames.get(component.getId());
                    // The lookup is by name, so the target becomes the first entity found with
                    // that name, or the newly imported task itself when it calls itself under a
                    // name already present.
                    String idByName = getEntityIdByName(subWorkName);
                    if (idByName != null) {
                        component.setTargetWorkId(idByName);
                    }
                }
            }
            // Every top-level node is re-serialized from its component, not only the call
            // components, and replaces the old list.
            nodes.add(coordinateComponent.toDto());
        }
        importWorkFileEntity.setNodes(nodes);
    }

    /**
     * Overwriting a task requires the user's authority on the existing task; a denied check throws
     * NO_AUTH_OVERRIDE_TASK_ERROR.
     */
    protected void checkAuth(String userId, String authorityId) {
        if (!authService.checkAuth(userId, authorityId)) {
            throw FineDPException.asException(TransferErrorCode.NO_AUTH_OVERRIDE_TASK_ERROR);
        }
    }

    /**
     * Writes the decoded work into the catalog and returns the transfer DTO with the id it ended
     * up using.
     */
    private DataDevNodeTransferDTO importWork(WorkFileEntity importWorkFileEntity,
                                             DataDevNodeTransferDTO nodeTransferDTO,
                                             DataDevNodeTransferImportDTO importDTO,
                                             String userId) throws Exception {
        String packageId = importDTO.getParentId();
        NodePath nodePath = NodePath.of(importDTO.getParentPath());
        String workId;
        // Overwrite happens only when asked for and when an entity with the exported name already
        // exists; otherwise the work is imported as a new node even if overwrite was requested.
        if (importDTO.isOverwrite() && getEntityIdByName(nodeTransferDTO.getName()) != null) {
            // 覆盖导入
            String idByName = getEntityIdByName(nodeTransferDTO.getName());
            checkAuth(userId, idByName);
            // Both the plain id and the id joined with the development version name are checked,
            // so a running instance of either form blocks the overwrite.
            if (idByName != null && (dataDevInstanceService.isJobRunning(idByName) ||
                    dataDevInstanceService.isJobRunning(WorkVersionUtil.concatWorkVersion(idByName, WorkVersion.DEVELOPMENT.getName())))) {
                throw FineDPException.asException(DataDevTransferErrorCode.TRANSFER_RUNNING_TASK_ERROR);
            }
            importWorkFileEntity.setId(idByName);
            nodeTransferDTO.setId(idByName);
            workId = idByName;
            NodeExportInfo nodeExportInfo = nodeTransferDTO.getNodeExportInfo();
            // Inherited recycle-bin check, run before anything is changed for this id.
            checkRecycleBinResource(userId, workId);
            // Old control settings are cleared first, so settings absent from the file do not
            // survive the overwrite.
            workService.removeWorkControlConfig(workId);
            // 将checkstate、版本隐藏删除
            catalogNodeService.updateWorkState(workId, new NodeUpdateDTO(nodeExportInfo.getDescribe(),
                    nodeExportInfo.getCheckState(), PublishState.DEVELOPMENT,
                    nodeExportInfo.getCreateTime(), NodeVersionUpdater.coverVersion(new ArrayList<>())));
        }
        else {
            // 新增导入
            workId = adjustWorkId(importWorkFileEntity, nodeTransferDTO);
            // A rename from the import dialog applies only to new imports; an overwrite always
            // keeps the existing task's name.
            if (StringUtils.isNotEmpty(importDTO.getName())) {
                String newName = importDTO.getName();
                importWorkFileEntity.setName(newName);
                nodeTransferDTO.setName(newName);
            }
            // Same inherited recycle-bin check as the overwrite branch, using the id chosen by
            // adjustWorkId.
            checkRecycleBinResource(userId, workId);
            // The node is created under the chosen parent, using the possibly renamed name and the
            // exported description.
            catalogNodeService.createEntityNode(userId, workId, new NodeCreateDTO(packageId, nodePath.getPaths(),
                    importWorkFileEntity.getName(), nodeTransferDTO.getNodeExportInfo().getDescribe()));
        }
        Map<String, Object> externalObjs = nodeTransferDTO.getExternalObjs();
        // Node ids inside the work are changed together with the external configuration map, and
        // the result is rebuilt into a new entity that is the one saved.
        WorkFileEntity workFileEntity = changeNodeIds(importWorkFileEntity, externalObjs);
        WorkAttributeEntity workAttribute = nodeTransferDTO.getWorkAttributeEntity();
        // The exported check state travels in the work DTO and is applied again through
        // updateWorkState after the save.
        DataDevWorkDTO dataDevWorkDTO = new DataDevWorkDTO(workId, nodeTransferDTO.getNodeExportInfo().getCheckState(),
                DataDevWorkFileDTO.from(workFileEntity), externalObjs);
        // 普通配置
        TimeoutRetryDTO timeoutRetryDTO = buildTimeoutRetry(workId, workAttribute);
        // Each part may be null when the file carried no such setting.
        NoticeDTOv2 noticeDTOv2 = buildNotice(workId, workAttribute);
        WorkAttributeDTO workAttributeDTO = buildWorkPriority(workId, workAttribute);
        // Control settings are saved after the work itself, so they refer to a work that already
        // exists.
        WorkControlDTO workControlDTO = new WorkControlDTO(workId, noticeDTOv2, timeoutRetryDTO, workAttributeDTO);
        // 开始导入
        workService.saveWork(userId, dataDevWorkDTO);
        // Applied after saveWork so the check state restored from the file is the one the task
        // keeps.
        workService.updateWorkState(dataDevWorkDTO.getWorkId(), dataDevWorkDTO.getCheckState());
        workService.saveWorkControl(workControlDTO);
        return nodeTransferDTO;
    }

    /**
     * Builds the DTO only when all three parts are present; for example a file with timeout and
     * retry but no error limit restores none of the three.
     */
    private TimeoutRetryDTO buildTimeoutRetry(String workId, WorkAttributeEntity workAttribute) {
        TimeoutConfig timeout = workAttribute.getTimeout();
        RetryConfig retry = workAttribute.getRetry();
        ErrorLimitConfig errorLimit = workAttribute.getErrorLimit();
        return (timeout != null && retry != null && errorLimit != null) ? new TimeoutRetryDTO(workId, timeout, retry, errorLimit) : null;
    }

    /**
     * Returns null when the file carried no notice.
     */
    private NoticeDTOv2 buildNotice(String workId, WorkAttributeEntity workAttribute) {
        NoticeDevWorkEntity notice = workAttribute.getNotice();
        return notice == null ? null : new NoticeDTOv2(workId, notice);
    }

    /**
     * Restores task priority and log-level settings, or returns null when the export had none.
     */
    private WorkAttributeDTO buildWorkPriority(String workId, WorkAttributeEntity workAttribute) {
        WorkExtraAttributeEntity workExtraAttribute = workAttribute.getWorkExtraAttribute();
        return workExtraAttribute == null ? null : new WorkAttributeDTO(
                workId,
                workExtraAttribute.getTaskPriority(),
                workExtraAttribute.isCustomLogLevel(),
                workExtraAttribute.getLogLevel()
        );
    }

    /**
     * Round-trips through the workbook model because the id change operates on a WorkBookImpl, not
     * on the flat entity.
     */
    private WorkFileEntity changeNodeIds(WorkFileEntity importWorkFileEntity, Map<String, Object> externalObjs) {
        WorkBookImpl workBook = new WorkBookBuilder(importWorkFileEntity).build();
        WorkIdUtil.changeNodeIds(workBook, externalObjs);
        return new WorkEntityBuilder(workBook).build();
    }

    /**
     * The same DEV value is written into exported files.
     */
    protected String getType() {
        return NodeTransferDTO.Type.DEV.getValue();
    }

    /**
     * Fails hard when the file has no version, and otherwise only warns when the file is newer
     * than this server; an equal or older version leaves the default status.
     */
    public VersionCheckResult checkVersion(String attachId) throws Exception {
        DataDevNodeTransferDTO nodeTransferDTO = getNodeTransferDTO(attachId);
        String version = nodeTransferDTO.getVersion();
        // The localized tip is filled with an unknown-version label and this product's version.
        if (StringUtils.isEmpty(version)) {
            throw new TransferVersionException(InterProviderFactory.getProvider().getLocText("Fine-Dec_Data_Transfer_Version_Tip",
                    InterProviderFactory.getProvider().getLocText("Fine-Dec_Unknown_Version"), DPProductVersionManager.getDpVersion()));
        }
        VersionCheckResult versionCheckResult = new VersionCheckResult();
        // ServerVersion parsing handles the comparison; a plain string compare would rank "10.0"
        // below "9.0".
        if (ServerVersion.parseVersion(version).compareTo(ServerVersion.parseVersion(VersionManager.CURRENT_VERSION.getVersion())) > 0) {
            versionCheckResult.setStatus(CheckResult.Status.WARNING);
        }
        return versionCheckResult;
    }

    /**
     * Reports FAILED with the clashing name when any entity already has the exported task's name;
     * otherwise the status stays at its default.
     */
    public NameCheckResult checkName(String attachId) throws Exception {
        DataDevNodeTransferDTO nodeTransferDTO = getNodeTransferDTO(attachId);
        String name = nodeTransferDTO.getName();
        String idByName = getEntityIdByName(name);
        NameCheckResult nameCheckResult = new NameCheckResult();
        if (idByName != null) {
            nameCheckResult.setName(name);
            nameCheckResult.setStatus(CheckResult.Status.FAILED);
            return nameCheckResult;
        }
        return nameCheckResult;
    }

    /**
     * Fails when any referenced connection is missing here or, for non-SSH connections, exists
     * with a different datasource type than the one recorded.
     */
    @Override
    public DataDevConnectionCheckResult checkConnection(String attachId) throws Exception {
        DataDevNodeTransferDTO nodeTransferDTO = getNodeTransferDTO(attachId);
        Pair<Map<String, String>, Map<String, List<String>>> connectionInfo = getDevConnectionInfo(nodeTransferDTO);
        Map<String, String> dsTypeMap = connectionInfo.getLeft();
        Map<String, List<String>> nodeNameMap = connectionInfo.getRight();
        // anyMatch stops at the first failing connection, but the maps returned below always
        // describe every connection.
        boolean failed = dsTypeMap.keySet().stream().anyMatch(connectionName -> {
            if (ConnectionConfig.getInstance().getConnectionWithoutCheck(connectionName) == null) {
                return true;
            }
            String dsType = dsTypeMap.get(connectionName);
            if (!StringUtils.equals(dsType, "ssh")) {
                // SSH connections only need to exist; only database connections also have their
                // datasource type compared.
                return !StringUtils.equals(DatasourceService.INSTANCE.getDatasourceByDbName(connectionName).dsType(), dsType);
            }
            return false;
        });
        // Maps each datasource type to its display name for the check result, with "ssh" fixed to
        // "SSH"; putIfAbsent looks each type up only once.
        Map<String, String> dsTypeToName = new HashMap<>();
        dsTypeMap.values().forEach(dsType -> {
            if (StringUtils.equals(dsType, "ssh")) {
                dsTypeToName.putIfAbsent("ssh", "SSH");
            }
            else {
                dsTypeToName.putIfAbsent(dsType, DatasourceService.INSTANCE.getDatasourceByDsType(dsType)
                        .dsTypeName());
            }
        });
        DataDevConnectionCheckResult devConnectionCheckResult = new DataDevConnectionCheckResult();
        devConnectionCheckResult.setDsTypeInfo(dsTypeMap);
        devConnectionCheckResult.setNodeNameInfo(nodeNameMap);
        devConnectionCheckResult.setDsTypeToName(dsTypeToName);
        // A failed result still carries the full type and node maps so the user can choose
        // replacement connections.
        if (failed) {
            devConnectionCheckResult.setStatus(CheckResult.Status.FAILED);
        }
        return devConnectionCheckResult;
    }

    /**
     * Warns, without failing, when a called task's recorded name matches no entity on this server.
     */
    public SubWorkCheckResult checkSubWorks(String attachId) throws Exception {
        DataDevNodeTransferDTO nodeTransferDTO = getNodeTransferDTO(attachId);
        Set<String> workNames = new HashSet<>();
        // 存在文件自己调用自己的情况
        workNames.add(nodeTransferDTO.getName());
        // The exported task's own name is added as well, since a file may call the task it
        // contains.
        workNames.addAll(catalogNodeService.getAllEntityNames());
        Map<String, String> subWorkNames = nodeTransferDTO.getSubWorkNames();
        SubWorkCheckResult subWorkCheckResult = new SubWorkCheckResult();
        // Files without CALL_TASK references, or older files whose map is null, skip the check.
        if (subWorkNames != null && !subWorkNames.isEmpty()) {
            // Duplicates stay in the list; two components calling the same missing task list its
            // name twice.
            List<String> missingNames = subWorkNames.values().stream().filter(name -> !workNames.contains(name))
                    .collect(Collectors.toList());
            subWorkCheckResult.setMissingNames(missingNames);
            if (!missingNames.isEmpty()) {
                subWorkCheckResult.setStatus(CheckResult.Status.WARNING);
            }
        }
        return subWorkCheckResult;
    }

    /**
     * Keeps the exported id when it is free in the catalog and does not clash with a recycle-bin
     * record; otherwise it issues a random UUID.
     */
    private String adjustWorkId(WorkFileEntity importWorkFileEntity, DataDevNodeTransferDTO nodeTransferDTO) {
        String id = importWorkFileEntity.getId();
        if (catalogNodeService.findNodeById(id) == null &&
                !conflictIdWithRecycleBin(id, importWorkFileEntity.getName())) {
            return id;
        }
        // The new id is written to both the entity and the DTO, so the saved work and the returned
        // node agree.
        String newId = UUID.randomUUID().toString();
        importWorkFileEntity.setId(newId);
        adjustTransferDTO(nodeTransferDTO, newId);
        return newId;
    }

    // 回收站中存在同ID但任务名不同的记录时视为冲突
    private boolean conflictIdWithRecycleBin(String workId, String workName) {
        RecycleBinRecordEntity recycleBinRecordEntity = recycleBinService.getRecycleBinRecordEntity(workId);
        // A record under the same id and the same task name is not a conflict.
        return recycleBinRecordEntity != null && !workName.equals(recycleBinRecordEntity.getTaskName());
    }

    /**
     * Only the id changes; the name and other fields are kept.
     */
    private void adjustTransferDTO(DataDevNodeTransferDTO nodeTransferDTO, String newId) {
        nodeTransferDTO.setId(newId);
    }

    /**
     * Linear scan of all flat entity nodes that returns the first match in list order, or null;
     * name must be non-null because equals is called on it.
     */
    private String getEntityIdByName(String name) {
        return catalogNodeService.getFlatEntityNodes().stream().filter(e -> name.equals(e.getName())).findFirst()
                .map(AbstractNode::getId).orElse(null);
    }

    /**
     * Each call opens and parses the attachment again; nothing is cached between the checks and
     * the import.
     */
    @Override
    protected DataDevNodeTransferDTO getNodeTransferDTO(String attachId) throws Exception {
        try (InputStream inputStream = AttachmentHelper.getAttachment(attachId).getInputStream()) {
            return JsonUtil.readFromInputStream(inputStream, DataDevNodeTransferDTO.class);
        }
    }

    /**
     * Exposes the qualified data-development recycle-bin bean.
     */
    public RecycleBinService getRecycleBinService() {
        return recycleBinService;
    }

    /**
     * Returns connection name to datasource type on the left and connection name to using node
     * labels on the right, read from the decrypted file.
     */
    private Pair<Map<String, String>, Map<String, List<String>>> getDevConnectionInfo(DataDevNodeTransferDTO dataDevNodeTransferDTO) {
        Map<String, Object> workFileMap = dataDevNodeTransferDTO.getWorkFileMap();
        WorkFileEntity importWorkFileEntity = decryptWorkFileMap(workFileMap);
        DPWorkBook workBook = new WorkBookBuilder(importWorkFileEntity).build();
        // No container recursion is done here; nested components are covered only if expandNodes
        // returns them.
        List<ICoordinateComponent> nodes = workBook.expandNodes();
        Map<String, List<String>> nodeMap = new HashMap<>();
        Map<String, String> dsTypeMap = new HashMap<>();
        for (ICoordinateComponent coordinateComponent : nodes) {
            Component component = coordinateComponent.getComponent();
            // Disabled components are ignored, so their connections are neither checked nor
            // offered for remapping.
            if (component.isDisabled()) {
                continue;
            }
            if (component instanceof SqlComponent) {
                SqlComponent subComponent = (SqlComponent) component;
                String dbName = subComponent.getDbName();
                String datasourceType = subComponent.getDatasourceType();
                // SQL components without a datasource type are skipped entirely.
                if (StringUtils.isNotEmpty(datasourceType)) {
                    // The first recorded type for a connection wins, while every component using
                    // it is appended; for example SQL components "A" and "B" on "orders" give
                    // orders -> [A, B].
                    dsTypeMap.putIfAbsent(dbName, datasourceType);
                    List<String> fromList = nodeMap.getOrDefault(dbName, new ArrayList<>());
                    fromList.add(subComponent.getName());
                    nodeMap.put(dbName, fromList);
                }
            }
            if (component instanceof SSHScriptComponent) {
                SSHScriptComponent subComponent = (SSHScriptComponent) component;
                String connectionName = subComponent.getSshConnectionName();
                // SSH connections have no datasource type, so the marker "ssh" is recorded, which
                // checkConnection treats specially.
                dsTypeMap.putIfAbsent(connectionName, "ssh");
                List<String> fromList = nodeMap.getOrDefault(connectionName, new ArrayList<>());
                fromList.add(subComponent.getName());
                nodeMap.put(connectionName, fromList);
            }
            if (component instanceof DataComponent) {
                DataComponent subComponent = (DataComponent) component;
                String name = subComponent.getName();
                List<DataFlowNode> dataFlowNodes = subComponent.getDataFlowNodes();
                for (DataFlowNode dataFlowNode : dataFlowNodes) {
                    if (dataFlowNode instanceof DataConnectionProvider) {
                        String datasourceType = ((DataConnectionProvider) dataFlowNode).compatibleDatasourceTypeForCheck();
                        String connectionName = ((DataConnectionProvider) dataFlowNode).connectionName();
                        String nodeName = dataFlowNode.getName();
                        if (StringUtils.isNotEmpty(datasourceType)) {
                            dsTypeMap.putIfAbsent(connectionName, datasourceType);
                            List<String> fromList = nodeMap.getOrDefault(connectionName, new ArrayList<>());
                            // Labels take the form component-node, so a data component "Load" with
                            // a node named "reader" becomes "Load-" plus the localized reader
                            // label.
                            nodeName = handleNodeName(nodeName);
                            fromList.add(name + "-" + nodeName);
                            nodeMap.put(connectionName, fromList);
                        }
                    }
                }
            }
        }
        return Pair.of(dsTypeMap, nodeMap);
    }

    /**
     * Only the literal names "reader" and "writer" are localized; any other node name is returned
     * unchanged.
     */
    private String handleNodeName(String nodeName) {
        if (StringUtils.equals(nodeName, "reader")) {
            return InterProviderFactory.getProvider().getLocText("FDL_DataDev_Transfer_Node_Reader");
        }
        if (StringUtils.equals(nodeName, "writer")) {
            return InterProviderFactory.getProvider().getLocText("FDL_DataDev_Transfer_Node_Writer");
        }
        return nodeName;
    }

    /**
     * Applies the user's old-to-new connection names to every top-level node and replaces the node
     * list with the re-serialized components.
     */
    private void alterConnections(WorkFileEntity workFileEntity, NodeTransferImportDTO transferImportDTO) {
        DPWorkBook workBook = new WorkBookBuilder(workFileEntity).build();
        List<ICoordinateComponent> nodes = workBook.getNodes();
        List<ComponentDto> newNodes = new ArrayList<>();
        // Only names present as keys are changed; connections the user did not remap keep their
        // exported names.
        Map<String, String> connectionMap = ((DataDevNodeTransferImportDTO) transferImportDTO).getConnectionMap();
        for (ICoordinateComponent node : nodes) {
            Component subComponent = node.getComponent();
            handleSubComponent(subComponent, connectionMap);
            // Re-serialized after handleSubComponent so the changed connection names reach the
            // persisted DTO.
            ComponentDto newDto = node.toDto();
            newNodes.add(newDto);
        }
        workFileEntity.setNodes(newNodes);
    }

    /**
     * Mutates the component in place, recursing into containers; a component can match more than
     * one of the type checks below and each matching branch runs.
     */
    private void handleSubComponent(Component subComponent, Map<String, String> connectionMap) {
        // A disabled component is left untouched, and so are all components inside a disabled
        // container.
        if (subComponent.isDisabled()) {
            return;
        }
        // A container without an inner container is passed over, and its own fields are still
        // checked by the branches below.
        if (subComponent instanceof ContainerComponent) {
            ContainerComponent containerComponent = (ContainerComponent) subComponent;
            Container subContainer = containerComponent.getContainer();
            if (subContainer != null) {
                List<ICoordinateComponent> containerNodes = subContainer.getNodes();
                for (ICoordinateComponent containerNode : containerNodes) {
                    Component subContainerComponent = containerNode.getComponent();
                    // 包含嵌套
                    handleSubComponent(subContainerComponent, connectionMap);
                }
            }
        }
        if (subComponent instanceof SqlComponent) {
            SqlComponent sqlComponent = (SqlComponent) subComponent;
            String dbName = sqlComponent.getDbName();
            // A key mapped to null would set the name to null, because containsKey is used rather
            // than a null check on the value.
            if (connectionMap.containsKey(dbName)) {
                sqlComponent.setDbName(connectionMap.get(dbName));
            }
        }
        if (subComponent instanceof SSHScriptComponent) {
            SSHScriptComponent sqlComponent = (SSHScriptComponent) subComponent;
            String dbName = sqlComponent.getSshConnectionName();
            // Same remapping as for SQL components, applied to the SSH connection name.
            if (connectionMap.containsKey(dbName)) {
                sqlComponent.setSshConnectionName(connectionMap.get(dbName));
            }
        }
        if (subComponent instanceof DataComponent) {
            DataComponent dataComponent = (DataComponent) subComponent;
            for (DataFlowNode dataFlowNode : dataComponent.getDataFlowNodes()) {
                if (dataFlowNode instanceof DataConnectionProvider) {
                    String connectionName = ((DataConnectionProvider) dataFlowNode).connectionName();
                    // Every data-flow node that provides a connection is remapped on its own, so a
                    // reader and a writer in one component can move to different connections.
                    if (connectionMap.containsKey(connectionName)) {
                        ((DataConnectionProvider) dataFlowNode).setConnectionName(connectionMap.get(connectionName));
                    }
                }
            }
        }
    }
}
