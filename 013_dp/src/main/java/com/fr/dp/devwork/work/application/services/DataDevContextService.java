/*
 * Seeds operation history for the entries of the demo folder. start() calls initEditHistory, which
 * finds the top-level package whose name equals the demo folder name, lists its children, and, for
 * each child that has no history record yet, logs a task edit by "system" under the data-develop
 * task type. Each record is built from a minimal INode carrying just the child's id, its name and
 * an env path made of the folder name plus the child name. Any failure is logged and swallowed, so
 * start() returns normally.
 */
package com.fr.dp.devwork.work.application.services;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodeRelation;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;
import com.fr.dp.catalog.domain.valueobject.PublishState;
import com.fr.dp.catalog.interfaces.dto.NodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.catalog.interfaces.dto.ParentPackageDTO;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.DPContextService;
import com.fr.dp.statistic.application.services.DPOperateHistoryService;
import com.fr.dp.statistic.domain.entities.DPOperateHistoryEntity;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Component;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Component
public class DataDevContextService implements DPContextService {

    /**
     * This is the exact name matched against top-level package names. It is also the first segment
     * of every env path generated below.
     */
    private static final String DEMO_FOLDER_NAME = "DEMO示例";

    @Autowired
    private DPOperateHistoryService operateHistoryService;
    /**
     * Chosen by qualifier; supplies both the namespace and the package and child lookups.
     */
    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    /**
     * A failure during seeding is logged and swallowed so it cannot propagate out of start().
     */
    public void start() {
        try {
            initEditHistory();
        } catch (Exception e) {
            DPLogger.getLogger().error("Init edit history error", e);
        }
    }

    /**
     * Nothing is logged when no top-level package carries the demo name.
     */
    private void initEditHistory() throws Exception {
        List<NodeDTO> nodeDTOS = catalogNodeService.getPackageList(new ParentPackageDTO(catalogNodeService.getNamespace(), new ArrayList<>()));
        // Takes the first package whose name equals the demo name exactly; later packages with the
        // same name are ignored.
        NodeDTO demoNode = nodeDTOS.stream().filter(e -> StringUtils.equals(e.getName(), DEMO_FOLDER_NAME)).findFirst().orElse(null);
        if (demoNode != null) {
            // Children are fetched by the demo package's id in the same namespace used for the
            // package list.
            List<INode> children = catalogNodeService.getNodeChildren(new NodeFindDTO(demoNode.getId(), catalogNodeService.getNamespace(), new ArrayList<>()));
            for (INode child : children) {

                // Skips children that already have a history record, so calling start() again does
                // not log a second edit for the same id.
                if(!operateHistoryService.exist(child.getId())) {
                    // A minimal INode that is enough for the logging call. Only the id, the name
                    // and the env path carry data; every other getter returns null, and
                    // isPublished returns false.
                    INode node = new INode() {
                        @Override
                        public String getId() {
                            return child.getId();
                        }
                        @Override
                        public String getPid() {
                            return null;
                        }
                        public String getPreNodeId() {
                            return null;
                        }
                        @Override
                        public String getNextNodeId() {
                            return null;
                        }
                        public NodeRelation getNodeRelation() {
                            return null;
                        }
                        @Override
                        public String getName() {
                            return child.getName();
                        }
                        @Override
                        public CheckState getCheckState() {
                            return null;
                        }
                        @Override
                        public PublishState getPublishState() {
                            return null;
                        }
                        @Override
                        public NodeType getNodeType() {
                            return null;
                        }
                        @Override
                        public String getDescribe() {
                            return null;
                        }
                        @Override
                        public DPTime getCreateTime() {
                            return null;
                        }
                        @Override
                        public DPUser getUser() {
                            return null;
                        }
                        @Override
                        public List<String> getCatalogPath() {
                            return null;
                        }
                        public List<String> getParentPath() {
                            return null;
                        }
                        public INode copyNode() {
                            return null;
                        }
                        public INode copyNode(boolean force) {
                            return null;
                        }
                        @Override
                        public String getEnvPathWithRoot() {
                            return null;
                        }
                        @Override
                        public String getEnvPath() {
                            // Joins the folder name and the child name with the platform
                            // separator. For example, a child named sales gives DEMO示例/sales on
                            // Linux and DEMO示例\sales on Windows.
                            return DEMO_FOLDER_NAME + File.separator + child.getName();
                        }
                        @Override
                        public boolean isPublished() {
                            return false;
                        }
                        @Override
                        public List<PublishInfo> getVersions() {
                            return null;
                        }
                        @Override
                        public Integer getNextPublishVersion() {
                            return null;
                        }
                        @Override
                        public Integer getLastPublishVersion() {
                            return null;
                        }
                        @Override
                        public PublishInfo getLastPublishInfo() {
                            return null;
                        }
                        @Override
                        public List<PublishInfo> getExportVersions() {
                            return null;
                        }
                    };
                    // Records the edit as made by "system" under the data-develop task type, so
                    // the demo entry gets a history record without a real user.
                    operateHistoryService.logTaskEdit(node, "system", DPOperateHistoryEntity.TaskType.DATA_DEVELOP);
                }

            }
        }
    }

}
