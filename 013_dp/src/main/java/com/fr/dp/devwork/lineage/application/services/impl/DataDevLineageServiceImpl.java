/*
 * Maintains lineage for data-development works, grouping lineage nodes under the work id.
 * addLineage clears a work's existing group, then sends each component to a type-specific
 * ComponentLineageService bean. The removal methods delete one or more groups and only log
 * failures. upgrade replays addLineage for each published catalog entity from its last published
 * work file. getEntities loads the same published versions from file storage into WorkNodeGroup
 * objects.
 */
package com.fr.dp.devwork.lineage.application.services.impl;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;
import com.fr.dp.devwork.lineage.ComponentLineageService;
import com.fr.dp.devwork.lineage.application.services.DataDevLineageService;
import com.fr.dp.devwork.work.component.CoordinateComponent;
import com.fr.dp.devwork.work.component.dto.ComponentDto;
import com.fr.dp.devwork.work.domain.dataobject.WorkFileDO;
import com.fr.dp.devwork.work.domain.repositories.dao.DataDevWorkFileDAO;
import com.fr.dp.devwork.work.infrastructure.utils.FilePathAdaptor;
import com.fr.dp.devwork.work.infrastructure.utils.FilePersistUtil;
import com.fr.dp.devwork.work.infrastructure.utils.WorkNodeGroup;
import com.fr.dp.lineage.application.services.LineageService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;
import com.fr.third.springframework.transaction.annotation.Transactional;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

@Service
public class DataDevLineageServiceImpl implements DataDevLineageService<WorkNodeGroup> {
    /**
     * Holds lineage nodes grouped by work id; every add and remove here goes through it.
     */
    @Autowired
    private LineageService lineageService;
    /**
     * Supplies the flat list of data-development entities, whose publish info decides what upgrade
     * and getEntities process.
     */
    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;
    /**
     * One bean per component type, chosen by the type-id switch in addLineage; the raw type lets
     * any component be passed.
     */
    @Autowired
    @Qualifier("dataSyncLineageService")
    private ComponentLineageService dataSyncLineageService;
    @Autowired
    @Qualifier("dataFlowLineageService")
    private ComponentLineageService dataFlowLineageService;
    @Autowired
    @Qualifier("sqlScriptLineageService")
    private ComponentLineageService sqlScriptLineageService;
    @Autowired
    @Qualifier("paramAssignLineageService")
    private ComponentLineageService paramAssignLineageService;
    @Autowired
    @Qualifier("loopContainerLineageService")
    private ComponentLineageService loopContainerLineageService;
    @Autowired
    private DataDevWorkFileDAO dataDevWorkFileDAO;

    @Override
    @Transactional
    public void addLineage(String workId, String workName, List<ComponentDto> nodes) {
        try {
            lineageService.removeNodesByGroupId(workId);
            for (ComponentDto node : nodes) {
                CoordinateComponent component = CoordinateComponent.of(node);
                // The switch matches on the component type's string id, so an id that differs in
                // case or spelling falls to default.
                switch (component.getType().id()) {
                    case "DATA_SYNC":
                        dataSyncLineageService.addLineage(workName, workId, component.getComponent());
                        break;
                    case "DATA_FLOW":
                        dataFlowLineageService.addLineage(workName, workId, component.getComponent());
                        break;
                    case "SQL_DEVELOP":
                        sqlScriptLineageService.addLineage(workName, workId, component.getComponent());
                        break;
                    case "PARAM_ASSIGN":
                        paramAssignLineageService.addLineage(workName, workId, component.getComponent());
                        break;
                    case "LOOP_NODE":
                        loopContainerLineageService.addLineage(workName, workId, component.getComponent());
                        break;
                    // Component types not listed above add no lineage and raise no error.
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            DPLogger.getLogger().error(String.format("Add lineage failed for workId: %s", workId), e);
            throw e;
        }
    }

    @Override
    public void removeLineage(String workId) {
        try {
            lineageService.removeNodesByGroupId(workId);
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("Remove lineage failed for workId: %s", workId), e);
        }
    }

    @Override
    public void removeLineage(List<String> workIds) {
        try {
            // Same as the single-id removal, but for a batch of ids in one lineage-service call.
            lineageService.removeNodesByGroupIds(workIds);
        } catch (Exception e) {
            DPLogger.getLogger().error("Remove lineage failed", e);
        }
    }

    @Override
    public void upgrade(DPVersion dpVersion) {
        List<EntityNode> allEntityNodes = catalogNodeService.getFlatEntityNodes();
        for (EntityNode entityNode : allEntityNodes) {
            // 如果没有发布过, 就忽略
            PublishInfo lastPublishInfo = entityNode.getLastPublishInfo();
            // Entities never published have no publish info and are skipped.
            if (lastPublishInfo == null) {
                continue;
            }
            try {
                //读取产品内集中化存储的文件数据
                WorkFileDO workFile = dataDevWorkFileDAO.getWorkFile(entityNode.getId(), String.valueOf(lastPublishInfo.getVersion()));
                List<ComponentDto> nodes = workFile.getNodes();
                // The work id comes from the work file, while the name comes from the catalog
                // entity.
                addLineage(workFile.getId(), entityNode.getName(), nodes);
            } catch (Throwable e) {
                // A failure for one entity is logged and the loop moves on, so one bad file does
                // not stop the others.
                DPLogger.getLogger().error(String.format("Read work file failed by id: %s", entityNode.getId()), e);
            }
        }
    }

    /**
     * Unlike upgrade, this reads the published version from the file path built by FilePathAdaptor
     * rather than from the DAO.
     */
    public List<WorkNodeGroup> getEntities(DPVersion dpVersion) {
        return catalogNodeService.getFlatEntityNodes().stream().map(e -> {
            // 如果没有发布过, 就忽略
            PublishInfo lastPublishInfo = e.getLastPublishInfo();
            if (lastPublishInfo == null) {
                return null;
            }
            try {
                Map<String, Object> dpFileMap = FilePersistUtil.load(FilePathAdaptor.getAbsolutePath(e.getId(),
                        String.valueOf(lastPublishInfo.getVersion())));
                // The "objectMap" entry is cast without a check; if the key is absent, a null map
                // is passed to WorkNodeGroup.
                Map<String, Object> objectMap = (Map<String, Object>) dpFileMap.get("objectMap");
                return new WorkNodeGroup(objectMap, String.valueOf(lastPublishInfo.getVersion()));
            } catch (Exception ex) {
                DPLogger.getLogger().error(String.format("Read work file failed by id: %s", e.getId()), ex);
            }
            // Unpublished entities and load failures both yield null here, and the filter below
            // removes them.
            return null;
        }).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * Identifies this service to the upgrade adaptor as the DATA_DEV module.
     */
    public AdaptorModule module() {
        return AdaptorModule.DATA_DEV;
    }
}
