/*
 * Declares the operations on data-development works, mostly addressed by catalog node id and often
 * by the acting user's id. These cover loading, checking, saving, publishing, restoring and
 * rolling back a work; reading and saving its control, notification, timeout-retry, attribute and
 * schedule-plan settings; and listing versions, components and config summaries. Several methods
 * declare checked exceptions, so callers must handle IOException or Exception.
 */
package com.fr.dp.devwork.work.application.services;

import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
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
import com.fr.dp.plan.interfaces.dto.PlanScheduleDTO;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface DataDevWorkService {
    DataDevWorkDTO getWork(String userId, String nodeId) throws IOException;

    void checkWork(DataDevWorkFileDTO dataDevWork);

    /**
     * Two overloads resolve the sub-works of a node: one from a work file DTO, one from a list of
     * env paths.
     */
    List<AuthNodeDTO> getSubWorks(String nodeId, DataDevWorkFileDTO workDto);

    List<AuthNodeDTO> getSubWorks(String nodeId, List<String> envPaths);

    void updateWorkState(String nodeId, CheckState checkState);

    void saveWork(String nodeId, DataDevWorkDTO workDTO) throws Exception;

    void publishWork(String userId, DataDevWorkDTO workDTO, String nodeId);

    /**
     * restoreWork takes no version, while rollbackWork below targets a specific version id.
     */
    void restoreWork(String userId, String nodeId) throws Exception;

    void rollbackWork(String userId, String nodeId, Integer versionId) throws Exception;

    void saveWorkConfig(String nodeId, DataDevWorkDTO dataDevWork, String userId);

    WorkControlDTO getWorkControl(String userId, String uuid);

    NoticeDTOv2 getNotifyConfig(String userId, String uuid);

    TimeoutRetryDTO getTimeoutRetryConfig(String userId, String uuid);

    WorkAttributeDTO getWorkAttribute(String userId, String uuid);

    void saveSchedulePlan(String nodeId, List<PlanScheduleDTO> scheduleDTO);

    void saveWorkControl(WorkControlDTO controlDTO);

    void publishWorkControl(String positionDAG, WorkControlDTO controlDTO) throws IOException;

    void saveWorkControlConfig(WorkControlDTO controlDTO, String userId);

    /**
     * Removes the control config for a node; the next method narrows removal to one version.
     */
    void removeWorkControlConfig(String nodeId);

    void removeWorkControlConfigByVersion(String nodeId, String version);

    void saveNotifyConfig(String userId, NoticeDTOv2 noticeDTO, String nodeId);

    void saveTimeoutRetryConfig(String userId, TimeoutRetryDTO timeoutRetryDTO, String nodeId);

    void saveWorkAttribute(String userId, WorkAttributeDTO attributeDTO, String nodeId);

    /**
     * Builds config summaries for the given catalog nodes, filtered by the task-ops search DTO.
     * The parameter is named envPaths but holds INode values.
     */
    List<WorkConfigDTO> getWorkConfigList(List<INode> envPaths, TaskOpsSearchDTO dto);

    List<WorkComponentDTO> getWorkComponents(String workId) throws Exception;

    PublishVersionsDTO getWorkVersionList(String nodeId);

    DataDevWorkDTO formatWork(DataDevWorkDTO response);

    /**
     * Returns work info keyed by string, for the keys passed in as keySet.
     */
    Map<String, WorkInfoDTO> getWorkInfos(String userId, Set<String> keySet);
}
