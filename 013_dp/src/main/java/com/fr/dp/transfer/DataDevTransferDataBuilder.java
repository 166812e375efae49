/*
 * Moves data-development tasks and their packages between environments, in both directions. On
 * export, exportEntityData, exportDataExtraProps and exportEntityDependencies describe a catalog
 * node, its per-version settings, its schedule data and the work files to copy.
 * exportDataExtraProps also writes a global task id-to-name map and the selected schedule plans
 * through TransferUtil, and the import side reads them back. On import, buildImportData checks the
 * package version and name clashes, and importData then runs doImportData. doImportData checks
 * task capacity, remaps clashing task ids, rewrites plan ids, imports each entity with its
 * authorities and work plans, and imports shared schedule plans last. Two pieces of state carry id
 * changes between these steps: the originToChangedWorkIds map and a name-to-id bimap of plans.
 */
package com.fr.dp.transfer;

import com.solberix.utils.CollectionUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthoritiesBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityAuthorityDetailBean;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.builder.TransferDataFactory;
import com.fr.decision.webservice.bean.data.transfer.builder.impl.AbstractTransferDataBuilder;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDataValidBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportDisplayDataBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportEntityBean;
import com.fr.decision.webservice.bean.data.transfer.importation.TransferImportResultBean;
import com.fr.decision.webservice.exception.data.transfer.TransferVersionException;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.AuthUtils;
import com.fr.dp.auth.catalog.repository.dao.DataDevelopAuthDAO;
import com.fr.dp.catalog.domain.entities.AbstractNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;
import com.fr.dp.catalog.interfaces.dto.NodeCreateDTO;
import com.fr.dp.catalog.interfaces.dto.NodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeImportDTO;
import com.fr.dp.catalog.interfaces.dto.NodeMoveDTO;
import com.fr.dp.catalog.interfaces.dto.NodeUpdateDTO;
import com.fr.dp.catalog.interfaces.dto.NodeVersionUpdater;
import com.fr.dp.component.domain.entities.InvokeTaskComponent;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.context.SpringContext;
import com.fr.dp.devwork.catalog.application.services.DataDevCatalogNodeService;
import com.fr.dp.devwork.instance.application.services.DataDevInstanceService;
import com.fr.dp.devwork.recyclebin.application.service.DataDevRecycleBinService;
import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.devwork.work.application.services.DataDevWorkService;
import com.fr.dp.devwork.work.component.CoordinateComponent;
import com.fr.dp.devwork.work.component.api.ComponentTypes;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.devwork.work.component.dto.ComponentDto;
import com.fr.dp.devwork.work.domain.entities.WorkExtraAttributeEntity;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;
import com.fr.dp.devwork.work.domain.entities.export.NodeExportInfo;
import com.fr.dp.devwork.work.domain.entities.export.ScheduleExportInfo;
import com.fr.dp.devwork.work.domain.entities.export.WorkAttributeEntity;
import com.fr.dp.devwork.work.domain.repositories.dao.DataDevWorkFileDAO;
import com.fr.dp.devwork.work.infrastructure.WorkBookBuilder;
import com.fr.dp.devwork.work.infrastructure.WorkEntityBuilder;
import com.fr.dp.devwork.work.infrastructure.utils.FilePersistUtil;
import com.fr.dp.devwork.work.infrastructure.utils.WorkFileUtil;
import com.fr.dp.devwork.work.interfaces.dto.DataDevWorkDTO;
import com.fr.dp.devwork.work.interfaces.dto.DataDevWorkFileDTO;
import com.fr.dp.devwork.work.interfaces.dto.NoticeDTOv2;
import com.fr.dp.devwork.work.interfaces.dto.TimeoutRetryDTO;
import com.fr.dp.devwork.work.interfaces.dto.WorkAttributeDTO;
import com.fr.dp.devwork.work.interfaces.dto.WorkControlDTO;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.devwork.work.version.WorkVersionUtil;
import com.fr.dp.exception.DataDevTransferErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.license.exception.NoTaskCapacityException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.module.DPProductVersionManager;
import com.fr.dp.plan.application.services.PlanService;
import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.plan.domain.entity.PlanWorkEntity;
import com.fr.dp.plan.domain.entity.WorkDetail;
import com.fr.dp.plan.domain.valueobject.PlanType;
import com.fr.dp.plan.interfaces.dto.PlanScheduleDTO;
import com.fr.dp.plan.interfaces.dto.SchedulePlanDTO;
import com.fr.dp.plan.interfaces.dto.ScheduleRuleDTO;
import com.fr.dp.plan.interfaces.dto.WorkPlanDTO;
import com.fr.dp.recyclebin.domain.entity.RecycleBinRecordEntity;
import com.fr.dp.services.ExternalDataDevWorkService;
import com.fr.dp.transfer.plan.strategy.DefaultPlanDMLBeforeHandler;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.VersionManager;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.third.guava.collect.HashBiMap;
import com.fr.third.org.apache.commons.io.FilenameUtils;
import com.fr.third.springframework.web.context.request.RequestContextHolder;
import com.fr.third.springframework.web.context.request.ServletRequestAttributes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

/**
 * Description:数据开发资源数据构建器
 */
public class DataDevTransferDataBuilder extends AbstractTransferDataBuilder {

    /**
     * Every service field is resolved from DPServiceFactory once, when the builder is constructed;
     * the catalog service is the only one fetched by an explicit bean name as well as by type.
     */
    private final DataDevCatalogNodeService catalogService = DPServiceFactory
            .getService("dataDevCatalogNodeService", DataDevCatalogNodeService.class);

    private final DataDevWorkService dataDevWorkService = DPServiceFactory
            .getService(DataDevWorkService.class);

    private final DataDevInstanceService instanceService = DPServiceFactory
            .getService(DataDevInstanceService.class);

    private final ExternalDataDevWorkService externalDataDevWorkService = DPServiceFactory
            .getService(ExternalDataDevWorkService.class);

    private final PlanService planService = DPServiceFactory
            .getService(PlanService.class);

    private final DataDevRecycleBinService recycleBinService = DPServiceFactory
            .getService(DataDevRecycleBinService.class);

    /**
     * Entity type stamped on the result beans of imported schedule plans, so they are reported
     * next to task results but with a code different from getEntityType.
     */
    private static final int PLAN_TRANSFER_TYPE = 322;

    /**
     * Device type passed unchanged into every exported entity bean.
     */
    private static final int DEFAULT_DEVICE_TYPE = 1;

    private static final int DEFAULT_SORT_INDEX = 0;

    /**
     * Entity type code of this builder; importData also uses it on the single failure bean it
     * returns when the whole import throws.
     */
    @Override
    public int getEntityType() {
        return 321;
    }

    /**
     * Returns null when the id is not in the catalog. Task nodes are exported with entry type 6
     * and any other node type with 3, and import tests those same codes: isFileEntity checks 6 and
     * buildImportData and validateImportWork treat 3 as a package.
     */
    @Override
    public TransferExportEntityDataBean exportEntityData(String workId) throws Exception {
        INode node = catalogService.findNodeById(workId);
        if (node != null) {
            int entryType = node.getNodeType() == NodeType.ENTITY ? 6 : 3;
            return new TransferExportEntityDataBean(workId, node.getPid(), node.getName(), entryType,
                    DEFAULT_DEVICE_TYPE, node.getEnvPath(), 0L);
        }
        return null;
    }

    @Override
    public TransferExportEntityDataExtraPropsBean exportDataExtraProps(String workId) {
        // Packages and unknown ids get no extra props, so on import only task entities carry a
        // DPTransferExtraPropsBean, and the casts further down rely on that.
        INode node = catalogService.findNodeById(workId);
        try {
            if (node == null || node.getNodeType() != NodeType.ENTITY) {
                return null;
            }
            // save the workIds and names for later usage
            writeWorkIdNames();
            // All plans linked to this task are fetched once and split in two: work-schedule plans
            // travel inside the extra props, while schedule plans are written separately and only
            // their ids are kept.
            List<PlanScheduleDTO> planScheduleDTOS = planService.getPlanScheduleDTOByWorkId(workId);
            ScheduleExportInfo scheduleExportInfo = new ScheduleExportInfo();
            scheduleExportInfo.setWorkPlanSchedules(getWorkPlanSchedule(planScheduleDTOS));
            scheduleExportInfo.setSchedulePlanIds(writeSchedulePlans(planScheduleDTOS));
            NodeExportInfo nodeExportInfo = new NodeExportInfo();
            nodeExportInfo.setWorkName(node.getName());
            nodeExportInfo.setCheckState(node.getCheckState());
            nodeExportInfo.setDescribe(node.getDescribe());
            nodeExportInfo.setPublishState(node.getPublishState());
            nodeExportInfo.setCreateTime(node.getCreateTime());
            // Versions go out only for published nodes. importDependencyFiles streams this list
            // directly when it re-stamps versions, so an unpublished node gets an empty list.
            if (node.isPublished()) {
                nodeExportInfo.setVersions(node.getExportVersions());
            } else {
                nodeExportInfo.setVersions(new ArrayList<>());
            }

            // The running DP version is recorded here, and checkDPVersion on the importing side
            // rejects any package whose recorded version is not exactly equal to its own.
            String version = VersionManager.CURRENT_VERSION.getVersion();
            List<DPTransferWorkPropsBean> dpTransferWorkPropsBeans = new ArrayList<>();

            // Order matters: the development props come first and the published props second, the
            // same order exportEntityDependencies uses. The import pairs props i with dependency i
            // by index in preProcessImportWorks and importDependencyFiles.
            dpTransferWorkPropsBeans.add(exportWorkProps(workId, WorkVersion.DEVELOPMENT.getName()));
            if (node.isPublished()) {
                dpTransferWorkPropsBeans.add(exportWorkProps(workId, WorkVersionUtil.getPriorityVersion(node)));
            }
            return new DPTransferExtraPropsBean(workId,
                    dpTransferWorkPropsBeans,
                    nodeExportInfo,
                    scheduleExportInfo,
                    version);
        } catch (Exception e) {
            // Any failure, including the duplicate plan id rejected by writeSchedulePlans, is
            // wrapped as a pre-process error that names the task.
            throw FineDPException.asException(
                    DataDevTransferErrorCode.TRANSFER_PRE_PROCESS_ERROR,
                    String.format("Task [%s] export error: %s", node.getName(), e.getMessage()));
        }
    }

    /**
     * Builds the props of one version. It reads the workbook at that version and maps the target
     * id of every CALL_TASK component to its task name. It adds the work control settings in
     * flattened form and the external configuration. On import, the sub-task names let references
     * be relinked by name.
     */
    private DPTransferWorkPropsBean exportWorkProps(String workId, String workVersion) throws Exception {
        DataDevWorkDTO work = dataDevWorkService.getWork(workId, workVersion);
        Map<String, String> subWorkInfo = new HashMap<>();
        List<ComponentDto> nodes = work.getWorkBook().getNodes();
        for (ComponentDto componentDto : nodes) {
            CoordinateComponent coordinateComponent = CoordinateComponent.of(componentDto);
            if (coordinateComponent.getType() == ComponentTypes.getInstance().getType("CALL_TASK")) {
                InvokeTaskComponent component = (InvokeTaskComponent) coordinateComponent.getComponent();
                String subWorkId = component.getTargetWorkId();
                INode subWork = catalogService.findNodeById(subWorkId);
                // A call target that is missing, or that is not a task entity, is logged and left
                // out of the map. adjustSubWorkId then skips that component on import, so it keeps
                // its old target id.
                if (subWork == null || subWork.getNodeType() != NodeType.ENTITY) {
                    DPLogger.getLogger().error(String.format("Task [%s] get transfer sub work name error.",
                            work.getWorkBook().getName()));
                    continue;
                }
                String subWorkName = subWork.getName();
                subWorkInfo.put(subWorkId, subWorkName);
            }
        }
        WorkControlDTO workControl = dataDevWorkService.getWorkControl(workId, workVersion);
        WorkAttributeEntity workAttributeEntity = ofWorkAttributeEntity(workControl);
        // 外联配置迁移
        Map<String, Object> externalObjs = externalDataDevWorkService.getExternalConf(workId, workVersion);

        // 导出时，开发版本保持原版本名，发布版本使用1
        String exportVersion = StringUtils.equals(workVersion, WorkVersion.DEVELOPMENT.getName()) ? workVersion : "1";

        // Because any published version is exported as "1", filterPublishedEntity on import treats
        // every version name other than the development one as published. For example, a published
        // version "4" arrives as "1".
        return new DPTransferWorkPropsBean(exportVersion,
                externalObjs, subWorkInfo, workAttributeEntity);
    }

    /**
     * Inverse of ofWorkControlDTO used on import. A missing notice, retry or work attribute
     * section becomes a null field rather than an error.
     */
    private WorkAttributeEntity ofWorkAttributeEntity(WorkControlDTO workControlDTO) {
        WorkAttributeEntity workAttributeEntity = new WorkAttributeEntity();
        NoticeDTOv2 notice = workControlDTO.getNotice();
        workAttributeEntity.setNotice(notice == null ? null : notice.getNotice());

        TimeoutRetryDTO retry = workControlDTO.getRetry();

        // Retry, timeout and error limit all come from the one TimeoutRetryDTO, so when that DTO
        // is null all three fields are null together.
        workAttributeEntity.setRetry(retry == null ? null : retry.getRetryConfig());
        workAttributeEntity.setTimeout(retry == null ? null : retry.getTimeoutConfig());
        workAttributeEntity.setErrorLimit(retry == null ? null : retry.getErrorLimitConfig());

        WorkAttributeDTO workAttribute = workControlDTO.getWorkAttribute();

        workAttributeEntity.setWorkExtraAttribute(
                workAttribute == null ? null :
                        new WorkExtraAttributeEntity(workAttribute.getTaskPriority(),
                                workAttribute.isCustomLogLevel(),
                                workAttribute.getLogLevel()));

        return workAttributeEntity;
    }

    /**
     * Keeps only WORK_SCHEDULE_PLAN entries, the plans bound to a single task, which are carried
     * inside the extra props and rebuilt per task by importWorkPlans.
     */
    private List<PlanScheduleDTO> getWorkPlanSchedule(List<PlanScheduleDTO> planScheduleDTOS) {
        return planScheduleDTOS.stream()
                .filter(s -> s.getPlanDetail().getType() == PlanType.WORK_SCHEDULE_PLAN)
                .collect(Collectors.toList());
    }

    /**
     * Returns an empty list for packages and unknown ids. For a task it returns one dependency per
     * exported version: development first, then the priority published version when the node is
     * published.
     */
    @Override
    public List<TransferEntityDependencyBean> exportEntityDependencies(String workId) throws Exception {
        INode node = catalogService.findNodeById(workId);
        if (node == null || node.getNodeType() != NodeType.ENTITY) {
            return Collections.emptyList();
        }
        List<TransferEntityDependencyBean> resultBeans = new ArrayList<>();
        // 数据开发任务有开发和发布两个版本，都需要迁移
        resultBeans.add(getDependentWorkFileBean(workId, WorkVersion.DEVELOPMENT.getName()));
        if (node.isPublished()) {
            resultBeans.add(getDependentWorkFileBean(workId, WorkVersionUtil.getPriorityVersion(node)));
        }

        return resultBeans;
    }

    /**
     * The origin path is the file TransferUtil.generateExportFile produces for the version. The
     * export path sits under EXPORT_TEMP_DIR as dp/<workId>/<exportVersion>, with system
     * separators. For example, task a1 published as version 3 maps to EXPORT_TEMP_DIR/dp/a1/1,
     * which is the path preProcessImportWorks and importDependencyFiles later resolve on import.
     */
    private TransferEntityDependencyBean getDependentWorkFileBean(String workId, String workVersion) throws IOException {
        String originPath = FilenameUtils.separatorsToSystem(
                TransferUtil.generateExportFile(workId, workVersion));
        // 导出时，开发版本保持原版本名，发布版本使用1
        String exportVersion = StringUtils.equals(WorkVersion.DEVELOPMENT.getName(), workVersion) ?
                workVersion : "1";
        String exportPath = FilenameUtils.separatorsToSystem(
                StableUtils.pathJoin(
                        new String[]{TransferDataFactory.EXPORT_TEMP_DIR,
                                "dp", workId, exportVersion}));
        return new TransferEntityDependencyBean(originPath, exportPath);
    }

    private Set<String> writeSchedulePlans(List<PlanScheduleDTO> planScheduleDTOS) {
        // The flag comes from the export options of the current thread session. A missing option
        // counts as false, and then no schedule plan is written and an empty id set is stored.
        boolean withSchedulePlan = Optional.ofNullable(getThreadSession().get()
                .getExportOptionMap().get("withSchedulePlan"))
                .map(b -> (Boolean) b).orElse(false);
        if (!withSchedulePlan) {
            return Collections.emptySet();
        }
        // Collectors.toMap throws IllegalStateException if two schedules share a plan id. The
        // caller wraps that into a pre-process export error.
        Map<String, PlanScheduleDTO> planIdToSchedules = planScheduleDTOS
                .stream()
                .filter(p -> p.getPlanDetail().getType() == PlanType.SCHEDULE_PLAN)
                .collect(Collectors.toMap(p -> p.getPlanDetail().getId(), p -> p));
        // Collects every task linked to each selected plan, not just the exported one. groupingBy
        // leaves out plans with no linked tasks, hence the empty default below.
        Map<String, Set<String>> planIdToWorkIds =
                planService.getPlanWorksByPlanIds(planIdToSchedules.keySet())
                .stream()
                .collect(Collectors
                        .groupingBy(p -> p.getPlanId(),
                                Collectors.mapping(p -> p.getWorkDetail().getId(), Collectors.toSet())));
        planIdToSchedules
                .keySet()
                .stream()
                .forEach(planId -> {
                    PlanScheduleDTO planScheduleDTO = planIdToSchedules.get(planId);
                    Set<String> workIds = planIdToWorkIds.getOrDefault(planId, new HashSet<>());
                    SchedulePlanDTO schedulePlanDTO = new SchedulePlanDTO(planScheduleDTO.getPlanDetail(),
                            planScheduleDTO.getSchedule(),
                            workIds);
                    // Each plan is written with its full task set. The same plan reached from
                    // several exported tasks is written again with the same content, and
                    // getSchedulePlans deduplicates the ids on import.
                    TransferUtil.writeSchedulePlan(schedulePlanDTO);
                });
        // The returned ids are what ScheduleExportInfo keeps; getSchedulePlans on import turns
        // them back into plans through TransferUtil.
        return planIdToSchedules.keySet();
    }

    private void writeWorkIdNames() {
        // Collectors.toMap throws if two entity nodes report the same id; names may repeat freely
        // since they are values.
        Map<String, String> workIdNames = catalogService.getFlatEntityNodes()
                .stream()
                .collect(Collectors.toMap(e -> e.getId(), e -> e.getName()));
        TransferUtil.writeWorkIdNames(workIdNames);
    }

    @Override
    public List<TransferEntityAuthoritiesBean> exportEntityAuthorities(String workId) throws Exception {
        // Records are grouped by a detail bean built from the task id, a fixed 0, the authority
        // type and the authority value. Records whose detail beans are equal share one list, and
        // the inherited overload turns the map into beans.
        DataDevelopAuthDAO authorityController =
                AuthorityContext.getInstance().getAuthorityController(DataDevelopAuthDAO.class);

        List<AuthorityRecord> records = authorityController.findAuthorityRecord(workId);
        Map<TransferEntityAuthorityDetailBean, List<AuthorityRecord>> map = new HashMap<>();
        for (AuthorityRecord record : records) {
            TransferEntityAuthorityDetailBean privilegeDetailBean = new TransferEntityAuthorityDetailBean(
                    workId, 0, record.getAuthorityType().toInteger(), record.getAuthority().toInteger());
            map.computeIfAbsent(privilegeDetailBean, c -> new ArrayList<>()).add(record);
        }
        return exportEntityAuthorities(map);
    }

    @Override
    public TransferImportDisplayDataBean buildImportData(TransferExportDataBean transferExportDataBean)
            throws Exception {
        // Packages export no extra props, so the version check runs only for tasks.
        DPTransferExtraPropsBean extraProperties = (DPTransferExtraPropsBean) transferExportDataBean.getExtraProperties();
        if (extraProperties != null) {
            checkDPVersion(extraProperties.getDpVersion());
        }

        TransferImportDisplayDataBean importData =
                new TransferImportDisplayDataBean(transferExportDataBean.getEntityType());

        // entityAttrValid is true when no package or task of the same name exists in the target
        // catalog, so the name is still free.
        String entityPath = transferExportDataBean.getData().getPath();
        boolean entityAttrValid;
        if (transferExportDataBean.getData().getEntryType() == 3) {
            // Package paths get a trailing separator before the shown name is computed; task paths
            // are used as they are.
            entityPath = entityPath + File.separator;
            entityAttrValid = getPackageIdByName(transferExportDataBean.getData().getName()) == null;
        } else {
            entityAttrValid = getEntityIdByName(transferExportDataBean.getData().getName()) == null;
        }
        TransferImportDataValidBean importDataValidBean = new TransferImportDataValidBean(
                FilenameUtils.separatorsToSystem(WorkFileUtil.getShownName(entityPath)),
                transferExportDataBean.getData().getId(),
                entityAttrValid
        );
        importData.setEntityFullPath(importDataValidBean);
        List<TransferEntityDependencyBean> exportEntityDependencies = transferExportDataBean.getDependencies();
        // Dependencies are shown only as "-" placeholders, one per exported dependency, or a
        // single placeholder when there are none.
        if (CollectionUtils.isNotEmpty(exportEntityDependencies)) {
            List<TransferImportDataValidBean> importEntityDependencies = exportEntityDependencies
                    .stream()
                    .map(c -> new TransferImportDataValidBean("-", "", true))
                    .collect(Collectors.toList());
            importData.setDependencyOriginPath(importEntityDependencies);
        } else {
            importData.setDependencyOriginPath(
                    Collections.singletonList(new TransferImportDataValidBean("-", "", true)));
        }
        checkAuthorityCarriersValid(transferExportDataBean.getAuthorities());
        return importData;
    }

    @Override
    public List<TransferImportResultBean> importData(List<TransferImportEntityBean> importEntities) {
        // getCurrentUser throws outside a servlet request. That error, and the pre-process and
        // plan duplicate errors rethrown by doImportData, end up as one failed result with empty
        // id and path. No per-entity result is produced in that case.
        try {
            return doImportData(importEntities, getCurrentUser());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            TransferImportResultBean resultBean =
                    new TransferImportResultBean("",
                            getEntityType());
            resultBean.setFullPath("");
            resultBean.setImportMsg(e.getMessage());
            resultBean.setImportResult(false);
            return Collections.singletonList(resultBean);
        }
    }


    /**
     * Runs the whole import for the given user. It checks capacity, remaps ids, prepares plans and
     * imports every entity in turn, then imports the shared schedule plans. A failure inside the
     * per-entity loop only marks that entity; failures before the loop abort everything.
     */
    private List<TransferImportResultBean> doImportData(List<TransferImportEntityBean> importEntities,
                                                        User user) {
        // 计算新建导入文件的数量
        int count = (int) importEntities.stream()
                .filter(entity ->
                        entity.getEntityDataBean().getEntryType() == 6
                                && catalogService.findNodeByName(entity.getEntityDataBean().getName()) == null)
                .filter(this::filterPublishedEntity).count();
        // 容量内是否可新增导入
        try {
            // count covers tasks that are new by name and carry a published version. For example,
            // with three tasks where one name already exists and one is development-only, count is
            // 1.
            catalogService.checkTaskLimit(count);
        } catch (NoTaskCapacityException ex) {
            // When capacity is exceeded nothing is imported, and every entity, packages included,
            // gets a failed result with the same localized message.
            String message = InterProviderFactory.getProvider()
                    .getLocText("FDL_DataDev_Transfer_Task_Capacity_Error");
            return importEntities.stream()
                    .map(entity -> {
                        TransferImportResultBean resultBean1 = createTransferImportResultBean(entity);
                        resultBean1.setImportResult(false);
                        resultBean1.setImportMsg(message);
                        return resultBean1;
                    })
                    .collect(Collectors.toList());
        }

        List<TransferImportResultBean> transferImportResultBeans = new ArrayList<>();
        Map<String, String> originToChangedWorkIds = new HashMap<>();
        // An empty import list skips all work and returns an empty result list.
        if (CollectionUtils.isNotEmpty(importEntities)) {
            try {
                // preProcessImportWorks changes the entities in place: it rewrites entity ids,
                // extra-prop work ids, authority names and work files on disk, and it fills
                // originToChangedWorkIds. It must run before plan preparation, because
                // adjustWorkIdInPlan and getWorkPlanDTOs read the remapped ids.
                preProcessImportWorks(importEntities, originToChangedWorkIds);
            } catch (Exception e) {
                DPLogger.getLogger().error("Transfer pre_process error.", e);
                throw FineDPException.asException(DataDevTransferErrorCode.TRANSFER_PRE_PROCESS_ERROR, e);
            }
            // Only task entities (entry type 6) carry schedule information, so plan preparation
            // looks at these alone.
            List<TransferImportEntityBean> importFileEntities = importEntities.stream()
                    .filter(this::isFileEntity)
                    .collect(Collectors.toList());
            List<WorkPlanDTO> workPlans = getWorkPlanDTOs(importFileEntities);
            // Merges the published imported tasks with the published tasks already in the target.
            // A target entry wins when both use the same id, because it is put second.
            Map<String, String> allWorkIdNames = getImportAndTargetWorkIdNames(importFileEntities);
            List<SchedulePlanDTO> schedulePlans = getSchedulePlans(importFileEntities);
            // Duplicate plan ids or names throw here, outside the per-entity try. doImportData
            // ends and importData reports a single failure.
            checkAndPreProcessPlan(workPlans, schedulePlans, allWorkIdNames,
                    getImportWorkNames(importFileEntities).keySet(),
                    originToChangedWorkIds);
            Set<String> allWorkIds = allWorkIdNames.keySet();
            // One handler is shared by every entity's work plans, seeded with the current plan
            // names and ids. importWorkPlans reseeds it after a failed entity.
            DefaultPlanDMLBeforeHandler planDMLBeforeHandler = new DefaultPlanDMLBeforeHandler(getPlanNameIdCache());
            // Entities are processed in list order, so a package earlier in the list exists before
            // a task that lives under it. Each result is added in finally, so failed entities are
            // reported too.
            for (TransferImportEntityBean importEntityData : importEntities) {
                List<TransferEntityAuthoritiesBean> entityAuthorityBeans = importEntityData.getEntityAuthorityBeans();
                TransferImportResultBean resultBean = createTransferImportResultBean(importEntityData);
                try {
                    validateImportWork(importEntityData);
                    String importDependencyId = importDependencyFiles(importEntityData, user);
                    // importDependencyFiles returns null when the entity has no dependency beans,
                    // and in that case its authorities are skipped.
                    if (CollectionUtils.isNotEmpty(entityAuthorityBeans) && importDependencyId != null) {
                        importEntityAuthorities(importDependencyId, entityAuthorityBeans);
                    }
                    importAndCheckWorkPlan(importEntityData,
                            allWorkIds,
                            new HashSet<>(allWorkIdNames.values()),
                            planDMLBeforeHandler,
                            resultBean);
                    // Success is set after importAndCheckWorkPlan, which may already have written
                    // a warning message that stays on the successful result.
                    resultBean.setImportResult(true);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    resultBean.setImportMsg(e.getMessage());
                    resultBean.setImportResult(false);
                } finally {
                    transferImportResultBeans.add(resultBean);
                }
            }
            // Schedule plans are imported after all tasks so that the task ids they reference have
            // just been created or updated.
            transferImportResultBeans.addAll(importAndCheckSchedulePlans(schedulePlans, allWorkIdNames));
        }
        return transferImportResultBeans;
    }

    /**
     * Each embedded work-schedule plan is bound to the work id in the extra props.
     * adjustExtraProps has already replaced that id when it clashed, so the plans follow the
     * task's new id.
     */
    private List<WorkPlanDTO> getWorkPlanDTOs(List<TransferImportEntityBean> importFileEntities) {
        return importFileEntities.stream()
                .flatMap(importData -> {
                    DPTransferExtraPropsBean entityDataExtraPropsBean = (DPTransferExtraPropsBean) importData.getEntityDataExtraPropsBean();
                    List<PlanScheduleDTO> originPlanSchedules =
                            entityDataExtraPropsBean.getScheduleExportInfo().getWorkPlanSchedules();
                    return originPlanSchedules.stream()
                            .map(p -> new WorkPlanDTO(p.getPlanDetail(),
                                    p.getSchedule(),
                                    new WorkDetail(entityDataExtraPropsBean.getWorkId())));
                })
                .collect(Collectors.toList());
    }

    private Map<String, String> getImportAndTargetWorkIdNames(List<TransferImportEntityBean> importFileEntities) {
        Map<String, String> allWorkIdNames = new HashMap<>();
        allWorkIdNames.putAll(getImportWorkNames(importFileEntities));
        allWorkIdNames.putAll(getTargetWorkIdNames());
        return allWorkIdNames;
    }

    /**
     * Keys are the entity ids after remapping and values are the entity names. Collectors.toMap
     * throws if two imported published tasks end up with the same id.
     */
    private Map<String, String> getImportWorkNames(List<TransferImportEntityBean> importFileEntities) {
        return importFileEntities.stream()
                // 仅统计发布过的任务
                .filter(this::filterPublishedEntity)
                .collect(Collectors
                        .toMap(e -> e.getEntityId(),
                                e -> e.getEntityDataBean().getName()));
    }

    /**
     * A task counts as published if any of its version props carries a version other than
     * development.
     */
    private boolean filterPublishedEntity(TransferImportEntityBean transferImportEntityBean) {
        DPTransferExtraPropsBean dpTransferExtraPropsBean =
                (DPTransferExtraPropsBean) transferImportEntityBean.getEntityDataExtraPropsBean();
        return dpTransferExtraPropsBean.getDpTransferWorkPropsBeans()
                .stream()
                .anyMatch(this::filterPublishedEntity);
    }

    private boolean filterPublishedEntity(DPTransferWorkPropsBean workPropsBean) {
        return !StringUtils.equals(WorkVersion.DEVELOPMENT.getName(), workPropsBean.getVersion());
    }

    private boolean isFileEntity(TransferImportEntityBean importEntityBean) {
        return importEntityBean.getEntityDataBean().getEntryType() == 6;
    }

    /**
     * Only published target tasks are included, so schedule-plan links to unpublished target tasks
     * are later pruned by deleteNotExistWorkId.
     */
    private Map<String, String> getTargetWorkIdNames() {
        return catalogService.getPublishedFlatEntityNodes()
                .stream()
                .collect(Collectors.toMap(n -> n.getId(), n -> n.getName()));
    }

    private List<SchedulePlanDTO> getSchedulePlans(List<TransferImportEntityBean> importFileEntities) {
        // Plan ids from all imported tasks are unioned into a set, so a plan exported with several
        // tasks is read back and imported once.
        Set<String> schedulePlanIds = importFileEntities
                .stream()
                .flatMap(importData -> {
                    ScheduleExportInfo scheduleExportInfo =
                            ((DPTransferExtraPropsBean) importData.getEntityDataExtraPropsBean()).getScheduleExportInfo();
                    return scheduleExportInfo.getSchedulePlanIds().stream();
                }).collect(Collectors.toSet());
        return TransferUtil.getSchedulePlans(schedulePlanIds);
    }

    /**
     * Order matters. Duplicates are rejected before any id changes. Plan ids are settled before
     * schedule ids, because adjustScheduleIds compares owners using the settled plan ids. Task ids
     * inside schedule plans are remapped last.
     */
    private void checkAndPreProcessPlan(List<WorkPlanDTO> workPlans,
                                        List<SchedulePlanDTO> schedulePlans,
                                        Map<String, String> allWorkIdNames,
                                        Set<String> importWorkIds,
                                        Map<String, String> originToChangedWorkIds) {
        checkDupPlanDetail(workPlans, schedulePlans);
        adjustPlanDetails(workPlans, schedulePlans);
        adjustScheduleIds(workPlans, schedulePlans);
        adjustWorkIdInPlan(workPlans,
                schedulePlans, originToChangedWorkIds);
    }

    private void checkDupPlanDetail(List<WorkPlanDTO> workPlans,
                                    List<SchedulePlanDTO> schedulePlans) {
        // 导入资源文件内不应存在重复的计划id和计划名
        List<PlanDetail> planDetails = getImportAllPlanDetails(workPlans, schedulePlans);
        checkDupPlanId(planDetails);
        checkDupPlanName(planDetails);
    }

    private List<PlanDetail> getImportAllPlanDetails(List<WorkPlanDTO> workPlans,
                                                     List<SchedulePlanDTO> schedulePlans) {
        List<PlanDetail> planDetails = new ArrayList<>();
        planDetails.addAll(workPlans.stream()
                .map(p -> p.getPlanDetail())
                .collect(Collectors.toList()));
        planDetails.addAll(schedulePlans.stream()
                .map(p -> p.getPlanDetail())
                .collect(Collectors.toList()));
        return planDetails;
    }

    /**
     * The first repeated name throws TRANSFER_EXIST_SAME_NAME_PLAN and stops the whole
     * preparation; nothing has been written yet at that point.
     */
    private void checkDupPlanName(List<PlanDetail> planDetails) {
        Set<String> planNames = new HashSet<>();
        planDetails.forEach(p -> {
            if (planNames.contains(p.getName())) {
                FineLoggerFactory.getLogger().error("the imported schedule plan has the same name error");
                throw FineDPException.asException(DataDevTransferErrorCode.TRANSFER_EXIST_SAME_NAME_PLAN);
            }
            planNames.add(p.getName());
        });
    }

    /**
     * Same rule as checkDupPlanName but on ids: the first repeated id throws
     * TRANSFER_EXIST_SAME_ID_PLAN.
     */
    private void checkDupPlanId(List<PlanDetail> planDetails) {
        Set<String> planIds = new HashSet<>();
        planDetails.forEach(p -> {
            if (planIds.contains(p.getId())) {
                FineLoggerFactory.getLogger().error("the imported schedule plan has the same id error");
                throw FineDPException.asException(DataDevTransferErrorCode.TRANSFER_EXIST_SAME_ID_PLAN);
            }
            planIds.add(p.getId());
        });
    }

    private void adjustPlanDetails(List<WorkPlanDTO> workPlans, List<SchedulePlanDTO> schedulePlans) {
        // One cache is shared by every plan, so a name-to-id pair settled for an earlier plan in
        // this import is seen by later ones.
        HashBiMap planNameIdCache = getPlanNameIdCache();
        workPlans.forEach(p -> adjustPlanDetail(p.getPlanDetail(),
                planNameIdCache));
        schedulePlans.forEach(p -> adjustPlanDetail(p.getPlanDetail(),
                planNameIdCache));

    }

    /**
     * On duplicate plan names the first id seen is kept. HashBiMap.create throws
     * IllegalArgumentException if two names map to the same id.
     */
    private HashBiMap<String, String> getPlanNameIdCache() {
        Map<String, String> planNameIds = planService.getAllPlanDetails()
                .stream()
                .collect(Collectors.toMap(PlanDetail::getName, PlanDetail::getId, (oldValue, newValue) -> oldValue));
        return HashBiMap.create(planNameIds);
    }

    /**
     * Settles the id of one imported plan against the target names and ids, then records the pair.
     * For example, with the target holding Daily to p1, an import (Nightly, p1) gets a fresh UUID
     * because p1 is taken and Nightly is new. An import (Daily, p9) takes p1, so it lands on the
     * same-named target plan. An import (Weekly, p5) keeps p5.
     */
    private void adjustPlanDetail(PlanDetail planDetail, HashBiMap<String, String> planNameIdCache) {
        String id = planDetail.getId();
        String name = planDetail.getName();
        String idByName = planNameIdCache.get(name);
        if (planNameIdCache.containsValue(id) && idByName == null) {
            id = UUID.randomUUID().toString();
        }
        if (idByName != null && !idByName.equals(id)) {
            id = idByName;
        }
        planDetail.setId(id);
        planNameIdCache.put(name, id);
    }

    /**
     * Maps each existing schedule id to the plan that owns it; with duplicate schedule ids the
     * first owner is kept.
     */
    private void adjustScheduleIds(List<WorkPlanDTO> workPlanDTOS, List<SchedulePlanDTO> schedulePlanDTOS) {
        List<PlanScheduleDTO> allPlanSchedules = planService.getAllPlanSchedules();
        Map<String, String> scheduleIdToPlanIds = allPlanSchedules
                .stream()
                .collect(Collectors.toMap(p -> p.getSchedule().getId(),
                        p -> p.getPlanDetail().getId(),
                        (oldValue, newValue) -> oldValue));
        workPlanDTOS.forEach(e ->
                adjustScheduleId(e.getSchedule(), e.getPlanDetail().getId(), scheduleIdToPlanIds)
        );
        schedulePlanDTOS.forEach(e ->
                adjustScheduleId(e.getSchedule(), e.getPlanDetail().getId(), scheduleIdToPlanIds)
        );
    }

    /**
     * An imported schedule keeps its id when that id is unknown in the target or already belongs
     * to the same plan. If another plan owns the id, a new random id is assigned. For example, s1
     * owned by p1 stays s1 for plan p1 but becomes a UUID for plan p2.
     */
    private void adjustScheduleId(ScheduleRuleDTO scheduleRuleDTO,
                                  String targetPlanId,
                                  Map<String, String> scheduleIdToPlanIds) {
        String planId = scheduleIdToPlanIds.get(scheduleRuleDTO.getId());
        if (planId != null && !targetPlanId.equals(planId)) {
            scheduleRuleDTO.setId(UUID.randomUUID().toString());
        }
    }

    /**
     * Only schedule plans are remapped here. Work plans were already bound to the remapped task
     * ids through the extra props in getWorkPlanDTOs.
     */
    private void adjustWorkIdInPlan(List<WorkPlanDTO> workPlans,
                                    List<SchedulePlanDTO> schedulePlans,
                                    Map<String, String> originToChangedWorkIds) {
        // 汇总所有的任务名称和id（全量任务信息）
        Map<String, String> originWorkIdNames = TransferUtil.getWorkIdNames();

        List<EntityNode> entityNodes = catalogService.getFlatEntityNodes();
        // 新环境id集合
        Set<String> targetWorkIds = entityNodes.stream()
                .map(AbstractNode::getId)
                .collect(Collectors.toSet());
        // Target task names may repeat, so each name maps to a list of ids in catalog order.
        Map<String, List<String>> targetWorkNameIds = entityNodes.stream()
                .collect(Collectors.groupingBy(AbstractNode::getName,
                        Collectors.mapping(AbstractNode::getId, Collectors.toList())));
        schedulePlans.forEach(
                p -> adjustWorkIdsInSchedulePlan(p, originWorkIdNames, targetWorkIds,
                        targetWorkNameIds, originToChangedWorkIds));

    }

    private void adjustWorkIdsInSchedulePlan(SchedulePlanDTO schedulePlan,
                                             Map<String, String> originWorkIdNames,
                                             Set<String> targetWorkIds,
                                             Map<String, List<String>> targetWorkNameIds,
                                             Map<String, String> originToChangedWorkIds) {
        adjustTargetWorkIdsInSchedulePlan(schedulePlan,
                originWorkIdNames,
                targetWorkIds,
                targetWorkNameIds,
                originToChangedWorkIds);
    }

    /**
     * The work set is replaced by a new set, so two origin ids that map to the same target id
     * collapse into one entry.
     */
    private void adjustTargetWorkIdsInSchedulePlan(SchedulePlanDTO schedulePlan,
                                                   Map<String, String> originWorkIdNames,
                                                   Set<String> targetWorkIds,
                                                   Map<String, List<String>> targetWorkNameIds,
                                                   Map<String, String> originToChangedWorkIds) {
        Set<String> works = schedulePlan.getWorks();
        Set<String> newWorks = works.stream().map(w ->
                substituteWorkId(w, originWorkIdNames,
                        targetWorkIds,
                        targetWorkNameIds,
                        originToChangedWorkIds)).collect(Collectors.toSet());
        schedulePlan.setWorks(newWorks);
    }

    /**
     * The precedence is: an id already remapped during this import; then a same-named target task
     * whose ids do not include the origin id; then a fresh UUID when the name is absent but the
     * origin id is taken in the target. Otherwise the origin id is kept. Every new mapping is
     * recorded, so the same origin id gets the same replacement in every plan. For example, origin
     * w1 named Load, with the target holding Load as [w7], becomes w7.
     */
    private String substituteWorkId(String originId,
                                    Map<String, String> originWorkIdNames,
                                    Set<String> targetWorkIds,
                                    Map<String, List<String>> targetWorkNameIds,
                                    Map<String, String> originToChangedWorkIds) {
        String targetId = originToChangedWorkIds.get(originId);
        if (targetId != null) {
            return targetId;
        }
        String originWorkName = originWorkIdNames.get(originId);
        if (targetWorkNameIds.containsKey(originWorkName)) {
            List<String> targetIds = targetWorkNameIds.get(originWorkName);
            // 新环境存在同名任务且id不同时，使用新环境中的任务id
            if (CollectionUtils.isNotEmpty(targetIds) && !targetIds.contains(originId)) {
                targetId = targetIds.get(0);
                originToChangedWorkIds.put(originId, targetId);
                return targetId;
            }
        } else {
            // 新环境未创建此任务则依据任务存在性处理
            if (targetWorkIds.contains(originId)) {
                targetId = UUID.randomUUID().toString();
                originToChangedWorkIds.put(originId, targetId);
                return targetId;
            }
        }
        return originId;
    }


    /**
     * Schedule plans have no import entity of their own, so their result uses the plan id,
     * PLAN_TRANSFER_TYPE, the plan name as full path, entry type 0 and no dependency path.
     */
    private TransferImportResultBean createTransferImportResultBeanWithPlan(PlanDetail planDetail) {
        TransferImportResultBean resultBean =
                new TransferImportResultBean(planDetail.getId(),
                        PLAN_TRANSFER_TYPE);
        resultBean.setDependencyPath(null);
        resultBean.setFullPath(planDetail.getName());
        resultBean.setEntryType(0);
        return resultBean;
    }

    /**
     * The full path comes from the import data attribute of the entity path bean, and the
     * dependency paths come from the display placeholders built in buildImportData.
     */
    private TransferImportResultBean createTransferImportResultBean(TransferImportEntityBean importEntityData) {
        TransferImportResultBean resultBean =
                new TransferImportResultBean(importEntityData.getImportId(),
                        importEntityData.getEntityType());
        resultBean.setDependencyPath(getDependencyPathFromImportData(importEntityData.getDependencyOriginPath()));
        resultBean.setFullPath(importEntityData.getEntityFullPath().getImportDataAttr());
        resultBean.setEntryType(importEntityData.getEntityDataBean().getEntryType());
        return resultBean;
    }

    /**
     * The flat entity list is fetched again on every call, so nodes created earlier in the same
     * import are found. Only the first node with that name counts.
     */
    private String getEntityIdByName(String name) {
        return catalogService.getFlatEntityNodes()
                .stream()
                .filter(e -> name.equals(e.getName()))
                .findFirst()
                .map(AbstractNode::getId)
                .orElse(null);
    }

    private String getPackageIdByName(String name) {
        return catalogService.getFlatPackageNodes()
                .stream()
                .filter(e -> name.equals(e.getName()))
                .findFirst()
                .map(AbstractNode::getId)
                .orElse(null);
    }

    /**
     * Matches by exact environment path string; makeDirs builds these paths joined with
     * File.separator.
     */
    private PackageNode getPackageNodeByPath(String path) {
        return catalogService.getFlatPackageNodes()
                .stream()
                .filter(e -> path.equals(e.getEnvPath()))
                .findFirst()
                .orElse(null);

    }


    /**
     * Packages are not checked. A task is refused when either its own id or its development-version
     * id reports a running job.
     */
    private void validateImportWork(TransferImportEntityBean importEntity) {
        // 文件夹不用检查
        if (importEntity.getEntityDataBean().getEntryType() == 3) {
            return;
        }
        // Uses the entity id after preProcessImportWorks may have replaced it, so the check is
        // against the task that will actually be overwritten.
        if (instanceService.isJobRunning(importEntity.getEntityId())
                || instanceService.isJobRunning(
                WorkVersionUtil.concatWorkVersion(importEntity.getEntityId(), WorkVersion.DEVELOPMENT.getName()))) {
            throw FineDPException.asException(DataDevTransferErrorCode.TRANSFER_RUNNING_TASK_ERROR,
                    InterProviderFactory.getProvider().getLocText(
                            "Dec-Plugin_Prep_Transfer_Running_Task_Error"));
        }

    }

    /**
     * Two passes. The first settles every task id and records changed ones by task name in
     * tempIdPathCache. The second rewrites the CALL_TASK targets inside the exported work files.
     * Splitting the passes means a sub-task's new id is known before any parent is rewritten,
     * whatever the list order.
     */
    private void preProcessImportWorks(List<TransferImportEntityBean> importEntities,
                                       Map<String, String> originToChangedWorkIds) throws IOException {
        // 查找重复id, 用temp的id替换重复的id
        // 查找重复name, 用同名的id替换命名冲突的id(同名为文件)
        Map<String, String> tempIdPathCache = new HashMap<>();
        for (TransferImportEntityBean importEntity : importEntities) {
            DPTransferExtraPropsBean dpTransferExtraPropsBean =
                    (DPTransferExtraPropsBean) importEntity.getEntityDataExtraPropsBean();
            if (dpTransferExtraPropsBean != null) {
                String oldWorkId = dpTransferExtraPropsBean.getWorkId();
                String workName = dpTransferExtraPropsBean.getNodeInfo().getWorkName();

                String workId = adjustWorkId(oldWorkId,
                        dpTransferExtraPropsBean.getNodeInfo().getWorkName(),
                        importEntity,
                        originToChangedWorkIds);
                // Only changed ids are recorded, and the shown import id is updated so the user
                // sees the id that will be used.
                if (!workId.equals(oldWorkId)) {
                    importEntity.getEntityFullPath().setImportDataId(workId);
                    tempIdPathCache.put(workName, workId);
                }
            }
        }
        for (TransferImportEntityBean importEntity : importEntities) {
            DPTransferExtraPropsBean extraPropsBean = (DPTransferExtraPropsBean) importEntity.getEntityDataExtraPropsBean();
            if (extraPropsBean != null) {
                List<DPTransferWorkPropsBean> dpTransferWorkPropsBeans = extraPropsBean.getDpTransferWorkPropsBeans();
                List<TransferEntityDependencyBean> entityDependencyBeans = importEntity.getEntityDependencyBeans();

                // Dependency i and props i describe the same version, as produced in matching
                // order by exportEntityDependencies and exportDataExtraProps.
                for (int i = 0; i < entityDependencyBeans.size(); i++) {
                    TransferEntityDependencyBean transferEntityDependencyBean = entityDependencyBeans.get(i);
                    DPTransferWorkPropsBean dpTransferWorkPropsBean = dpTransferWorkPropsBeans.get(i);
                    Map<String, String> subWorkNameMap = dpTransferWorkPropsBean.getSubWorkNames();
                    // Versions without sub-task references keep their file on disk untouched.
                    if (!subWorkNameMap.isEmpty()) {
                        String importPath = FilenameUtils.separatorsToSystem(
                                TransferUtil.getImportFilePath(transferEntityDependencyBean.getExportPath()));
                        WorkFileEntity importWorkBookEntity = FilePersistUtil.readFromPath(importPath,
                                WorkFileEntity.class);
                        DPWorkBook importWorkBook = new WorkBookBuilder(importWorkBookEntity).build();
                        adjustSubWorkId(importWorkBook,
                                subWorkNameMap,
                                tempIdPathCache, originToChangedWorkIds);

                        // The rewritten workbook replaces the file at the same import path, which
                        // is the file importDependencyFiles reads afterwards.
                        FilePersistUtil.writeObjectToPath(importPath,
                                new WorkEntityBuilder(importWorkBook).build());
                    }
                }
            }
        }
    }


    /**
     * Returns the id the task will use in the target. A fresh UUID is used when the id is taken by
     * another node while the name is free, or when the recycle bin holds the id under another task
     * name. The id of the same-named target task is used when one exists, so the import overwrites
     * it. Otherwise the original id is kept, and each change is recorded in
     * originToChangedWorkIds.
     */
    private String adjustWorkId(String workId, String workName, TransferImportEntityBean importEntity,
                                Map<String, String> originToChangedWorkIds) {
        String idByName = getEntityIdByName(workName);
        // 不存在名称相同的情况下，如任务id被占用（新环境人为创建的同id任务）或与回收站任务id冲突，则任务id被替换
        if (conflictId(workId, idByName) || conflictIdWithRecycleBin(workId, workName)) {
            String newId = UUID.randomUUID().toString();
            adjustExtraProps(importEntity, newId);
            originToChangedWorkIds.put(workId, newId);
            return newId;
        }
        if (idByName != null && !idByName.equals(workId)) {
            adjustExtraProps(importEntity, idByName);
            originToChangedWorkIds.put(workId, idByName);
            return idByName;
        }
        return workId;
    }

    /**
     * True when some catalog node already has this id but no task carries the imported name, so
     * keeping the id would overwrite an unrelated node.
     */
    private boolean conflictId(String workId, String idByName) {
        return catalogService.findNodeById(workId) != null && idByName == null;
    }

    /**
     * A recycle-bin record under the same id but a different task name counts as a clash; a record
     * with the same name does not, and importDependencyFiles later clears it.
     */
    private boolean conflictIdWithRecycleBin(String workId, String workName) {
        RecycleBinRecordEntity recycleBinRecordEntity = recycleBinService.getRecycleBinRecordEntity(workId);
        if (recycleBinRecordEntity != null && !workName.equals(recycleBinRecordEntity.getTaskName())) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the entity id, the extra-prop work id and every authority's entity name equal. Export
     * stores the task id as the authority entity name, so authorities follow the new id.
     */
    private void adjustExtraProps(TransferImportEntityBean importEntity,
                                  String newId) {
        importEntity.setEntityId(newId);
        DPTransferExtraPropsBean extraPropsBean =
                (DPTransferExtraPropsBean) importEntity.getEntityDataExtraPropsBean();
        extraPropsBean.setWorkId(newId);
        List<TransferEntityAuthoritiesBean> authorityBeans = importEntity.getEntityAuthorityBeans();
        if (CollectionUtils.isNotEmpty(authorityBeans)) {
            for (TransferEntityAuthoritiesBean authorityBean : authorityBeans) {
                authorityBean.getPrivilegeDetail().setEntityName(newId);
            }
        }
    }

    /**
     * Relinks each CALL_TASK component by the sub-task name exported for its old target id. A
     * same-named task in the target wins, and that mapping is recorded. Otherwise the component
     * uses the new id of an imported task renamed in this run, looked up after every ".dp" is
     * removed from the name. Components with unknown old targets are left alone.
     */
    private void adjustSubWorkId(DPWorkBook workBook,
                                 Map<String, String> subWorkNameMap,
                                 Map<String, String> tempIdPathCache,
                                 Map<String, String> originToChangedWorkIds) {
        for (ICoordinateComponent node : workBook.getNodes()) {
            if ("CALL_TASK".equals(node.getType().id())) {
                InvokeTaskComponent component = (InvokeTaskComponent) node.getComponent();
                String targetWorkId = component.getTargetWorkId();
                String originSubWorkName = subWorkNameMap.get(targetWorkId);
                if (originSubWorkName == null) {
                    continue;
                }
                String idByName = getEntityIdByName(originSubWorkName);
                if (idByName != null) {
                    component.setTargetWorkId(idByName);
                    originToChangedWorkIds.put(targetWorkId, idByName);
                } else {
                    if (tempIdPathCache.containsKey(
                            originSubWorkName.replace(".dp", ""))) {
                        component.setTargetWorkId(
                                tempIdPathCache.get(
                                        originSubWorkName.replace(".dp", "")));
                    }
                }
            }
        }
    }

    /**
     * A null list yields an empty list, so result beans never receive a null dependency path.
     */
    private List<String> getDependencyPathFromImportData(List<TransferImportDataValidBean> dependencyOriginPaths) {
        List<String> dependencyPath = new ArrayList<>();
        if (dependencyOriginPaths != null) {
            for (TransferImportDataValidBean dependencyOriginPath : dependencyOriginPaths) {
                dependencyPath.add(dependencyOriginPath.getImportDataAttr());
            }
        }
        return dependencyPath;
    }

    /**
     * Returns the id of the created or reused node, or null when the entity has no dependency
     * beans. For a package it ensures the parent chain exists, then reuses the package at the same
     * path or creates one. For a task it clears the old data under the id, saves every version,
     * and then either updates the existing catalog node or imports a new one.
     */
    private String importDependencyFiles(TransferImportEntityBean importData,
                                         User user) throws Exception {
        String workId = importData.getEntityId();
        if (importData.getEntityDependencyBeans() != null) {
            TransferExportEntityDataBean entityDataBean = importData.getEntityDataBean();
            String importPath = FilenameUtils.separatorsToSystem(entityDataBean.getPath());
            // Ensures every package above the entity exists and returns the direct parent. For a
            // package path such as a/b this is package a.
            PackageNode targetParentNode = makeDirs(importPath, user);

            if (importData.getEntityDataBean().getEntryType() == 3) {
                // create package
                PackageNode packageNode = getPackageNodeByPath(importPath);
                if (packageNode == null) {
                    NodeCreateDTO nodeCreateDTO =
                            new NodeCreateDTO(targetParentNode.getId(),
                                    targetParentNode.getCatalogPath(), entityDataBean.getName());
                    NodeDTO nodeDTO = catalogService.createPackageNode(user.getId(), nodeCreateDTO);
                    return nodeDTO.getId();
                } else {
                    return packageNode.getId();
                }
            } else {
                DPTransferExtraPropsBean extraPropsBean =
                        (DPTransferExtraPropsBean) importData.getEntityDataExtraPropsBean();
                List<DPTransferWorkPropsBean> dpTransferWorkPropsBeans = extraPropsBean.getDpTransferWorkPropsBeans();
                List<TransferEntityDependencyBean> entityDependencyBeans = importData.getEntityDependencyBeans();

                // create entity
                NodeExportInfo nodeInfo = extraPropsBean.getNodeInfo();

                // Looked up before any deletion or save so that it reflects the catalog as it was
                // before this task was written.
                DPFileDuplicateEntity duplicateEntity = findDuplicateFile(nodeInfo.getWorkName(),
                        extraPropsBean.getWorkId());

                // A missing check state becomes UNKNOWN, because both DataDevWorkDTO and the node
                // update below take it as is.
                if(Objects.isNull(nodeInfo.getCheckState())) {
                    nodeInfo.setCheckState(CheckState.UNKNOWN);
                }
                // Each exported version is re-stamped as version 1 under the importing user's
                // name, keeping only its description, to match the "1" used for the published work
                // files.
                nodeInfo.setVersions(
                        nodeInfo.getVersions().stream()
                                .map(e -> new PublishInfo(1, user.getUserName(), e.getDescribe()))
                                .collect(Collectors.toList()));

                // 删除原配置和数据
                dataDevWorkService.removeWorkControlConfig(workId);
                // The recycle-bin record is cleared under the first admin user id, so a task
                // restored from an earlier deletion does not linger there.
                if (recycleBinService.getRecycleBinRecordEntity(workId) != null) {
                    // 清除回收站记录
                    recycleBinService.delete(UserService.getInstance().getAdminUserIdList().get(0),
                            Collections.singleton(workId));
                }
                externalDataDevWorkService.deleteExternalConf(workId);

                // The stored work file is removed before the versions are saved, so no version
                // left from a previous import survives.
                DataDevWorkFileDAO dataDevWorkFileDAO = SpringContext.getBean(DataDevWorkFileDAO.class);
                dataDevWorkFileDAO.removeFile(workId);

                for (int i = 0; i < entityDependencyBeans.size(); i++) {
                    TransferEntityDependencyBean transferEntityDependencyBean = entityDependencyBeans.get(i);
                    DPTransferWorkPropsBean dpTransferWorkPropsBean = dpTransferWorkPropsBeans.get(i);
                    // 设计文件
                    Map<String, Object> externalObjs = dpTransferWorkPropsBean.getExternalObjs();
                    // The workbook is read from the import path with the external objects, and its
                    // id is then forced to the settled task id.
                    WorkFileEntity importWorkBook =
                            TransferUtil.getImportWorkBook(transferEntityDependencyBean.getExportPath(), externalObjs);

                    // 同名任务 / 各种原因替换id
                    importWorkBook.setId(workId);
                    // 任务属性
                    WorkAttributeEntity workAttribute = dpTransferWorkPropsBean.getWorkAttributeEntity();
                    DataDevWorkDTO dataDevWorkDTO = new DataDevWorkDTO(workId, nodeInfo.getCheckState(),
                            DataDevWorkFileDTO.from(importWorkBook), externalObjs);
                    String workName = importWorkBook.getName();
                    // A same-named task only triggers a log entry; the overwrite itself comes from
                    // using the same id.
                    if (StringUtils.isNotEmpty(getEntityIdByName(workName))) {
                        // 执行覆盖行为，同名任务调度计划执行覆盖流程
                        DPLogger.getLogger().info(String.format("exist same task name-%s, task " +
                                "schedule plan execute override logic", workName));
                    }
                    WorkControlDTO workControlDTO = ofWorkControlDTO(workId, workAttribute);
                    // Any non-development version is saved as "1". For example, the exported "1"
                    // stays "1" and "DEVELOPMENT"-style names stay unchanged.
                    String workVersion = StringUtils.equals(dpTransferWorkPropsBean.getVersion(),
                            WorkVersion.DEVELOPMENT.getName()) ? dpTransferWorkPropsBean.getVersion() : "1";
                    dataDevWorkService.saveWorkControlConfig(workControlDTO, workVersion);
                    // Work configuration is saved under the first admin user id rather than the
                    // importing user.
                    dataDevWorkService.saveWorkConfig(UserService.getInstance().getAdminUserIdList().get(0),
                            dataDevWorkDTO, workVersion);
                }
                // For duplicate codes 1 and 3 the existing catalog node is kept and updated; any
                // other code imports a new node under the target parent.
                if (duplicateEntity.getDuplicateCode() == 3 || duplicateEntity.getDuplicateCode() == 1) {
                    // The node is moved only when its current environment path differs from the
                    // import path. The move goes from the parent of the existing node to the
                    // resolved target parent.
                    if (!duplicateEntity.getExistPath().equals(entityDataBean.getPath())) {
                        INode fromNode = catalogService.findNodeById(catalogService.findNodeById(duplicateEntity.getExistId()).getPid());
                        NodeMoveDTO moveDTO = new NodeMoveDTO();
                        moveDTO.setFromId(
                                fromNode.getId()
                        );
                        moveDTO.setFromPath(
                                fromNode.getCatalogPath()
                        );
                        moveDTO.setToId(
                                targetParentNode.getId()
                        );
                        moveDTO.setToPath(
                                targetParentNode.getCatalogPath()
                        );
                        moveDTO.setId(
                                workId
                        );
                        catalogService.moveEntityNode(moveDTO);
                    }
                    // coverVersion replaces the node's versions with the re-stamped list, along
                    // with description, states and creation time from the export.
                    catalogService.updateWorkState(workId,
                            new NodeUpdateDTO(nodeInfo.getDescribe(),
                                    nodeInfo.getCheckState(),
                                    nodeInfo.getPublishState(),
                                    nodeInfo.getCreateTime(),
                                    NodeVersionUpdater.coverVersion(nodeInfo.getVersions())));
                } else {
                    // 任务信息导入
                    catalogService
                            .importEntityNode(user.getId(),
                                    new NodeImportDTO(targetParentNode.getId(),
                                            targetParentNode.getCatalogPath(),
                                            nodeInfo.getWorkName(),
                                            nodeInfo.getDescribe(),
                                            workId,
                                            nodeInfo.getCheckState(),
                                            nodeInfo.getPublishState(),
                                            nodeInfo.getCreateTime(),
                                            nodeInfo.getVersions()));
                }
                return workId;
            }
        }
        return null;
    }

    /**
     * Rebuilds the work control settings under the new task id. A null notice or extra attribute
     * stays null, while the retry DTO is always built from the three fields, null or not.
     */
    private WorkControlDTO ofWorkControlDTO(String workId,
                                            WorkAttributeEntity workAttribute) {
        WorkControlDTO workControlDTO = new WorkControlDTO();
        workControlDTO.setNotice(Objects.isNull(workAttribute.getNotice()) ? null :
                new NoticeDTOv2(workId, workAttribute.getNotice()));
        workControlDTO.setRetry(
                TimeoutRetryDTO.ofTimeoutRetryDTO(workId, workAttribute.getTimeout(), workAttribute.getRetry(),
                        workAttribute.getErrorLimit()));
        workControlDTO.setWorkId(workId);
        WorkExtraAttributeEntity workExtraAttribute = workAttribute.getWorkExtraAttribute();
        workControlDTO.setWorkAttribute(workExtraAttribute == null ? null :
                new WorkAttributeDTO(workId,
                workExtraAttribute.getTaskPriority(),
                workExtraAttribute.isCustomLogLevel(),
                workExtraAttribute.getLogLevel()));
        return workControlDTO;
    }

    /**
     * A same-named task takes precedence over one with the same id. When neither exists, the
     * entity carries the placeholder strings DEFAULT_ID and DEFAULT_NAME with the imported id and
     * name.
     */
    private DPFileDuplicateEntity findDuplicateFile(String workName, String workId) {
        String idByName = getEntityIdByName(workName);
        if (idByName != null) {
            INode node = catalogService.findNodeById(idByName);
            return new DPFileDuplicateEntity(idByName,
                    workId,
                    node.getEnvPath(),
                    workName);
        }
        if (catalogService.findNodeById(workId) != null) {
            INode node = catalogService.findNodeById(workId);
            return new DPFileDuplicateEntity(workId,
                    workId,
                    node.getEnvPath(),
                    workName);
        }
        return new DPFileDuplicateEntity("DEFAULT_ID",
                workId,
                "DEFAULT_NAME",
                workName);
    }

    /**
     * Splits on forward or back slashes and walks every segment except the last, which is the
     * entity itself. Missing packages are created under the current parent, starting at the
     * namespace root. For example, "a/b/task" ensures "a" and "a<sep>b" and returns b; a
     * single-segment path returns the namespace node.
     */
    private PackageNode makeDirs(String dir, User user) {
        String[] paths = dir.split("/|\\\\");
        List<String> tempPath = new ArrayList<>();
        INode tempPackage = catalogService.findNodeById(catalogService.getNamespace()); // namespace is root node id

        for (int i = 0; i < paths.length - 1; i++) {
            tempPath.add(paths[i]);
            PackageNode packageNode = getPackageNodeByPath(String.join(File.separator, tempPath));
            if (packageNode == null) {
                NodeCreateDTO nodeCreateDTO =
                        new NodeCreateDTO(tempPackage.getId(),
                                tempPackage.getCatalogPath(),
                                paths[i]);
                NodeDTO nodeDTO = catalogService.createPackageNode(user.getId(), nodeCreateDTO);
                tempPackage = catalogService.findNodeById(nodeDTO.getId());
            } else {
                tempPackage = packageNode;
            }
        }
        return (PackageNode) tempPackage;
    }

    /**
     * Only works on a thread bound to a servlet request through Spring's RequestContextHolder;
     * elsewhere it throws.
     */
    private User getCurrentUser() throws Exception {
        ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder
                .getRequestAttributes();
        if (requestAttributes == null) {
            throw new RuntimeException("Can't get current user!");
        }
        HttpServletRequest req = requestAttributes.getRequest();
        return AuthUtils.getUserFromRequest(req);
    }

    /**
     * Returns the first admin user id, and any failure while reading the list becomes a
     * RuntimeException with a fixed message.
     */
    private String getDefaultUser() {
        try {
            return UserService.getInstance()
                    .getAdminUserIdList().get(0);
        } catch (Exception e) {
            throw new RuntimeException("Can't get default import user.");
        }
    }

    private void checkDPVersion(String dpVersion) {
        // An empty version produces the same localized tip as a mismatch, with the unknown-version
        // text in place of the package version.
        if (StringUtils.isEmpty(dpVersion)) {
            throw new TransferVersionException(InterProviderFactory.getProvider().getLocText(
                    "Fine-Dec_Data_Transfer_Version_Tip", new String[]{
                            InterProviderFactory.getProvider().getLocText("Fine-Dec_Unknown_Version"),
                            DPProductVersionManager.getDpVersion()
                    }));
        }
        // The versions must match exactly as strings, so any difference, even in a minor part,
        // rejects the whole package.
        if (!dpVersion.equals(VersionManager.CURRENT_VERSION.getVersion())) {
            throw new TransferVersionException(InterProviderFactory.getProvider().getLocText(
                    "Fine-Dec_Data_Transfer_Version_Tip", new String[]{
                            dpVersion,
                            DPProductVersionManager.getDpVersion()
                    }));
        }
    }

    private void importAndCheckWorkPlan(TransferImportEntityBean importEntityData,
                                        Set<String> allWorkIds,
                                        Set<String> allWorkNames, DefaultPlanDMLBeforeHandler planDMLBeforeHandler,
                                        TransferImportResultBean resultBean) {
        // Packages carry no plans, so only task entities reach plan import and the sub-task check.
        if (isFileEntity(importEntityData)) {
            DPTransferExtraPropsBean extraPropsBean =
                    (DPTransferExtraPropsBean) importEntityData.getEntityDataExtraPropsBean();
            ScheduleExportInfo scheduleExportInfo = extraPropsBean.getScheduleExportInfo();
            List<PlanScheduleDTO> schedules = scheduleExportInfo.getWorkPlanSchedules();
            importWorkPlans(extraPropsBean.getWorkId(), schedules, planDMLBeforeHandler);
            checkWorkDependence(extraPropsBean, allWorkIds, allWorkNames, schedules, resultBean);
        }
    }

    /**
     * Replaces this task's work-schedule plans with the imported ones. An imported plan whose id
     * matches an existing plan of the same schedule type is overridden, other imported plans are
     * added, and existing plans that are not overridden are deleted. For example, target {p1 cron,
     * p2 cron} with import {p1 cron, p3 daily} overrides p1, adds p3 and deletes p2.
     */
    private void importWorkPlans(String workId, List<PlanScheduleDTO> schedules,
                                 DefaultPlanDMLBeforeHandler planDMLBeforeHandler) {
        List<PlanScheduleDTO> targetPlanSchedulesWithWId = planService.getPlanScheduleDTOByWorkId(workId);
        Map<String, PlanScheduleDTO> targetWorkPlanSchedulesWithWId = targetPlanSchedulesWithWId
                .stream()
                .filter(p -> PlanType.WORK_SCHEDULE_PLAN == p.getPlanDetail().getType())
                .collect(Collectors.toMap(p -> p.getPlanDetail().getId(), p -> p));
        List<WorkPlanDTO> workPlans =
                schedules.stream()
                        .map(p -> new WorkPlanDTO(p.getPlanDetail(), p.getSchedule(), new WorkDetail(workId)))
                        .collect(Collectors.toList());
        Map<String, WorkPlanDTO> overrideWorkPlans = workPlans.stream()
                // filter same plan id with same schedule type
                .filter(p -> {
                    String planId = p.getPlanDetail().getId();
                    // A matching id with a different schedule type is not an override: the
                    // imported plan is added and the existing one deleted.
                    if (targetWorkPlanSchedulesWithWId.containsKey(planId)) {
                        PlanScheduleDTO targetPlanSchedule = targetWorkPlanSchedulesWithWId.get(planId);
                        if (targetPlanSchedule.getSchedule().getType().equals(p.getSchedule().getType())) {
                            return true;
                        }
                    }
                    return false;
                })
                .collect(Collectors.toMap(p -> p.getPlanDetail().getId(), p -> p));
        // add
        List<WorkPlanDTO> addWorkPlans = new ArrayList<>(workPlans);
        // The override values are the same instances taken from workPlans, so removeAll leaves
        // only the plans to add.
        addWorkPlans.removeAll(overrideWorkPlans.values());
        // delete
        Set<PlanDetail> deletePlanDetail =
                targetWorkPlanSchedulesWithWId.keySet()
                        .stream()
                        .filter(pId -> !overrideWorkPlans.containsKey(pId))
                        .map(pId -> targetWorkPlanSchedulesWithWId.get(pId).getPlanDetail())
                        .collect(Collectors.toSet());
        try {
            // dml operation, if error , reload planNameIdCache
            dmlWorkPlans(deletePlanDetail,
                    addWorkPlans,
                    new ArrayList<>(overrideWorkPlans.values()),
                    planDMLBeforeHandler);
        } catch (Exception e) {
            // The name-to-id cache is reloaded from the plan service so that later entities work
            // from the real state after a partial change. The exception is rethrown to mark this
            // entity failed.
            planDMLBeforeHandler.updateSources(getPlanNameIdCache());
            throw e;
        }
    }

    /**
     * Deletes run first, then adds, then updates. Deletes and adds go through the handler first;
     * updates go straight to putWorkPlan.
     */
    private void dmlWorkPlans(Set<PlanDetail> deletePlanDetail,
                              List<WorkPlanDTO> addWorkPlans,
                              List<WorkPlanDTO> updateWorkPlans, DefaultPlanDMLBeforeHandler planDMLBeforeHandler) {
        Optional.ofNullable(deletePlanDetail).ifPresent(d -> d.forEach(planDetail -> {
            planDMLBeforeHandler.processWithDelete(planDetail);
            planService.deletePlan(planDetail.getId());
        }));
        Optional.ofNullable(addWorkPlans).ifPresent(a -> a.forEach(p -> {
            planDMLBeforeHandler.processWithAdd(p.getPlanDetail(), p.getSchedule());
            planService.putWorkPlan(p);
        }));
        Optional.ofNullable(updateWorkPlans).ifPresent(u -> u.forEach(p -> planService.putWorkPlan(p)));
    }

    /**
     * Uses the first published version props. It warns when any sub-task name is missing from the
     * published imported and target tasks. Whenever published props exist the message is set, even
     * to an empty string.
     */
    private void checkWorkDependence(DPTransferExtraPropsBean extraPropsBean,
                                     Set<String> allWorkIds,
                                     Set<String> allWorkNames,
                                     List<PlanScheduleDTO> planSchedules,
                                     TransferImportResultBean resultBean) {
        // multiple versions bean
        Optional<DPTransferWorkPropsBean> publishedBean =
                extraPropsBean.getDpTransferWorkPropsBeans()
                        .stream()
                        .filter(this::filterPublishedEntity)
                        .findFirst();
        if (publishedBean.isPresent()) {
            Map<String, String> subWorkNames = publishedBean.get().getSubWorkNames();
            boolean subWorkNotExist = subWorkNames.values()
                    .stream()
                    .anyMatch(subWorkName -> !allWorkNames.contains(subWorkName));
            List<String> warnInfos = new ArrayList<>();
            if (subWorkNotExist) {
                warnInfos.add(InterProviderFactory.getProvider().getLocText("FDL_DataDev_Import_Lack_Subtask"));
            }
            resultBean.setImportMsg(getImportMsg(warnInfos));
        }
    }

    /**
     * Numbers each warning and joins them by newlines. For example, ["x","y"] becomes "1、x\n2、y",
     * and an empty list becomes an empty string.
     */
    private String getImportMsg(List<String> warnInfos) {
        List<String> warnInfosWithIndex = new ArrayList<>();
        for (int i = 0; i < warnInfos.size(); i++) {
            warnInfosWithIndex.add("" + (i + 1) + "、" + warnInfos.get(i));
        }
        return String.join("\n", warnInfosWithIndex);
    }

    // 导入调度计划并生成各计划的导入结果与提示
    private List<TransferImportResultBean> importAndCheckSchedulePlans(List<SchedulePlanDTO> schedulePlans,
                                                                       Map<String, String> allWorkIdNames) {
        // Collectors.toMap throws if two schedules share a plan id; that would end the import
        // before any schedule plan is processed.
        Map<String, PlanScheduleDTO> targetPlanSchedules = planService.getAllPlanSchedules()
                .stream()
                .collect(Collectors.toMap(p -> p.getPlanDetail().getId(), p -> p));
        List<PlanWorkEntity> allTargetPlanWorks = planService.getAllPlanWorks();
        Map<String, Set<String>> targetPlanIdWorkIds = allTargetPlanWorks.stream()
                .collect(Collectors.groupingBy(PlanWorkEntity::getPlanId,
                        Collectors.mapping(p -> p.getWorkDetail().getId(), Collectors.toSet())));

        // This handler starts from plans that have schedules. After a failure it is reseeded from
        // all plan details through getPlanNameIdCache. toMap throws on duplicate names, and
        // HashBiMap.create throws on duplicate ids.
        Map<String, String> planNameIds = targetPlanSchedules.values()
                .stream()
                .map(p -> p.getPlanDetail())
                .collect(Collectors.toMap(PlanDetail::getName,
                        PlanDetail::getId));
        DefaultPlanDMLBeforeHandler planDMLBeforeHandler = new DefaultPlanDMLBeforeHandler(
                HashBiMap.create(planNameIds));
        List<TransferImportResultBean> resultBeans = new ArrayList<>();
        // The result bean is added before the try, so a failed plan is still reported, with the
        // exception message.
        for (SchedulePlanDTO schedulePlan : schedulePlans) {
            TransferImportResultBean resultBean =
                    createTransferImportResultBeanWithPlan(schedulePlan.getPlanDetail());
            resultBeans.add(resultBean);
            try {
                List<String> warnInfos = importAndCheckSchedulePlan(schedulePlan,
                        targetPlanSchedules,
                        targetPlanIdWorkIds,
                        allWorkIdNames,
                        planDMLBeforeHandler);
                resultBean.setImportResult(true);
                resultBean.setImportMsg(getImportMsg(warnInfos));
            } catch (Exception e) {
                planDMLBeforeHandler.updateSources(getPlanNameIdCache());
                resultBean.setImportResult(false);
                resultBean.setImportMsg(e.getMessage());
            }
        }
        return resultBeans;
    }

    private List<String> importAndCheckSchedulePlan(SchedulePlanDTO originPlan,
                                                    Map<String, PlanScheduleDTO> targetPlanSchedules,
                                                    Map<String, Set<String>> targetPlanIdWorkIds,
                                                    Map<String, String> allWorkIdNames,
                                                    DefaultPlanDMLBeforeHandler planDMLBeforeHandler) {
        // Task links are pruned before the plan is written, so the stored plan references only
        // tasks known to this import or to the target.
        List<String> warnInfos = new ArrayList<>();
        deleteNotExistWorkId(originPlan, allWorkIdNames, warnInfos);
        doImportSchedulePlan(originPlan, targetPlanSchedules, targetPlanIdWorkIds, planDMLBeforeHandler, warnInfos);
        return warnInfos;
    }

    private void deleteNotExistWorkId(SchedulePlanDTO schedulePlan,
                                      Map<String, String> allWorkIdNames,
                                      List<String> warnInfos) {
        // Keeps only tasks that are published either in the import or in the target. The plan gets
        // the kept set, and the old set, which now holds only the dropped ids, feeds the log. For
        // example, {w1, w2} with only w1 known leaves {w1} and logs w2.
        Set<String> originWorks = schedulePlan.getWorks();
        Set<String> existWorks = originWorks.stream()
                .filter(w -> allWorkIdNames.containsKey(w))
                .collect(Collectors.toSet());
        schedulePlan.setWorks(existWorks);
        originWorks.removeAll(existWorks);
        if (!originWorks.isEmpty()) {
            DPLogger.getLogger().info(String.format("target workId of schedule plan is %s",
                    String.join(",", originWorks)));
            warnInfos.add(InterProviderFactory.getProvider().getLocText("FDL_DataDev_Import_Miss_Target_WorkId_In_Plan"));
        }
    }

    private void doImportSchedulePlan(SchedulePlanDTO originPlan,
                                      Map<String, PlanScheduleDTO> targetPlanSchedules,
                                      Map<String, Set<String>> targetPlanIdWorkIds,
                                      DefaultPlanDMLBeforeHandler planDMLBeforeHandler,
                                      List<String> warnInfos) {
        // Marks the works as changed before choosing a branch, so every path below writes the task
        // links. A plan with no id, or an id the target does not have, is written as it is.
        PlanDetail planDetail = originPlan.getPlanDetail();

        originPlan.setWorksChanged(true);
        String originScheduleType = originPlan.getSchedule().getType();
        String planId = planDetail.getId();
        if (planId == null) {
            planService.putSchedulePlan(originPlan);
            return;
        }
        PlanScheduleDTO targetPlanSchedule = targetPlanSchedules.get(planId);
        if (targetPlanSchedule == null) {
            planService.putSchedulePlan(originPlan);
            return;
        }
        String targetScheduleType = targetPlanSchedule.getSchedule().getType();
        // The same schedule type on a target plan that is not a work-schedule plan means the plan
        // is overridden: a warning is added and the target's existing task links are merged in.
        if (originScheduleType.equals(targetScheduleType) &&
                PlanType.WORK_SCHEDULE_PLAN != targetPlanSchedule.getPlanDetail().getType()) {
            warnInfos.add(InterProviderFactory.getProvider()
                    .getLocText("FDL_DataDev_Import_Override_Same_Name_Schedule_Plan"));
            Set<String> originWorkIds = originPlan.getWorks();
            // Union of links. For example, imported {w1} and target {w3} give {w1, w3}, so the
            // target keeps its own tasks in the plan.
            originWorkIds.addAll(targetPlanIdWorkIds.getOrDefault(planId, new HashSet<>()));
            originPlan.setWorks(originWorkIds);
            planService.putSchedulePlan(originPlan);
            return;
        }
        // In every other case, such as a changed schedule type or a target work-schedule plan
        // under the same id, the handler is called as for an add, with no schedule, before the
        // plan is written.
        planDMLBeforeHandler.processWithAdd(planDetail, null);
        planService.putSchedulePlan(originPlan);
    }
}
