/*
 * Rebuilds the full task-call map for one work version; the relation stores call it when created
 * and when a rebuild is needed. It lists the catalog's entity nodes, reads each task's work file
 * for that version and records the child tasks found in its nodes. A failure on one task is logged
 * and skipped, so the result may be partial, while a failure outside the loop aborts with an init
 * error.
 */
package com.fr.dp.consanguinity.domain.relationship.invoke;

import com.fr.dp.catalog.domain.entities.AbstractNode;
import com.fr.dp.consanguinity.domain.entities.DataDevRelationshipBean;
import com.fr.dp.consanguinity.domain.relationship.RelationshipBuilder;
import com.fr.dp.consanguinity.exceptions.FDLConsanguinityErrorCode;
import com.fr.dp.context.DAOFactoryManager;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.devwork.catalog.application.services.DataDevCatalogNodeService;
import com.fr.dp.devwork.work.domain.dataobject.WorkFileDO;
import com.fr.dp.devwork.work.domain.repositories.dao.DataDevWorkFileDAO;
import com.fr.dp.devwork.work.util.SubWorkUtils;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * @description : 任务调用关系构造器
 **/
public class InvokeRelationshipBuilder implements RelationshipBuilder {

    private final DataDevCatalogNodeService catalogNodeService = DPServiceFactory.getService(DataDevCatalogNodeService.class);

    private final DataDevWorkFileDAO workFileDAO = DAOFactoryManager.getDAO(DataDevWorkFileDAO.class);

    /**
     * Set only by the constructor; selects both which nodes are included and which file version is
     * read.
     */
    private WorkVersion workVersion;

    public InvokeRelationshipBuilder(WorkVersion workVersion) {
        this.workVersion = workVersion;
    }

    /**
     * 根据各任务文件构建任务调用关系
     *
     * @return 血缘关系
     */
    @Override
    public DataDevRelationshipBean buildRelationship() {
        try {
            Map<String, Set<String>> map = new HashMap<>();
            // Development includes every entity node; any other version keeps only nodes marked
            // published.
            List<String> entityNodes = catalogNodeService.getFlatEntityNodes()
                    .stream().filter(entity -> workVersion == WorkVersion.DEVELOPMENT || entity.isPublished()).map(AbstractNode::getId).collect(Collectors.toList());
            for (String taskId : entityNodes) {
                try {
                    WorkFileDO workFileDO = workFileDAO.getWorkFile(taskId, workVersion.getName());
                    Set<String> children= SubWorkUtils.getChildrenWorks(workFileDO.getNodes());
                    // Tasks without children get no entry, so the map holds only callers: with A
                    // calling B, B calling nothing and C unreadable, the result is {A: {B}}.
                    if (!children.isEmpty()) {
                        map.put(taskId, children);
                    }
                } catch (Exception e) {
                    // An unreadable file skips only this task; the remaining tasks are still read.
                    DPLogger.getLogger().error(String.format("Failed to read file when initializing consanguinity relationship,taskId: %s", taskId), e);
                }

            }
            return new DataDevRelationshipBean(map);
        } catch (Exception exception) {
            DPLogger.getLogger().error("Consanguinity relationship initialization failed for task invoke", exception);
            // Failures outside the per-task loop, such as listing catalog nodes, are wrapped with
            // the init error code and rethrown.
            throw FineDPException.asException(FDLConsanguinityErrorCode.FDL_CONSANGUINITY_INIT_ERROR, exception);
        }

    }
}
