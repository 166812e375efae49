/*
 * Upgrade step for V36 covering stored data-development works and each work's node group. The
 * doAction without a group runs only when the source version is before V36. It first sets every
 * published persist record to version "1" with the current project version, then renames each
 * work's published file to 1.dp. The group overload acts only on development groups, making
 * compareId values unique across components and then nodes through one shared set.
 */
package com.fr.dp.upgrade.adaptor.adaptorV36;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.devwork.entities.DataDevPersistEntity;
import com.fr.dp.devwork.repositories.dao.DataDevPersistDAO;
import com.fr.dp.devwork.work.infrastructure.utils.FilePathAdaptor;
import com.fr.dp.devwork.work.infrastructure.utils.WorkNodeGroup;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.upgrade.adaptor.AbstractDevAdaptorAction;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.dp.version.VersionManager;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.third.springframework.stereotype.Component;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 升级已发布的作品版本
 */
@Component
public class PublishWorkVersionAction extends AbstractDevAdaptorAction {
    @Override
    public DPVersion getVersion() {
        return DPVersion.V36;
    }

    @Override
    public void doAction(DPVersion sourceVersion) {
        if (getVersion().isLater(sourceVersion)) {
            upgradePublishedVersion();
            upgradePublishedWorkFileName();
        }
    }

    @Override
    public void doAction(DPVersion sourceVersion, WorkNodeGroup workNodeGroup) {
        if (StringUtils.equals(WorkVersion.DEVELOPMENT.getName(), workNodeGroup.getWorkVersion())) {
            Set<String> compareIdSet = new HashSet<>();
            // Components are scanned first. A compareId already seen gets a random UUID, so the
            // first holder keeps its id. For example, ids a, a, b become a, <uuid>, b.
            workNodeGroup.updateComponents(component -> {
                if (compareIdSet.contains(component.get("compareId"))) {
                    component.put("compareId", UUID.randomUUID().toString());
                }
                compareIdSet.add((String) component.get("compareId"));
            });

            // Nodes are checked against the same set, so a node that reuses a component's
            // compareId is also given a new one.
            workNodeGroup.updateNodes(node -> {
                if (compareIdSet.contains(node.get("compareId"))) {
                    node.put("compareId", UUID.randomUUID().toString());
                }
                compareIdSet.add((String) node.get("compareId"));
            });
        }
    }

    private void upgradePublishedVersion() {
        // All published records are read in a query action before the write action opens, so the
        // update loop works over a fixed list.
        List<DataDevPersistEntity> persistEntities = DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(DataDevPersistDAO.class).getAllByVersion(WorkVersion.PUBLISHED.getName()));
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            DataDevPersistDAO dataDevPersistDAO = daoContext.getDAO(DataDevPersistDAO.class);
            persistEntities.forEach(e -> {
                try {
                    e.setVersion("1");
                    e.setProjectVersion(VersionManager.CURRENT_VERSION.getVersion());
                    dataDevPersistDAO.update(e);
                } catch (Exception ex) {
                    // A failed update is rethrown as a persist error, which ends the loop for the
                    // remaining records.
                    throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, ex);
                }
            });
            return null;
        });
    }

    private void upgradePublishedWorkFileName() {
        String rootPath = FilePathAdaptor.getEnvRootPathOfCurrentVersion();
        String[] files = ResourceIOUtils.list(rootPath);
        // Each entry listed under the current version's root path is used as a work id to build
        // its folder path.
        for (String file : files) {
            String published = getAbsolutePath(file, WorkVersion.PUBLISHED.getName());
            // Only works that still have a published file are renamed.
            if (ResourceIOUtils.exist(published)) {
                ResourceIOUtils.renameTo(published, getAbsolutePath(file, "1"));
            }
        }
    }

    /**
     * Builds the work folder, a separator, then the version name plus ".dp"; version "1" gives
     * 1.dp inside the work's folder.
     */
    public static String getAbsolutePath(String id, String workVersion) {
        return FilePathAdaptor.getFileFolderPath(id) + File.separator + workVersion + ".dp";
    }
}
