/*
 * Restores data development work items from the recycle bin and keeps call relations, event
 * schedule plans and lineage in step with the restore. doRestoreData first runs checkCircle, which
 * throws if the item's call links would form a cycle; then the inherited restore runs, the item's
 * event schedule plan is marked abnormal, and lineage is rebuilt from the last published version.
 * The class also exposes the data development capacity, a named lock, and its qualified catalog
 * service and repository through getters for the base class.
 */
package com.fr.dp.devwork.recyclebin.application.service;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;
import com.fr.dp.catalog.interfaces.dto.DefaultRestoreResourceDTO;
import com.fr.dp.catalog.interfaces.dto.NodeRestoreDTO;
import com.fr.dp.devwork.lineage.application.services.DataDevLineageService;
import com.fr.dp.devwork.work.component.dto.ComponentDto;
import com.fr.dp.devwork.work.domain.dataobject.WorkFileDO;
import com.fr.dp.devwork.work.domain.repositories.dao.DataDevWorkFileDAO;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.error.PlanErrorCode;
import com.fr.dp.recyclebin.domain.repositories.dao.RecycleBinRepository;
import com.fr.dp.recyclebin.service.AbstractRecycleBinService;
import com.fr.dp.schedule.event.TaskCallCyclicChecker;
import com.fr.dp.schedule.event.interfaces.dto.EventSchedulePlanBasicDTO;
import com.fr.dp.schedule.event.interfaces.service.EventSchedulePlanService;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;

@Service
public class DataDevRecycleBinService extends AbstractRecycleBinService<DefaultRestoreResourceDTO> {

    @Autowired
    @Qualifier("dataDevRecycleBinRepository")
    private RecycleBinRepository recycleBinRepository;

    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @Autowired
    private DataDevWorkFileDAO dataDevWorkFileDAO;

    @Autowired
    private EventSchedulePlanService eventSchedulePlanService;

    @Autowired
    private DataDevLineageService lineageService;

    /**
     * The lock is fetched from DPLockService by the class's simple name, and getLock always hands
     * back this same object.
     */
    private final Lock lock = DPLockService.SERVICE.getLock(DataDevRecycleBinService.class.getSimpleName());

    @Override
    public void doRestoreData(String resourceId, String resourcePath,
                              NodeRestoreDTO nodeRestoreDTO) {
        // The cycle check runs before super.doRestoreData, so a restore that would create a call
        // cycle throws before the inherited restore is ever reached.
        checkCircle(resourceId);

        super.doRestoreData(resourceId, resourcePath, nodeRestoreDTO);

        // Reached only after the inherited restore has returned without throwing.
        processEventSchedulePlan(resourceId);

        // 增加血缘
        INode nodeById = catalogNodeService.findNodeById(resourceId);
        // Only published items get lineage: a node with no last publish info is restored without
        // it, and the work file is read at the last published version number.
        PublishInfo lastPublishInfo = nodeById.getLastPublishInfo();
        if (lastPublishInfo != null){
            // Lineage errors are logged and not rethrown, so doRestoreData still returns normally
            // once the restore itself has succeeded.
            try {
                WorkFileDO workFile = dataDevWorkFileDAO.getWorkFile(resourceId, String.valueOf(lastPublishInfo.getVersion()));
                List<ComponentDto> nodes = workFile.getNodes();
                lineageService.addLineage(resourceId, resourcePath, nodes);
            }catch (Exception e){
                DPLogger.getLogger().error(String.format("Dev work add lineage failed by id: %s", resourceId), e);
            }
        }
    }

    /**
     * 检测恢复工作流调用关系是否出现循环依赖
     * @param resourceId 任务id
     * @throws FineDPException 抛出恢复工作流存在调用循环的异常
     */
    private void checkCircle(String resourceId) {
        // Items that belong to no task group have no call relations to check, so an empty group id
        // ends the check early.
        String taskGroupId = eventSchedulePlanService.getTaskGroupIdByTaskId(resourceId);
        if (StringUtils.isEmpty(taskGroupId)) {
            return;
        }
        Set<String> visitedTaskId = new HashSet<>();
        Set<String> upstreamTaskId = eventSchedulePlanService.getUpstreamTaskId(resourceId);
        if (CollectionUtil.isNotEmpty(upstreamTaskId)) {
            // The upstream walk rejects the restore if the checker reports a cycle, or if the
            // visited set it filled contains the restored id itself. For example, if the walk from
            // upstream task B reaches the restored task A, then A is in the set and the restore is
            // refused.
            if (TaskCallCyclicChecker.isDependentCyclic(
                    upstreamTaskId, new HashMap<>(), visitedTaskId, new ArrayList<>())
                    || visitedTaskId.contains(resourceId)) {
                // 当前工作流恢复后导致调用上游的工作流产生循环调用
                throw FineDPException.asException(PlanErrorCode.WORK_CALL_EXIST_CIRCLE_ERROR);
            }
        }

        // The set is cleared so that ids seen on the upstream walk cannot make the downstream
        // contains check fail.
        visitedTaskId.clear();

        Set<String> downstreamTaskId = eventSchedulePlanService.getDownstreamTaskId(resourceId);
        if (CollectionUtil.isNotEmpty(downstreamTaskId)) {
            // The same rule applies downstream using isCallCyclic: either a reported cycle or the
            // restored id turning up among the visited ids rejects the restore.
            if (TaskCallCyclicChecker.isCallCyclic(
                    downstreamTaskId, new HashMap<>(), visitedTaskId, new ArrayList<>())
                    || visitedTaskId.contains(resourceId)) {
                // 当前工作流恢复后导致下游的工作流调用该工作流产生循环调用
                throw FineDPException.asException(PlanErrorCode.WORK_CALL_EXIST_CIRCLE_ERROR);
            }
        }
    }

    private void processEventSchedulePlan(String resourceId) {
        // The plan is located through the task group, so items with no group id are skipped here
        // as well.
        String taskGroupId = eventSchedulePlanService.getTaskGroupIdByTaskId(resourceId);
        if (StringUtils.isEmpty(taskGroupId)) {
            return;
        }
        EventSchedulePlanBasicDTO eventSchedulePlanBasic = eventSchedulePlanService.getEventSchedulePlanBasicByTaskGroupId(taskGroupId);

        // 工作流恢复后置为异常状态
        eventSchedulePlanService.processAbnormalEventSchedule(eventSchedulePlanBasic.getId());
    }

    public void checkExceedCapacity(String userId, int delta) {
        // The data development message key is passed along with delta unchanged, so an
        // over-capacity error names this module's recycle bin limit.
        checkExceedCapacity(userId, delta, "FDL_DataDev_Recycle_Bin_Exceed_Max_Limit");
    }

    protected int getCapacity() {
        // The capacity is read on each call from the recycle bin configuration's data development
        // value.
        return recycleBinConfService.getDataDevCapacity();
    }

    public Lock getLock() {
        return lock;
    }

    /**
     * Returns the data development qualified bean, so base class operations act on this module's
     * catalog and recycle bin records.
     */
    protected CatalogNodeService getCatalogNodeService() {
        return catalogNodeService;
    }

    protected RecycleBinRepository getRecycleBinRepository() {
        return recycleBinRepository;
    }
}
