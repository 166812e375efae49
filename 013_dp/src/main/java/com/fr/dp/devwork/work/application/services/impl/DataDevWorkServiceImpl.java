/*
 * Reads, checks, saves, publishes, restores and rolls back data development works, and keeps their
 * per-version control settings (notice, timeout/retry, attribute, dispatch strategy) in step with
 * them. Workbook content and external objects are stored under a version string that is either the
 * development version name or a publish number. The catalog node holds check state, publish state,
 * the list of published versions and the next publish number. Each publish-style method takes a
 * per-work lock, reads the next number from the node, writes control settings under it, records
 * the new version on the node, prunes settings of versions no longer listed, and stores the
 * workbook last. getWorkConfigList filters works by search, config and schedule state for an
 * operations listing.
 */
package com.fr.dp.devwork.work.application.services.impl;

import com.solberix.utils.CollectionUtils;
import com.fr.collections.api.FineLock;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.AuthUtils;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.AbstractNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;
import com.fr.dp.catalog.domain.valueobject.PublishState;
import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeUpdateDTO;
import com.fr.dp.catalog.interfaces.dto.NodeVersionUpdater;
import com.fr.dp.catalog.util.NodeUtil;
import com.fr.dp.component.infrastructure.disable.ComponentDisableHandler;
import com.fr.dp.config.type.WorkType;
import com.fr.dp.consanguinity.domain.relationship.ConsanguinityHandler;
import com.fr.dp.devwork.lineage.application.services.DataDevLineageService;
import com.fr.dp.devwork.work.application.services.DataDevWorkService;
import com.fr.dp.devwork.work.checker.BuildCheckResult;
import com.fr.dp.devwork.work.checker.PresentCheckActions;
import com.fr.dp.devwork.work.domain.dataobject.NoticeDOv2;
import com.fr.dp.devwork.work.domain.dataobject.StrategyDO;
import com.fr.dp.devwork.work.domain.dataobject.TimeoutRetryDO;
import com.fr.dp.devwork.work.domain.dataobject.WorkAttributeDO;
import com.fr.dp.devwork.work.domain.entities.DataDevWorkEntity;
import com.fr.dp.devwork.work.domain.entities.WorkBookImpl;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;
import com.fr.dp.devwork.work.domain.repositories.DataDevWorkRepository;
import com.fr.dp.devwork.work.domain.repositories.dao.DataDevNoticeDAOv2;
import com.fr.dp.devwork.work.domain.repositories.dao.DataDevStrategyDAO;
import com.fr.dp.devwork.work.domain.repositories.dao.DataDevTimeoutRetryDAO;
import com.fr.dp.devwork.work.domain.repositories.dao.DataDevWorkAttributeDAO;
import com.fr.dp.devwork.work.domain.valueobject.ConfigStatus;
import com.fr.dp.devwork.work.exception.DataDevErrorCode;
import com.fr.dp.devwork.work.exception.PublishCheckException;
import com.fr.dp.devwork.work.infrastructure.WorkBookBuilder;
import com.fr.dp.devwork.work.infrastructure.WorkEntityBuilder;
import com.fr.dp.devwork.work.interfaces.dto.DataDevWorkDTO;
import com.fr.dp.devwork.work.interfaces.dto.DataDevWorkFileDTO;
import com.fr.dp.devwork.work.interfaces.dto.NoticeDTOv2;
import com.fr.dp.devwork.work.interfaces.dto.PublishVersionsDTO;
import com.fr.dp.devwork.work.interfaces.dto.TaskOpsSearchDTO;
import com.fr.dp.devwork.work.interfaces.dto.TimeoutRetryDTO;
import com.fr.dp.devwork.work.interfaces.dto.WorkAttributeDTO;
import com.fr.dp.devwork.work.interfaces.dto.WorkComponentDTO;
import com.fr.dp.devwork.work.interfaces.dto.WorkConfigDTO;
import com.fr.dp.devwork.work.interfaces.dto.WorkControlDTO;
import com.fr.dp.devwork.work.interfaces.dto.WorkInfoDTO;
import com.fr.dp.devwork.work.util.SubWorkUtils;
import com.fr.dp.devwork.work.util.WorkIdUtil;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.devwork.work.version.WorkVersionUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.log.WorkLogLevelCache;
import com.fr.dp.log.domain.WorkLogConfigBean;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.plan.application.services.impl.PlanServiceImpl;
import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.plan.domain.entity.PlanScheduleEntity;
import com.fr.dp.plan.domain.entity.PlanWorkEntity;
import com.fr.dp.plan.domain.entity.WorkDetail;
import com.fr.dp.plan.domain.valueobject.PlanType;
import com.fr.dp.plan.domain.valueobject.ScheduleType;
import com.fr.dp.plan.interfaces.dto.PlanScheduleDTO;
import com.fr.dp.plan.interfaces.dto.ScheduleRuleDTO;
import com.fr.dp.plan.interfaces.dto.WorkPlanDTO;
import com.fr.dp.schedule.event.interfaces.dto.TaskGroupDTO;
import com.fr.dp.schedule.event.interfaces.service.EventSchedulePlanService;
import com.fr.dp.services.ExternalDataDevWorkService;
import com.fr.dp.statistic.application.services.DPOperateHistoryService;
import com.fr.dp.statistic.domain.entities.DPOperateHistoryEntity;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.TimeUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.context.annotation.Lazy;
import com.fr.third.springframework.stereotype.Service;
import com.fr.third.springframework.transaction.annotation.Transactional;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Holds no mutable state of its own, so the per-work FineLock from DPLockService is what
 * serializes state updates, publish, restore and rollback on the same work.
 */
@Service
public class DataDevWorkServiceImpl implements DataDevWorkService {

    @Autowired
    private DPOperateHistoryService operateHistoryService;

    @Autowired
    private DataDevWorkRepository dataDevWorkRepository;

    @Autowired
    private PlanServiceImpl planService;

    @Autowired
    private DataDevNoticeDAOv2 noticeDAO;

    @Autowired
    private DataDevTimeoutRetryDAO timeoutRetryDAO;

    @Autowired
    private DataDevStrategyDAO strategyDAO;

    /**
     * Source of the check and publish states, the published version list and the next publish
     * version number used by every publish path.
     */
    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @Autowired
    private ExternalDataDevWorkService externalDataDevWorkService;

    @Autowired
    private DataDevWorkAttributeDAO workAttributeDAO;

    @Autowired
    @Qualifier("developmentInvokeConsanguinityHandler")
    @Lazy
    private ConsanguinityHandler consanguinityHandler;

    /**
     * Answers per-user permission for a batch of work ids; used by getSubWorks and getWorkInfos.
     */
    @Autowired
    @Qualifier("dataDevCatalogAuthService")
    private CatalogAuthService authService;

    @Autowired
    private EventSchedulePlanService eventSchedulePlanService;

    @Autowired
    private DataDevLineageService lineageService;

    /**
     * Joins three reads for the same id: the workbook stored under the given version, the check
     * state of the current catalog node (which is not per version), and the external config
     * objects of that version.
     */
    @Override
    public DataDevWorkDTO getWork(String id, String version) throws IOException {
        WorkFileEntity workFileEntity = dataDevWorkRepository.getWorkFileEntity(id, version);
        INode node = catalogNodeService.findNodeById(id);
        Map<String, Object> externalObjs = externalDataDevWorkService.getExternalConf(id, version);
        return new DataDevWorkDTO(id, node.getCheckState(), DataDevWorkFileDTO.from(workFileEntity), externalObjs);
    }

    @Override
    public void checkWork(DataDevWorkFileDTO workFileDTO) {
        // Builds the runtime workbook from the DTO and suffixes its id with the development
        // version name, so the checked workbook carries the versioned id rather than the bare work
        // id.
        WorkBookImpl workBook = new WorkBookBuilder(WorkFileEntity.of(workFileDTO)).build();
        workBook.setId(WorkVersionUtil.concatWorkVersion(workBook.getId(), WorkVersion.DEVELOPMENT.getName()));
        // Disabled nodes are processed before the check, so the executor check runs on the
        // adjusted node and line lists.
        ComponentDisableHandler.handleDisabledNode(workBook.getNodes(), workBook.getLines());
        BuildCheckResult<BuildLog> result = PresentCheckActions.workExecutorCheck(workBook.getNodes(), workBook.getLines()).check(workBook);
        // A failed check aborts with a PublishCheckException that carries the work id and the
        // formatted build log.
        if (!result.isSuccess()) {
            throw new PublishCheckException(workFileDTO.getId(), result.getResult().formatLog());
        }
    }

    @Override
    public List<AuthNodeDTO> getSubWorks(String userId, DataDevWorkFileDTO workFileDTO) {
        // Starts from the direct child work ids referenced by the workbook's nodes, then expands
        // them recursively.
        Set<String> workChildrenIds = SubWorkUtils.getChildrenWorks(workFileDTO.getNodes());
        return getSubWorks(userId, workChildrenIds);
    }

    @Override
    public List<AuthNodeDTO> getSubWorks(String userId, List<String> workIds) {
        // LinkedHashSet keeps first-seen order and drops duplicates, e.g. works A and B that both
        // have child C yield C once.
        Set<String> workChildrenIds = new LinkedHashSet<>();
        for (String workId : workIds) {
            workChildrenIds.addAll(consanguinityHandler.getWorkChildrenIds(workId));
        }
        return getSubWorks(userId, workChildrenIds);
    }

    /**
     * Expands the seed ids into every reachable descendant, fetches permissions in one batch, then
     * maps each id to an AuthNodeDTO, looking up its auth flag in that batch result.
     */
    private List<AuthNodeDTO> getSubWorks(String userId, Set<String> childrenIds) {
        Set<String> subWorks = new LinkedHashSet<>();
        for (String childrenId : childrenIds) {
            traversalSubWork(subWorks, childrenId);
        }
        Map<String, Boolean> entityAuth = authService.getEntityAuth(userId, subWorks.stream());
        return subWorks
                .stream()
                .map(catalogNodeService::findNodeById)
                .map(node -> AuthNodeDTO.getAuthNode(new NodeDTO(node), entityAuth.get(node.getId())))
                .collect(Collectors.toList());
    }

    /**
     * Depth-first walk: an id is recorded only if the catalog knows it and it was not yet in the
     * set, and only then are its children visited. The set check stops cycles, e.g. A→B→A visits A
     * and B once each. Ids missing from the catalog are skipped together with anything reachable
     * only through them.
     */
    private void traversalSubWork(Set<String> subWorks, String workId) {
        if (catalogNodeService.findNodeById(workId) != null && subWorks.add(workId)) {
            Set<String> workChildrenIds = consanguinityHandler.getWorkChildrenIds(workId);
            for (String childrenId : workChildrenIds) {
                traversalSubWork(subWorks, childrenId);
            }
        }
    }

    @Override
    @Transactional
    public void updateWorkState(String workId, CheckState checkState) {
        // The lock keeps the read-compare-write of node state atomic against concurrent publishes
        // of the same work.
        FineLock lock = DPLockService.SERVICE.getLock(workId);
        try {
            lock.lock();
            // The id must name an entity node for this cast to succeed.
            EntityNode node = (EntityNode) catalogNodeService.findNodeById(workId);
            // A null checkState means keep the current one.
            checkState = checkState == null ? node.getCheckState() : checkState;
            // Any change to a PUBLISHED work marks it UPDATED; DEVELOPMENT and UPDATED stay as
            // they are. E.g. PUBLISHED with the same check state becomes UPDATED and causes one
            // write.
            PublishState publishState = node.getPublishState() == PublishState.PUBLISHED ? PublishState.UPDATED : node.getPublishState();
            // Skips the catalog write when neither state would change.
            if (node.getCheckState() != checkState || node.getPublishState() != publishState) {
                catalogNodeService.updateWorkState(workId, new NodeUpdateDTO(checkState, publishState));
            }
        } finally {
            lock.forceUnlock();
        }
    }

    @Override
    @Transactional
    public void saveWork(String userId, DataDevWorkDTO dataDevWorkDTO) throws Exception {
        //加入操作记录
        if (StringUtils.isNotEmpty(dataDevWorkDTO.getWorkId())) {
            String username = UserService.getInstance().getUser(userId).getUsername();
            INode node = catalogNodeService.findNodeById(dataDevWorkDTO.getWorkId());
            operateHistoryService.logTaskEdit(node, username, DPOperateHistoryEntity.TaskType.DATA_DEVELOP);
        }
        // Plain saves always go to the development version string.
        saveWorkConfig(userId, dataDevWorkDTO, WorkVersion.DEVELOPMENT.getName());
    }

    @Override
    @Transactional
    public void publishWork(String userId, DataDevWorkDTO dataDevWorkDTO, String describe) {
        FineLock lock = DPLockService.SERVICE.getLock(dataDevWorkDTO.getWorkId());
        try {
            lock.lock();
            // Node ids in the workbook are rewritten by changeIds before it is stored under the
            // new version.
            dataDevWorkDTO.setWorkBook(changeIds(dataDevWorkDTO.getWorkBook(), dataDevWorkDTO.getExternalJsonStrings()));
            INode nodeById = catalogNodeService.findNodeById(dataDevWorkDTO.getWorkId());
            // The next number is read before the catalog update below records it, so control
            // settings and workbook land under the same version, e.g. next publish version 4
            // stores both under "4".
            String nextVersion = String.valueOf(nodeById.getNextPublishVersion());
            //配置发布新版本
            saveWorkControlConfig(getWorkControl(dataDevWorkDTO.getWorkId(), WorkVersion.DEVELOPMENT.getName()), nextVersion);
            // Falls back to the raw user id as publisher name when the user lookup throws, so a
            // failed lookup does not block publishing.
            String userName = userId;
            try {
                userName = UserService.getInstance().getUser(userId).getUsername();
            } catch (Exception e) {
                DPLogger.getLogger().error("get username failed!", e);
            }
            // Version list taken before the state update; it is compared with the list read after
            // the update to find versions that are no longer listed.
            List<PublishInfo> versions = nodeById.getVersions();
            // Marks the node PUBLISHED with the DTO's check state and adds a version entry with
            // the publisher name and description.
            catalogNodeService.updateWorkState(dataDevWorkDTO.getWorkId(), new NodeUpdateDTO(dataDevWorkDTO.getCheckState(), PublishState.PUBLISHED, NodeVersionUpdater.publishNewVersion(userName, describe)));
            Set<Integer> currentVersions = nodeById.getVersions().stream().map(PublishInfo::getVersion).collect(Collectors.toSet());
            // Deletes control settings and external config of each version present before the
            // update but absent after it.
            removeExpiredControlConfig(versions, currentVersions, dataDevWorkDTO.getWorkId());
            // Workbook and external objects are written last, under the same version as the
            // control settings.
            saveWorkConfig(userId, dataDevWorkDTO, nextVersion);
        } finally {
            lock.forceUnlock();
        }
    }


    @Override
    @Transactional
    public void restoreWork(String userId, String workId) throws Exception {
        FineLock lock = DPLockService.SERVICE.getLock(workId);
        try {
            lock.lock();
            INode node = catalogNodeService.findNodeById(workId);
            // Loads the version WorkVersionUtil picks as priority for this node and rewrites its
            // node ids.
            DataDevWorkDTO work = getWork(workId, WorkVersionUtil.getPriorityVersion(node));
            work.setWorkBook(changeIds(work.getWorkBook(), work.getExternalJsonStrings()));
            // Copies that version's control settings back over the development ones.
            saveWorkControlConfig(getWorkControl(workId, WorkVersionUtil.getPriorityVersion(node)), WorkVersion.DEVELOPMENT.getName());
            // Sets SUCCESS and PUBLISHED without adding a version entry.
            catalogNodeService.updateWorkState(workId, new NodeUpdateDTO(CheckState.SUCCESS, PublishState.PUBLISHED));
            // Overwrites the development workbook with the loaded version, discarding unpublished
            // edits.
            saveWorkConfig(userId, work, WorkVersion.DEVELOPMENT.getName());
        } finally {
            lock.forceUnlock();
        }
    }

    @Override
    @Transactional
    public void rollbackWork(String userId, String workId, Integer workVersion) throws Exception {
        FineLock lock = DPLockService.SERVICE.getLock(workId);
        try {
            lock.lock();
            INode node = catalogNodeService.findNodeById(workId);
            // Looks up the requested number in the node's version list; an unknown number throws
            // ROLLBACK_WORK_ERROR before anything is written.
            Optional<PublishInfo> workVersionPublishInfo = node.getVersions().stream().filter(e -> Objects.equals(e.getVersion(), workVersion)).findFirst();
            if (!workVersionPublishInfo.isPresent()) {
                throw FineDPException.asException(DataDevErrorCode.ROLLBACK_WORK_ERROR, String.format("Can not find workVersion: %s, workId: %s", workVersion, workId));
            }
            // The old content is republished as a new version instead of being made current in
            // place, e.g. rolling back to 2 when the next version is 5 stores version 2's workbook
            // and settings as 5.
            DataDevWorkDTO work = getWork(workId, String.valueOf(workVersion));
            work.setWorkBook(changeIds(work.getWorkBook(), work.getExternalJsonStrings()));
            String nextVersion = String.valueOf(node.getNextPublishVersion());
            //配置发布新版本
            saveWorkControlConfig(getWorkControl(workId, String.valueOf(workVersion)), nextVersion);
            String userName = userId;
            try {
                userName = UserService.getInstance().getUser(userId).getUsername();
            } catch (Exception e) {
                DPLogger.getLogger().error("get username failed!", e);
            }

            List<PublishInfo> versions = node.getVersions();
            // The description is localized text built from the target version's display name and
            // its original publish time.
            String describe = I18nUtil.getLocText("FDL_DataDev_Rollback_Work_Describe", WorkVersionUtil.getShowVersionName(workVersion), TimeUtil.format(workVersionPublishInfo.get().getPublishTime()));
            // Sets check state SUCCESS and publish state UPDATED, unlike publishWork, which sets
            // PUBLISHED.
            catalogNodeService.updateWorkState(workId, new NodeUpdateDTO(CheckState.SUCCESS, PublishState.UPDATED, NodeVersionUpdater.publishNewVersion(userName, describe)));
            Set<Integer> currentVersions = node.getVersions().stream().map(PublishInfo::getVersion).collect(Collectors.toSet());
            removeExpiredControlConfig(versions, currentVersions, workId);
            saveWorkConfig(userId, work, nextVersion);
        } finally {
            lock.forceUnlock();
        }
    }

    /**
     * Round-trips the DTO through the runtime workbook: WorkIdUtil.changeNodeIds works on the
     * built workbook together with the external config map, and the result is rebuilt into a DTO.
     * Every publish, restore and rollback path runs it before saving under a version.
     */
    private DataDevWorkFileDTO changeIds(DataDevWorkFileDTO dataDevWorkFileDTO, Map<String, Object> externalJsonStrings) {
        WorkBookImpl workBook = new WorkBookBuilder(WorkFileEntity.of(dataDevWorkFileDTO)).build();
        WorkIdUtil.changeNodeIds(workBook, externalJsonStrings);
        return DataDevWorkFileDTO.from(new WorkEntityBuilder(workBook).build());
    }

    @Override
    @Transactional
    public void saveWorkConfig(String userId, DataDevWorkDTO dataDevWorkDTO, String workVersion) {
        externalDataDevWorkService.updateExternalObjs(userId, dataDevWorkDTO.getExternalJsonStrings(), workVersion);
        dataDevWorkRepository.save(DataDevWorkEntity.of(dataDevWorkDTO), workVersion);
    }

    @Override
    public WorkControlDTO getWorkControl(String workId, String workVersion) {
        // The three parts are read independently and each may be null when no record exists for
        // that version; the work id is set even when all three are null.
        return new WorkControlDTO(workId, getNotifyConfig(workId, workVersion), getTimeoutRetryConfig(workId, workVersion), getWorkAttribute(workId, workVersion));
    }

    @Override
    public NoticeDTOv2 getNotifyConfig(String workId, String workVersion) {
        NoticeDOv2 noticeDOv2 = noticeDAO.get(workId, workVersion);
        return ofNoticeDTO(noticeDOv2);
    }

    @Override
    public TimeoutRetryDTO getTimeoutRetryConfig(String workId, String workVersion) {
        return ofTimeoutRetryDTO(timeoutRetryDAO.get(workId, workVersion));
    }

    @Override
    public WorkAttributeDTO getWorkAttribute(String workId, String workVersion) {
        // Dispatch type lives in a separate strategy record and is laid over the attribute DTO
        // when that record exists.
        WorkAttributeDTO workAttributeDTO = ofWorkAttributeDTO(workAttributeDAO.get(workId, workVersion));
        StrategyDO strategyDO = strategyDAO.get(workId, workVersion);
        if (strategyDO != null) {
            workAttributeDTO.setDispatchType(strategyDO.getDispatchType());
        }
        return workAttributeDTO;
    }

    @Override
    public void saveSchedulePlan(String workId, List<PlanScheduleDTO> planScheduleDTOS) {
        // A null list is a no-op, and an empty list saves nothing.
        if (planScheduleDTOS == null) {
            return;
        }
        planScheduleDTOS.forEach(s -> {
            ScheduleRuleDTO schedule = s.getSchedule();
            PlanDetail detail = s.getPlanDetail();
            // Only WORK_SCHEDULE_PLAN entries are stored, each bound to this work as a TIMING
            // work; other plan types are skipped without error.
            if (detail.getType() == PlanType.WORK_SCHEDULE_PLAN) {
                planService.putWorkPlan(new WorkPlanDTO(detail, schedule, new WorkDetail(workId, WorkType.TIMING), s.getAddTime()));
            }
        });
    }

    @Override
    @Transactional
    public void saveWorkControl(WorkControlDTO workControlDTO) {
        // Control setting edits apply only to the development version until they are published.
        saveWorkControlConfig(workControlDTO, WorkVersion.DEVELOPMENT.getName());
    }

    @Override
    @Transactional
    public void publishWorkControl(String userId, WorkControlDTO workControlDTO) throws IOException {
        FineLock lock = DPLockService.SERVICE.getLock(workControlDTO.getWorkId());
        try {
            lock.lock();
            INode nodeById = catalogNodeService.findNodeById(workControlDTO.getWorkId());
            // Control settings can only be published for a work that already has a published
            // version.
            if (!nodeById.isPublished()) {
                throw FineDPException.asException(DataDevErrorCode.WORK_NOT_PUBLISHED_ERROR);
            }
            // The priority version's workbook is carried forward, so the new version pairs the
            // submitted settings with unchanged content.
            String lastVersion = WorkVersionUtil.getPriorityVersion(nodeById);
            DataDevWorkDTO dataDevWorkDTO = getWork(workControlDTO.getWorkId(), lastVersion);
            dataDevWorkDTO.setWorkBook(changeIds(dataDevWorkDTO.getWorkBook(), dataDevWorkDTO.getExternalJsonStrings()));
            String nextVersion = String.valueOf(nodeById.getNextPublishVersion());
            //保存新的配置
            saveWorkControlConfig(workControlDTO, nextVersion);
            String userName = userId;
            try {
                userName = UserService.getInstance().getUser(userId).getUsername();
            } catch (Exception e) {
                DPLogger.getLogger().error("get username failed!", e);
            }
            List<PublishInfo> versions = nodeById.getVersions();
            // Check state comes from the stored work loaded above, and the description comes from
            // the control DTO.
            catalogNodeService.updateWorkState(dataDevWorkDTO.getWorkId(), new NodeUpdateDTO(dataDevWorkDTO.getCheckState(), PublishState.PUBLISHED, NodeVersionUpdater.publishNewVersion(userName, workControlDTO.getDescribe())));
            Set<Integer> currentVersions = nodeById.getVersions().stream().map(PublishInfo::getVersion).collect(Collectors.toSet());
            removeExpiredControlConfig(versions, currentVersions, dataDevWorkDTO.getWorkId());
            saveWorkConfig(userId, dataDevWorkDTO, nextVersion);

        } finally {
            lock.forceUnlock();
        }
    }

    /**
     * Removes per-version config for each old version number missing from the current set, e.g.
     * old [1,2,3] and current {2,3,4} removes version 1 only; identical lists remove nothing.
     */
    private void removeExpiredControlConfig(List<PublishInfo> oldVersions, Set<Integer> currentVersions, String workId) {
        for (PublishInfo publishInfo : oldVersions) {
            if (!currentVersions.contains(publishInfo.getVersion())) {
                removeWorkControlConfigByVersion(workId, String.valueOf(publishInfo.getVersion()));
            }
        }
    }

    @Override
    @Transactional
    public void saveWorkControlConfig(WorkControlDTO workControlDTO, String workVersion) {
        // A null DTO leaves existing settings untouched, while a null part inside it removes that
        // part for this version.
        if (workControlDTO == null) {
            return;
        }
        // All three saves share the caller's transaction and the same version string.
        saveNotifyConfig(workControlDTO.getWorkId(), workControlDTO.getNotice(), workVersion);
        saveTimeoutRetryConfig(workControlDTO.getWorkId(), workControlDTO.getRetry(), workVersion);
        saveWorkAttribute(workControlDTO.getWorkId(), workControlDTO.getWorkAttribute(), workVersion);
    }

    @Override
    @Transactional
    public void removeWorkControlConfig(String workId) {
        // Drops every version of the four control records plus external config; the workbook
        // repository is not touched here.
        noticeDAO.removeAllVersion(workId);
        timeoutRetryDAO.removeAllVersion(workId);
        workAttributeDAO.removeAllVersion(workId);
        strategyDAO.removeAllVersion(workId);
        externalDataDevWorkService.deleteExternalConf(workId);
    }

    @Override
    public void removeWorkControlConfigByVersion(String workId, String workVersion) {
        // The same cleanup as removeWorkControlConfig, limited to one version string.
        noticeDAO.remove(workId, workVersion);
        timeoutRetryDAO.remove(workId, workVersion);
        workAttributeDAO.remove(workId, workVersion);
        strategyDAO.remove(workId, workVersion);
        externalDataDevWorkService.deleteExternalConfByVersion(workId, workVersion);
    }


    @Override
    public void saveNotifyConfig(String workId, NoticeDTOv2 notice, String workVersion) {
        // Puts when present and removes when null, so a null clears an earlier notice for that
        // version.
        if (notice != null) {
            noticeDAO.put(NoticeDOv2.of(notice), workVersion);
        } else {
            noticeDAO.remove(workId, workVersion);
        }
    }

    @Override
    public void saveTimeoutRetryConfig(String workId, TimeoutRetryDTO timeoutRetryDTO, String workVersion) {
        // Same put-or-remove rule as for notices.
        if (timeoutRetryDTO != null) {
            timeoutRetryDAO.put(TimeoutRetryDO.of(timeoutRetryDTO), workVersion);
        } else {
            timeoutRetryDAO.remove(workId, workVersion);
        }
    }

    @Override
    public void saveWorkAttribute(String workId, WorkAttributeDTO workAttributeDTO, String workVersion) {
        // An empty dispatch type leaves any existing strategy record unchanged instead of clearing
        // it.
        if (workAttributeDTO != null) {
            workAttributeDAO.put(WorkAttributeDO.of(workAttributeDTO), workVersion);
            if (StringUtils.isNotEmpty(workAttributeDTO.getDispatchType())) {
                strategyDAO.put(new StrategyDO(workAttributeDTO.getId(), workAttributeDTO.getDispatchType()), workVersion);
            }
            // The log level cache entry for this work and version is refreshed in the same call as
            // the store.
            WorkLogLevelCache.getInstance().putWorkLogLevel(workAttributeDTO.getId(), workVersion, new WorkLogConfigBean(workAttributeDTO.isCustomLogLevel(), workAttributeDTO.getLogLevel()));
        } else {
            // Null removes the attribute, the strategy and the cached log level together.
            workAttributeDAO.remove(workId, workVersion);
            strategyDAO.remove(workId, workVersion);
            WorkLogLevelCache.getInstance().remove(workId, workVersion);
        }
    }

    /**
     * Map keys are version names (development or published), each mapped to the work ids whose
     * records are read under that version.
     */
    public List<TimeoutRetryDTO> getTimeoutRetryInWorks(Map<String, Set<String>> workVersionIdSetMap) {
        return timeoutRetryDAO.getTimeoutRetryInWorkIds(workVersionIdSetMap).stream()
                .map(t -> ofTimeoutRetryDTO(t)).collect(Collectors.toList());
    }

    @Override
    public List<WorkConfigDTO> getWorkConfigList(List<INode> nodes, TaskOpsSearchDTO taskOpsSearchDTO) {
        // configFilters must hold lists under timeSchedule, eventSchedule and emptySchedule, which
        // are read below without null checks; publishState, timeout, retry and notice may be
        // absent.
        Map<String, List<String>> configFilters = taskOpsSearchDTO.getConfigFilters();
        List<String> publishStates = configFilters.get("publishState");
        // Searching the "taskId" column matches the exact id, and an empty keyword there matches
        // every node; any other column matches nodes whose name contains the keyword.
        Predicate<INode> filter = "taskId".equals(taskOpsSearchDTO.getSearchColumn()) ? node -> StringUtils.isEmpty(taskOpsSearchDTO.getKeyWord()) ? true : node.getId().equals(taskOpsSearchDTO.getKeyWord()) : (INode node) -> node.getName().contains(taskOpsSearchDTO.getKeyWord());
        //publish state过滤
        nodes = nodes.stream().filter(node -> {
            // An empty publishState filter lets every state pass; e.g. [PUBLISHED] keeps only
            // published nodes, which must also pass the search filter.
            String publishState = node.getPublishState().name();
            return (CollectionUtil.isEmpty(publishStates) || publishStates.contains(publishState)) && filter.test(node);
        }).collect(Collectors.toList());
        // Groups the remaining ids by the version their config is read under: DEVELOPMENT-state
        // nodes use the development version, all others the published one.
        Map<String, Set<String>> workVersionIdSetMap = nodes.stream().collect(Collectors.groupingBy(node -> node.getPublishState() == PublishState.DEVELOPMENT ? WorkVersion.DEVELOPMENT.getName() : WorkVersion.PUBLISHED.getName(), Collectors.mapping(INode::getId, Collectors.toSet())));
        //配置
        Map<String, NoticeDOv2> noticeEntities = noticeDAO.getNoticeInWorkIds(workVersionIdSetMap).stream().collect(Collectors.toMap(e -> e.getId(), e -> e));
        Map<String, TimeoutRetryDTO> timeoutRetries = getTimeoutRetryInWorks(workVersionIdSetMap).stream().collect(Collectors.toMap(e -> e.getId(), e -> e));
        // The timeout, retry and notice filters each compare EXIST or NOT_EXIST against the
        // requested values. A config counts as EXIST only when it is present and enabled, or for
        // notices when notification is on.
        nodes = nodes.stream().filter(node -> satisfyConfig(configFilters.get("timeout"), () -> {
            TimeoutRetryDTO timeoutRetryDTO = timeoutRetries.get(node.getId());
            return timeoutRetryDTO != null && timeoutRetryDTO.getTimeoutConfig() != null && timeoutRetryDTO.getTimeoutConfig().isEnabled() ? ConfigStatus.EXIST.name() : ConfigStatus.NOT_EXIST.name();
        })).filter(node -> satisfyConfig(configFilters.get("retry"), () -> {
            TimeoutRetryDTO timeoutRetryDTO = timeoutRetries.get(node.getId());
            return timeoutRetryDTO != null && timeoutRetryDTO.getRetryConfig() != null && timeoutRetryDTO.getRetryConfig().isEnabled() ? ConfigStatus.EXIST.name() : ConfigStatus.NOT_EXIST.name();
        })).filter(node -> satisfyConfig(configFilters.get("notice"), () -> {
            NoticeDOv2 notice = noticeEntities.get(node.getId());
            return notice != null && notice.getNotice() != null && notice.getNotice().isNotification() ? ConfigStatus.EXIST.name() : ConfigStatus.NOT_EXIST.name();
        })).collect(Collectors.toList());

        //计划
        List<PlanWorkEntity> planWorkEntities = planService.getPlanWorkEntitiesByWorkIds(workVersionIdSetMap.get(WorkVersion.PUBLISHED.getName()));
        // Plan links were fetched for the published group only, so development-state works never
        // get a time schedule count.
        Set<String> planIds = planWorkEntities.stream().map(PlanWorkEntity::getPlanId).collect(Collectors.toSet());
        // Schedules are indexed by plan id. workToPlans maps each work id to its schedules and
        // holds null where a linked plan has no schedule.
        Map<String, PlanScheduleEntity> planSchedules = planService.getPlanSchedulesByPlanIds(planIds).stream().collect(Collectors.toMap(p -> p.getPlanDetail().getId(), p -> p));
        Map<String, Set<PlanScheduleEntity>> workToPlans = planWorkEntities.stream().collect(Collectors.groupingBy(p -> p.getWorkDetail().getId(), Collectors.mapping(p -> planSchedules.get(p.getPlanId()), Collectors.toSet())));
        Map<String, Long> workToTimeScheduleCount = getWorkToTimeScheduleCount(workToPlans, ScheduleType.TIME);
        // Event counts come from all task groups, not just the listed nodes.
        Map<String, Long> workToEventScheduleCount = getWorkToEventScheduleCount();

        // Each schedule filter is switched on only when its list contains EXIST.
        boolean filterTimeSchedule = configFilters.get("timeSchedule").contains(ConfigStatus.EXIST.name());
        boolean filterEventSchedule = configFilters.get("eventSchedule").contains(ConfigStatus.EXIST.name());
        boolean filterEmptySchedule = configFilters.get("emptySchedule").contains(ConfigStatus.EXIST.name());

        // With no schedule filter on, every node passes. Otherwise a node passes if it matches any
        // filter that is on, e.g. with time and empty on, works with a time schedule or with
        // neither kind are kept.
        nodes = nodes.stream().filter(n -> (!filterTimeSchedule && !filterEventSchedule && !filterEmptySchedule)
                || (filterTimeSchedule && workToTimeScheduleCount.containsKey(n.getId()))
                || (filterEventSchedule && workToEventScheduleCount.containsKey(n.getId()))
                || (filterEmptySchedule && !workToEventScheduleCount.containsKey(n.getId()) && !workToTimeScheduleCount.containsKey(n.getId()))).collect(Collectors.toList());

        // One row per remaining node; a missing config becomes null and a missing count becomes 0.
        return nodes.stream().map(node -> {
            WorkConfigDTO workConfigDTO = new WorkConfigDTO();
            workConfigDTO.setWorkId(node.getId());
            workConfigDTO.setWorkName(node.getName());
            workConfigDTO.setCheckState(node.getCheckState());
            workConfigDTO.setPublishState(node.getPublishState());
            TimeoutRetryDTO timeoutRetry = timeoutRetries.get(node.getId());
            workConfigDTO.setTimeout(timeoutRetry != null ? timeoutRetry.getTimeoutConfig() : null);
            workConfigDTO.setRetry(timeoutRetry != null ? timeoutRetry.getRetryConfig() : null);
            NoticeDOv2 NoticeDOv2 = noticeEntities.get(node.getId());
            workConfigDTO.setNotice(NoticeDOv2 != null ? NoticeDOv2.getNotice() : null);
            // The event count is at most 1 per work, because getWorkToEventScheduleCount maps each
            // task to 1.
            workConfigDTO.setEventScheduleCount(workToEventScheduleCount.getOrDefault(node.getId(), 0L).intValue());
            workConfigDTO.setTimeScheduleCount(workToTimeScheduleCount.getOrDefault(node.getId(), 0L).intValue());
            workConfigDTO.setParentId(node.getPid());
            workConfigDTO.setParentPath(node.getCatalogPath());
            return workConfigDTO;
        }).collect(Collectors.toList());

    }

    /**
     * Counts each work's schedules of the given type and skips null entries. Works with zero are
     * left out, so containsKey means at least one, e.g. {TIME, TIME, null} gives 2.
     */
    private Map<String, Long> getWorkToTimeScheduleCount(Map<String, Set<PlanScheduleEntity>> workToPlans, ScheduleType scheduleType) {
        Map<String, Long> scheduleCount = new HashMap<>();
        for (String s : workToPlans.keySet()) {
            long count = workToPlans.get(s).stream().filter(p -> p != null && p.getScheduleRule().getType() == scheduleType).count();
            if (count > 0) {
                scheduleCount.put(s, count);
            }
        }
        return scheduleCount;
    }

    private Map<String, Long> getWorkToEventScheduleCount() {
        // Maps every task id in any group to 1; the merge keeps the first value, so a task listed
        // in three groups still counts 1.
        return eventSchedulePlanService.getAllTaskGroups().stream().map(TaskGroupDTO::getTasks).flatMap(Collection::stream).collect(Collectors.toMap(e -> e, e -> 1L, (a, b) -> a));
    }

    /**
     * A null or empty condition list means no filter; otherwise the supplier is evaluated, and its
     * status must be one of the listed values.
     */
    private boolean satisfyConfig(List<String> filterCondition, Supplier<String> supplier) {
        if (CollectionUtils.isEmpty(filterCondition)) {
            return true;
        }
        return filterCondition.contains(supplier.get());
    }

    /**
     * Converters from stored records to DTOs; a missing record maps to null instead of failing.
     */
    private NoticeDTOv2 ofNoticeDTO(NoticeDOv2 noticeDOv2) {
        if (noticeDOv2 == null) {
            return null;
        }
        return new NoticeDTOv2(noticeDOv2.getId(), noticeDOv2.getNotice());
    }

    private TimeoutRetryDTO ofTimeoutRetryDTO(TimeoutRetryDO timeoutRetryDO) {
        if (timeoutRetryDO == null) {
            return null;
        }
        return new TimeoutRetryDTO(timeoutRetryDO.getId(), timeoutRetryDO.getTimeoutConfig(), timeoutRetryDO.getRetryConfig(), timeoutRetryDO.getErrorLimitConfig());
    }

    /**
     * Dispatch type is not part of the attribute record; getWorkAttribute fills it from the
     * strategy record.
     */
    private WorkAttributeDTO ofWorkAttributeDTO(WorkAttributeDO workAttributeDO) {
        if (workAttributeDO == null) {
            return null;
        }
        return new WorkAttributeDTO(workAttributeDO.getId(), workAttributeDO.getTaskPriority(), workAttributeDO.isCustomLogLevel(), workAttributeDO.getLogLevel());
    }

    @Override
    public List<WorkComponentDTO> getWorkComponents(String workId) throws Exception {
        // Reads the development version, so the component list reflects unpublished edits; each
        // disabled flag comes from the node's component.
        WorkBookImpl workBook = new WorkBookBuilder(dataDevWorkRepository.getWorkFileEntity(workId, WorkVersion.DEVELOPMENT.getName())).build();
        return workBook.getNodes().stream()
                .map(node -> new WorkComponentDTO(workId, node.getId(), node.getName(), node.getComponent().isDisabled()))
                .collect(Collectors.toList());
    }

    @Override
    public PublishVersionsDTO getWorkVersionList(String workId) {
        // Returns the node's full published version list unchanged.
        INode nodeById = catalogNodeService.findNodeById(workId);
        return new PublishVersionsDTO(nodeById.getVersions());
    }

    @Override
    public DataDevWorkDTO formatWork(DataDevWorkDTO dataDevWorkDTO) {
        // Rebuilds the workbook through the runtime builders without rewriting ids, and updates
        // the given DTO in place.
        WorkBookImpl workBook = new WorkBookBuilder(WorkFileEntity.of(dataDevWorkDTO.getWorkBook())).build();
        dataDevWorkDTO.setWorkBook(DataDevWorkFileDTO.from(new WorkEntityBuilder(workBook).build()));
        return dataDevWorkDTO;
    }

    /**
     * Returns one WorkInfoDTO per requested id. Ids missing from the catalog are flagged and
     * treated as authorized, while existing ones get name, permission, schedule flag, description,
     * path, creator and latest publish time.
     */
    @Override
    public Map<String, WorkInfoDTO> getWorkInfos(String userId, Set<String> workIds) {
        //拿到所有存在的workid
        Map<String, EntityNode> nodes = catalogNodeService.getFlatEntityNodes().stream().filter(e -> workIds.contains(e.getId())).collect(Collectors.toMap(AbstractNode::getId, e -> e));
        // Only ids found among the catalog's flat entity nodes count as existing, and permissions
        // are requested just for those.
        Set<String> existWorkIds = nodes.keySet();
        //权限
        Map<String, Boolean> entityAuth = authService.getEntityAuth(userId, existWorkIds.stream());
        // The time schedule lookup uses every requested id, including ids with no node.
        Set<String> workIdsWithExistTimeSchedule = planService.getScheduleOpenWorks(workIds);
        //填充字段
        Map<String, WorkInfoDTO> workInfos = workIds.stream().collect(Collectors.toMap(id -> id, id -> {
            // Every requested id gets an entry, keyed by the id itself.
            EntityNode entityNode = nodes.get(id);
            // The second argument is true when the catalog has no node for this id.
            WorkInfoDTO workInfoDTO = new WorkInfoDTO(id, entityNode == null);
            // Missing works return with hasAuth true and no other fields filled.
            if (entityNode == null) {
                //默认有权限
                workInfoDTO.setHasAuth(true);
                return workInfoDTO;
            }
            workInfoDTO.setName(entityNode.getName());
            // An id absent from the auth result counts as having no permission.
            workInfoDTO.setHasAuth(entityAuth.getOrDefault(id, false));
            workInfoDTO.setExistTimeSchedule(workIdsWithExistTimeSchedule.contains(id));
            workInfoDTO.setDescription(entityNode.getDescribe());
            workInfoDTO.setPath(NodeUtil.getNodePath(entityNode.getParentPath()));
            workInfoDTO.setCreator(AuthUtils.getUserNameById(entityNode.creatorId()));
            List<PublishInfo> versions = entityNode.getVersions();
            // Publish time is taken from the first entry of the version list, and only when that
            // list is not empty.
            if (CollectionUtils.isNotEmpty(versions)) {
                workInfoDTO.setPublishTime(TimeUtil.format(versions.get(0).getPublishTime()));
            }
            return workInfoDTO;
        }));
        return workInfos;
    }
}
