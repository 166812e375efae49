/*
 * Supplies lineage views with details and access checks for pipeline-task resources.
 * getResourceInfo finds the task id in the pipeline catalog, then reads the stored task entity and
 * the latest execute record. It merges name, creator, status and last start time into one map.
 * getResourceAuth defers to the pipeline catalog auth service. accept matches the "PIPELINE_TASK"
 * tag, which is the tag PipelineLineageServiceImpl registers for PipelineResourceVO.
 */
package com.fr.dp.lineage.application.services;

import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.conf.dao.PipelineTaskDAO;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineTaskErrorCode;
import com.fr.dp.lineage.domain.valueobject.PipelineResourceVO;
import com.fr.dp.service.PipelineExecuteRecordService;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.HashMap;
import java.util.Map;

@Service
public class PipelineResourceInfoService implements LineageResourceInfoService<PipelineResourceVO> {

    @Autowired
    private PipelineExecuteRecordService recordService;

    @Autowired
    @Qualifier("pipelineCatalogNodeService")
    private CatalogNodeService catalogNodeService;
    @Autowired
    @Qualifier("pipelineCatalogAuthService")
    private CatalogAuthService authService;

    @Autowired
    private PipelineTaskDAO pipelineTaskDAO;


    @Override
    public Map<String, Object> getResourceInfo(PipelineResourceVO resource) {
        String id = resource.getId();
        INode nodeById = catalogNodeService.findNodeById(id);
        // A missing catalog node is raised as a not-exists-or-deleted error, so no map is built
        // for that id.
        if (nodeById == null) {
            throw FineDPException.asException(PipelineTaskErrorCode.TASK_NOT_EXISTS_OR_DELETED);
        }

        PipelineTaskEntity workEntity = pipelineTaskDAO.get(id);
        String userName = nodeById.getUser().getUserName();
        // Reported as 0 when the record service has no execute record for this task.
        long lastStartTime = 0;
        PipelineExecuteRecordEntity pipelineTask = recordService.getPipelineTask(id);
        if (pipelineTask != null) {
            lastStartTime = pipelineTask.getLastStartTime();
        }
        Map<String, Object> result = new HashMap<>();
        result.put("name", nodeById.getName());
        result.put("creator", userName);
        // Status goes out as the enum constant's name, not as an ordinal or a label.
        result.put("status", workEntity.getStatus().name());
        result.put("lastStartTime", lastStartTime);
        return result;
    }

    @Override
    public boolean getResourceAuth(String userId, PipelineResourceVO resource) {
        return authService.checkAuth(userId, resource.getId());
    }

    /**
     * An exact string match on the resource type tag decides whether this service handles a
     * resource.
     */
    public boolean accept(String type) {
        return StringUtils.equals("PIPELINE_TASK", type);
    }
}
