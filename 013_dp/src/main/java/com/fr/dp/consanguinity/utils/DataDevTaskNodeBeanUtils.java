/*
 * Builds DataDevTaskNodeBean values for lineage views. The result is either a placeholder for a
 * task id that has no entity, or a node filled from a catalog EntityNode plus the last-modified
 * time of its development-version file.
 */
package com.fr.dp.consanguinity.utils;

import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.consanguinity.domain.entities.DataDevTaskNodeBean;
import com.fr.dp.devwork.work.infrastructure.utils.FilePathAdaptor;
import com.fr.dp.devwork.work.infrastructure.utils.FilePersistUtil;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.util.TimeUtil;

public class DataDevTaskNodeBeanUtils {

    /**
     * With no entity to read from, the id doubles as the display name, and the node is flagged as
     * deleted and without permission.
     */
    public static DataDevTaskNodeBean getDeletedTaskNode(String taskId) {
        DataDevTaskNodeBean dataDevTaskNodeBean = new DataDevTaskNodeBean();
        dataDevTaskNodeBean.setTaskId(taskId);
        dataDevTaskNodeBean.setTaskName(taskId);
        dataDevTaskNodeBean.setDeleted(true);
        dataDevTaskNodeBean.setHasPermission(false);
        return dataDevTaskNodeBean;
    }


    public static DataDevTaskNodeBean getTaskNode(EntityNode entityNode, boolean hasPermission) {
        // A node with no user yields a null creator name instead of failing on the missing user.
        String userName = (entityNode.getUser() == null) ? null : entityNode.getUser().getUserName();
        String createTime = TimeUtil.format(entityNode.getCreateTime().getTimestamp());
        // The modify time comes from the persisted development-version file found for the node id,
        // not from the entity record.
        String modifyTime = TimeUtil.format(FilePersistUtil.lastModified(FilePathAdaptor.getAbsolutePath(entityNode.getId(), WorkVersion.DEVELOPMENT.getName())));
        return new DataDevTaskNodeBean(
                entityNode.getId(),
                entityNode.getName(),
                userName,
                entityNode.getEnvPath(),
                createTime,
                modifyTime,
                false,
                hasPermission);
    }

}
