/*
 * Static helpers that feed WorkSnapshotBuilder and other builders with stored work data. One group
 * turns work names into catalog ids with a full catalog scan, then reads each work's latest
 * execution record to report the last status of the work or of named nodes in it. Another loads a
 * DPWorkBook for an id and version. The apply* methods read timeout/retry, attribute and strategy
 * rows and write them into a Configuration under the keys that snapshot building reads later. Each
 * apply* method reads "workVersion" (default published) and resolves the published version to the
 * last publish number through getRealWorkVersion before querying.
 */
package com.fr.dp.devwork.work.builder.utils;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.context.DAOFactoryManager;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.context.SpringContext;
import com.fr.dp.devwork.catalog.domain.dataobject.DataDevDetailDO;
import com.fr.dp.devwork.catalog.domain.repositories.dao.DataDevVisibleCatalogDAO;
import com.fr.dp.devwork.instance.application.services.DataDevInstanceService;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.entities.LogBean;
import com.fr.dp.devwork.instance.domain.repositories.WorkExecRecordRepository;
import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.devwork.work.domain.dataobject.StrategyDO;
import com.fr.dp.devwork.work.domain.dataobject.TimeoutRetryDO;
import com.fr.dp.devwork.work.domain.dataobject.WorkAttributeDO;
import com.fr.dp.devwork.work.domain.dataobject.WorkFileDO;
import com.fr.dp.devwork.work.domain.entities.ErrorLimitConfig;
import com.fr.dp.devwork.work.domain.entities.TimeoutConfig;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;
import com.fr.dp.devwork.work.domain.repositories.dao.DataDevStrategyDAO;
import com.fr.dp.devwork.work.domain.repositories.dao.DataDevTimeoutRetryDAO;
import com.fr.dp.devwork.work.domain.repositories.dao.DataDevWorkAttributeDAO;
import com.fr.dp.devwork.work.domain.repositories.dao.DataDevWorkFileDAO;
import com.fr.dp.devwork.work.exception.DataDevWorkErrorCode;
import com.fr.dp.devwork.work.infrastructure.WorkBookBuilder;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.devwork.work.version.WorkVersionUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.WorkLogLevelCache;
import com.fr.dp.log.domain.WorkLogConfigBean;
import com.fr.dp.monitor.log.JobLogInfo;
import com.fr.dp.monitor.log.WorkLogInfo;
import com.fr.dp.retry.RetryConfig;
import com.fr.dp.scheduler.distributed.spi.metadata.Priority;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.ListUtil;
import com.fr.dp.util.MapUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class BuilderUtil {

    /**
     * DAOs are resolved once when the class is first initialized and shared by all static methods.
     */
    private static final WorkExecRecordRepository WORK_EXEC_RECORD_DAO
            = DAOFactoryManager.getDAO(WorkExecRecordRepository.class);
    private static final DataDevWorkFileDAO DATA_DEV_WORK_FILE_DAO
            = DAOFactoryManager.getDAO(DataDevWorkFileDAO.class);
    private static final DataDevVisibleCatalogDAO DATA_DEV_CATALOG_DAO
            = DAOFactoryManager.getDAO(DataDevVisibleCatalogDAO.class);

    private static final DataDevTimeoutRetryDAO DATA_DEV_TIMEOUT_RETRY_DAO =
            DAOFactoryManager.getDAO(DataDevTimeoutRetryDAO.class);

    private static final DataDevStrategyDAO DATA_DEV_STRATEGY_DAO =
            DAOFactoryManager.getDAO(DataDevStrategyDAO.class);

    private static final DataDevWorkAttributeDAO DATA_DEV_WORK_PRIORITY_DAO =
            DAOFactoryManager.getDAO(DataDevWorkAttributeDAO.class);


    /**
     * Maps each found work name to its latest status, as the enum constant name in lower case.
     * Names not in the catalog or without a record are absent, and an empty list returns an empty
     * map without any query.
     */
    public static Map<String, String> getLastExecuteResult(List<String> workNames) {
        Map<String, String> workResult = new HashMap<>();
        if (ListUtil.isEmpty(workNames)) {
            return workResult;
        }

        Map<String, String> workIdNameMap = getWorkIdNameMap(workNames);
        Collection<WorkExecRecordEntity> recordEntities = WORK_EXEC_RECORD_DAO.getLatestGroupByTaskWithoutInit(workIdNameMap.keySet());
        // If two catalog entries share a name, both ids are queried and whichever record comes
        // last overwrites the other under that name.
        recordEntities.forEach(r -> workResult.put(workIdNameMap.get(r.getTaskId()), r.getTaskStatus().name().toLowerCase()));
        return workResult;
    }

    /**
     * Returns (work name, node name) to lower-cased job status, taken from the job logs of each
     * work's latest record and limited to the requested node names; nodes with no job log entry
     * are absent.
     */
    public static Map<Pair<String, String>, String> getLastWorkNodeExecuteResult(Map<String, Set<String>> workNodeNames) {
        Map<Pair<String, String>, String> workResult = new HashMap<>();
        if (MapUtil.isEmpty(workNodeNames)) {
            return workResult;
        }

        Set<String> workNames = workNodeNames.keySet();
        Map<String, String> workIdNameMap = getWorkIdNameMap(new ArrayList<>(workNames));
        Collection<WorkExecRecordEntity> recordEntities = WORK_EXEC_RECORD_DAO.getLatestGroupByTaskWithoutInit(workIdNameMap.keySet());
        recordEntities.forEach(r -> {
            WorkLogInfo workLogInfo = getWorkLogInfo(r);
            List<JobLogInfo> jobLogInfos = workLogInfo.getJobLogInfos();
            String workName = workIdNameMap.get(r.getTaskId());
            // Never null here, because getWorkIdNameMap keeps only names that are keys of
            // workNodeNames.
            Set<String> nodeNameSet = workNodeNames.get(workName);
            jobLogInfos.stream()
                    .filter(jobLogInfo -> nodeNameSet.contains(jobLogInfo.getJobName()))
                    .forEach(jobLogInfo -> workResult.put(Pair.of(workName, jobLogInfo.getJobName()),
                            jobLogInfo.getJobStatus().toLowerCase()));
        });
        return workResult;
    }

    /**
     * Uses the published work's current log only when its executorId matches this record's id;
     * otherwise the log of that exact execution is fetched from the record detail, so node
     * statuses always belong to the latest record.
     */
    private static WorkLogInfo getWorkLogInfo(WorkExecRecordEntity r) {
        DataDevInstanceService service = DPServiceFactory.getService(DataDevInstanceService.class);
        LogBean workInfo = service.getWorkInfo(r.getTaskId(), WorkVersion.PUBLISHED.getName());
        WorkLogInfo workLogInfo = (WorkLogInfo) workInfo.getLog();
        if (workLogInfo != null && workLogInfo.getExecutorId().equals(r.getId())) {
            return workLogInfo;
        } else {
            return service.getRecordDetail(r.getId()).getWorkLogInfo();
        }
    }

    /**
     * Scans the whole catalog and keeps entries whose name is requested; if an id appears twice
     * the first entry is kept.
     */
    private static Map<String, String> getWorkIdNameMap(List<String> workNames) {
        List<DataDevDetailDO> dataDevDetailDOList = DATA_DEV_CATALOG_DAO.getAll();
        return dataDevDetailDOList.stream()
                .filter(detail -> workNames.contains(detail.getName()))
                .collect(Collectors.toMap(DataDevDetailDO::getId, DataDevDetailDO::getName, (oldValue, newValue) -> oldValue));
    }

    /**
     * Any failure while loading, including a missing catalog entry, is rethrown as GET_WORK_ERROR.
     * The returned workbook's id joins the work id and version through WorkVersionUtil.
     */
    public static DPWorkBook getWorkBookById(String workId, String workVersion) {
        try {
            WorkFileDO workFileDO = DATA_DEV_WORK_FILE_DAO.getWorkFile(workId, workVersion);
            DataDevDetailDO dataDevDetailDO = DATA_DEV_CATALOG_DAO.get(workId);
            DPWorkBook dpWorkBook = unParseEntity(WorkFileEntity.of(workFileDO, dataDevDetailDO.getName()));
            dpWorkBook.setId(WorkVersionUtil.concatWorkVersion(workId, workVersion));
            return dpWorkBook;
        } catch (Exception e) {
            throw FineDPException.asException(DataDevWorkErrorCode.GET_WORK_ERROR, e);
        }

    }

    /**
     * 将作业的超时重试策略写入配置
     */
    public static void applyFaultTolerant(String workId, Configuration configuration) {
        String workVersion = configuration.getString("workVersion", WorkVersion.PUBLISHED.getName());
        // Looks the row up by resolved version; with no row, the configuration is left untouched.
        TimeoutRetryDO timeoutRetryConfig = DATA_DEV_TIMEOUT_RETRY_DAO.get(workId, getRealWorkVersion(workId, workVersion));
        if (timeoutRetryConfig != null) {
            TimeoutConfig timeoutConfig = timeoutRetryConfig.getTimeoutConfig();
            if (timeoutConfig != null) {
                // Timeout and retry are stored as JSON strings, which WorkSnapshotBuilder parses
                // back with parseToObject.
                configuration.set("timeout", JsonUtil.toJsonString(timeoutConfig));
            }
            RetryConfig retryConfig = timeoutRetryConfig.getRetryConfig();
            if (retryConfig != null) {
                configuration.set("retry", JsonUtil.toJsonString(retryConfig));
            }
            ErrorLimitConfig errorLimitConfig = timeoutRetryConfig.getErrorLimitConfig();
            if (errorLimitConfig != null) {
                // Unlike timeout and retry, the error limit is stored as a nested Configuration
                // rather than a JSON string.
                configuration.set("errorLimit", Configuration.from(JsonUtil.toJsonString(errorLimitConfig)));
            }
        }
    }

    /**
     * 将作业的属性（日志级别、优先级）写入配置
     */
    public static void applyWorkAttribute(String workId, Configuration configuration) {
        String workVersion = configuration.getString("workVersion", WorkVersion.PUBLISHED.getName());
        WorkAttributeDO workAttributeDO = null;
        // The log-level cache is keyed by the requested version, not the resolved one, and is
        // filled only when it has no entry yet.
        if (WorkLogLevelCache.getInstance().getWorkLogLevel(workId, workVersion) == null) {
            workAttributeDO = DATA_DEV_WORK_PRIORITY_DAO.get(workId, getRealWorkVersion(workId, workVersion));
            if (workAttributeDO != null) {
                WorkLogLevelCache.getInstance().putWorkLogLevel(workId, workVersion, new WorkLogConfigBean(workAttributeDO.isCustomLogLevel(), workAttributeDO.getLogLevel()));
            }
        }

        int priority;
        // Priority comes from "overridePriority" if present, else from the attribute row's task
        // priority, else 0.
        Priority overridePriority = configuration.get("overridePriority", Priority.class);
        if (overridePriority != null) {
            priority = overridePriority.getLevel();
        } else {
            // Reuses the row already read for the log level, and queries only when the cache was
            // already filled or no row was found.
            workAttributeDO = Optional.ofNullable(workAttributeDO)
                    .orElseGet(() -> DATA_DEV_WORK_PRIORITY_DAO.get(workId, getRealWorkVersion(workId, workVersion)));
            priority = workAttributeDO == null ? 0 : workAttributeDO.getTaskPriority();
        }
        configuration.set("priority", priority);
    }

    /**
     * A published version is turned into the work's last publish number as a string, because the
     * DAO rows are keyed by numeric version; any other version is returned unchanged. The node is
     * expected to exist.
     */
    private static String getRealWorkVersion(String workId, String workVersion) {
        // 发布版本，尝试查询最新的数字版本，以方便查询
        if (StringUtils.equals(WorkVersion.PUBLISHED.getName(), workVersion)) {
            CatalogNodeService dataDevCatalogNodeService = SpringContext.getBean("dataDevCatalogNodeService", CatalogNodeService.class);
            // 如果发布版本和草稿版本都不存在就有问题了
            INode nodeById = dataDevCatalogNodeService.findNodeById(workId);
            return String.valueOf(nodeById.getLastPublishVersion());
        } else {
            return workVersion;
        }
    }

    public static void applyStrategyConfig(String workId, Configuration configuration) {
        String workVersion = configuration.getString("workVersion", WorkVersion.PUBLISHED.getName());
        StrategyDO strategyConfig = DATA_DEV_STRATEGY_DAO.get(workId, getRealWorkVersion(workId, workVersion));
        // Without a strategy row, "dispatchType" stays as it was, and buildConfigure copies
        // whatever value is there.
        if (strategyConfig != null) {
            configuration.set("dispatchType", strategyConfig.getDispatchType());
        }
    }

    /**
     * Turns the stored file entity into a DPWorkBook through WorkBookBuilder.
     */
    private static DPWorkBook unParseEntity(WorkFileEntity entity) {
        return new WorkBookBuilder(entity).build();
    }

}
