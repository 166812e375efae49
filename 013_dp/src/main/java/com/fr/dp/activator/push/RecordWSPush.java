/*
 * Serves the websocket push channel with id dp_dev_record, building detail for one execution
 * record of a data-development work and pruning subscriptions that no longer need pushing. getData
 * branches on the version part of the work id: development works read only the live log kept by
 * the in-memory monitor, while other works load the persisted execution record and, while it runs,
 * combine the monitor's log, live statistics and the work file stored in the execution log. The
 * first element of each returned pair is true only on paths where a live log was found for a
 * running execution. translation walks the inherited cache and changeMark maps to drop requests
 * whose clients have gone or whose execution is no longer the one being monitored.
 */
package com.fr.dp.activator.push;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.devwork.instance.application.services.DataDevInstanceService;
import com.fr.dp.devwork.instance.application.services.WorkExecRecordServiceHolder;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.entities.StatisticDto;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.devwork.instance.interfaces.dto.RecordDetailDTO;
import com.fr.dp.devwork.instance.utils.StatisticUtils;
import com.fr.dp.devwork.work.domain.entities.DataDevWorkEntity;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;
import com.fr.dp.devwork.work.infrastructure.utils.FilePersistUtil;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.devwork.work.version.WorkVersionUtil;
import com.fr.dp.domain.RecordRequestBean;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.ExecLogFileManager;
import com.fr.dp.monitor.RecordStatisticService;
import com.fr.dp.monitor.WorkRecordMonitor;
import com.fr.dp.monitor.log.WorkLogInfo;
import com.fr.dp.monitor.log.message.WorkStatusLog;
import com.fr.dp.monitor.statistic.StatisticInfo;
import com.fr.dp.monitor.statistic.StatisticInfoUtils;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.websocket.listener.SocketIOClientWrapper;
import com.fr.dp.websocket.push.AbstractWSPushDataHandler;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.stereotype.Component;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

@Component
public class RecordWSPush extends AbstractWSPushDataHandler<RecordDetailDTO, RecordRequestBean> {

   @Override
    public String getId() {
        return "dp_dev_record";
    }

    /**
     * For each request, clients with closed channels are removed first; unmarked requests are kept
     * only while the monitor still reports an executor id equal to the record id, and marked
     * requests get a four-second grace period after their mark before a mismatch drops them.
     */
    @Override
    protected void translation() {
        Set<RecordRequestBean> recordRequestBeans = cache.keySet();
        for (RecordRequestBean recordRequestBean : recordRequestBeans) {
            ((Set)cache.get(recordRequestBean)).removeIf((Predicate<SocketIOClientWrapper>) e -> !e.isChannelOpen());
            // Both maps are cleared for a request left with no open client, so no later pass
            // pushes to it.
            if (((Set)cache.get(recordRequestBean)).isEmpty()) {
                changeMark.remove(recordRequestBean);
                cache.remove(recordRequestBean);
                continue;
            }
            // The lookup uses the work id alone and returns whatever execution is currently
            // tracked for that work; the executor id comparison ties it to the requested record.
            WorkLogInfo workLogInfo = WorkRecordMonitor.MONITOR.get(recordRequestBean.getWorkId());
            if (!changeMark.containsKey(recordRequestBean)) {
                if (workLogInfo == null || !Objects.equals(recordRequestBean.getRecordId(), workLogInfo.getExecutorId())) {
                    cache.remove(recordRequestBean);
                }
                continue;
            }
            // The mark is a time in milliseconds; with a mark at 10000 and now at 14500, the gap
            // of 4500 exceeds 4000, so a mismatched request is dropped, while at 13000 it would be
            // kept another pass.
            boolean timeout = (workLogInfo == null || !Objects.equals(recordRequestBean.getRecordId(),workLogInfo.getExecutorId())) &&
                    System.currentTimeMillis() - changeMark.get(recordRequestBean) > TimeUnit.SECONDS.toMillis(4L);
            if (timeout) {
                changeMark.remove(recordRequestBean);
                cache.remove(recordRequestBean);
            }
        }
    }

    @Override
    protected RecordDetailDTO cacheFull(RecordRequestBean requestBean) {
        return RecordDetailDTO.ofCacheFull();
    }

    @Override
    public Pair<Boolean, RecordDetailDTO> getData(RecordRequestBean bean, boolean isInitialized, String clientId) {

        // The right-hand element of the split work id is taken as the version name that selects
        // the branch.
        String version = WorkVersionUtil.splitWorkVersion(bean.getWorkId()).getValue();

        if (WorkVersion.fromName(version) == WorkVersion.DEVELOPMENT) {
            return getDevelopmentData(bean);
        }

        WorkExecRecordEntity workExecRecordEntity = WorkExecRecordServiceHolder.getInstance().get(bean.getRecordId());
        if (workExecRecordEntity == null) {
            // The request is embedded as JSON in the message so the client can see which ids had
            // no record.
            return Pair.of(false, RecordDetailDTO.ofErrorMessage(String.format("exec record not found. [%s]", JsonUtil.toJsonString(bean))));
        }

        if (ExecuteTaskStatus.runningState().contains(workExecRecordEntity.getTaskStatus())) {
            // Looked up by both work and record id, unlike the development path, so only the live
            // log of this exact execution is used.
            WorkLogInfo workLogInfo = WorkRecordMonitor.MONITOR.get(bean.getWorkId(), bean.getRecordId());
            if (workLogInfo == null) {
                DPLogger.getLogger().warn("workLogInfo not found. [{}]", JsonUtil.toJsonString(bean));
                // A running record with no monitor entry falls back to detail rebuilt from the
                // stored log and is flagged false.
                return Pair.of(false, getDetailByLog(workExecRecordEntity));
            } else {
                List<StatisticDto> statisticDtos = getStatisticDtos(workLogInfo, bean);
                // The execution log at the record's path must hold a dpFileMap entry for the work
                // file to be rebuilt; without it an unknown detail is returned, still flagged
                // true.
                Map<String, Object> execLogMap = ExecLogFileManager.INSTANCE.get(workExecRecordEntity.getPath());
                if (execLogMap.containsKey("dpFileMap")) {
                    WorkFileEntity workBook = FilePersistUtil.parseMap((Map<String, Object>) execLogMap.get("dpFileMap"),  WorkFileEntity.class);
                    return Pair.of(true, RecordDetailDTO.ofWorkSpaceBean(new DataDevWorkEntity(workBook), workLogInfo, statisticDtos, workExecRecordEntity.getTaskStatus()));
                }
                return Pair.of(true, RecordDetailDTO.ofUnknown());
            }
        } else {
            return Pair.of(false, getDetailByLog(workExecRecordEntity));
        }
    }

    /**
     * Development runs are read only from the monitor by work id; the flag is true only when the
     * log's status is exactly RUNNING, yet the detail built here is passed RUNNING as its task
     * status even when the flag is false.
     */
    private Pair<Boolean, RecordDetailDTO> getDevelopmentData(RecordRequestBean bean) {
        WorkLogInfo workLogInfo = WorkRecordMonitor.MONITOR.get(bean.getWorkId());
        if (workLogInfo != null) {
            List<StatisticDto> statisticDtos = getStatisticDtos(workLogInfo, bean);
            return Pair.of("RUNNING".equals(workLogInfo.getWorkStatus()), RecordDetailDTO.ofWorkSpaceBean(null, workLogInfo, statisticDtos, ExecuteTaskStatus.RUNNING));
        }
        return Pair.of(false, RecordDetailDTO.ofUnknown());
    }

    /**
     * Returns null, not an empty list, unless the status log has reached RUNNING, the statistics
     * service holds entries for the work, and its execute id equals the record id; for record r2
     * while the service tracks r3, the result is null. Entries are sorted before conversion.
     */
    private List<StatisticDto> getStatisticDtos(WorkLogInfo workLogInfo, RecordRequestBean bean) {
        List<StatisticDto> statisticDtos = null;
        if (hasRunning(workLogInfo)) {
            Collection<StatisticInfo> statisticInfos = RecordStatisticService.SERVICE.get(bean.getWorkId()).values();
            String executeId = RecordStatisticService.SERVICE.getExecuteId(bean.getWorkId());
            if (CollectionUtil.isNotEmpty(statisticInfos) && Objects.equals(bean.getRecordId(), executeId)) {
                statisticDtos = StatisticUtils.statisticInfo2Dto(StatisticInfoUtils.sortStatisticInfo(statisticInfos));
            }
        }
        return statisticDtos;
    }

    /**
     * Finished or unmonitored records are rebuilt by the instance service from the persisted
     * record.
     */
    private RecordDetailDTO getDetailByLog(WorkExecRecordEntity workExecRecordEntity) {
        return DPServiceFactory.getService(DataDevInstanceService.class).getRecordDetail(workExecRecordEntity);
    }

    /**
     * 状态日志中是否出现过RUNNING状态
     */
    private boolean hasRunning(WorkLogInfo workLogInfo) {
        // Every status entry is scanned, not only the latest, so a work that ran and then ended
        // still counts.
        List<WorkStatusLog> workStatusLogs = workLogInfo.getWorkStatusLogs();
        return workStatusLogs.stream().map(WorkStatusLog::getStatus).anyMatch(status -> Objects.equals(status, "RUNNING"));
    }
}
