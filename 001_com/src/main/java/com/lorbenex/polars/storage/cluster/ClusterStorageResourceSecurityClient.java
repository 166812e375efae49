package com.lorbenex.polars.storage.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;

/**
 * Grants and releases write, read and cleaning permissions per role, table and task. Read
 * permission is applied with a SnapTableIdentity but released with a TableIdentity.
 */
public interface ClusterStorageResourceSecurityClient {

    /**
     * 申请写权限
     *
     * @param roleIdentity 角色id
     * @param tableInfo       表id
     * @param columns        被申请的表字段
     * @param taskId         任务id
     * @return 申请结果
     */
    ResourceHandler applyOutputHandler(SnapRoleIdentity roleIdentity, TableIdentity tableInfo, Column[] columns, String taskId);

    /**
     * 申请读权限
     *
     * @param roleIdentity 角色id
     * @param tableInfo       表id
     * @param columns        被申请的表字段
     * @param taskId         任务id
     * @return 申请结果
     */
    ResourceHandler applyInputHandler(SnapRoleIdentity roleIdentity, SnapTableIdentity tableInfo, Column[] columns, String taskId);

    /**
     * 申请清理权限
     * @param roleIdentity 角色id
     * @param tableId 表id
     * @param taskId 任务id
     * @return 申请结果
     */
    ResourceHandler applyCleanerHandler(SnapRoleIdentity roleIdentity,TableIdentity tableId,String taskId);

    /**
     * 任务结束，释放资源。申请和释放的 角色id，表id, 任务id必须相同
     *
     * @param roleIdentity 角色id
     * @param tableInfo       表id
     * @param taskId         任务id
     */
    public void releaseOutputPermission(SnapRoleIdentity roleIdentity, TableIdentity tableInfo, String taskId);

    /**
     * 任务结束，释放资源。申请和释放的 角色id，表id, 任务id必须相同
     *
     * @param roleIdentity 角色id
     * @param tableInfo       表id
     * @param taskId         任务id
     */
    public void releaseInputPermission(SnapRoleIdentity roleIdentity, TableIdentity tableInfo, String taskId);

    /**
     * 任务结束，释放资源。申请和释放的 角色id，表id, 任务id必须相同
     *
     * @param roleIdentity 角色id
     * @param tableInfo       表id
     * @param taskId         任务id
     */
    public void releaseCleanerPermission(SnapRoleIdentity roleIdentity, TableIdentity tableInfo, String taskId);

    /**
     * 权限申请结果
     */
    public static class ResourceHandler {
        /**
         * Both fields are set only in the constructor, so a handler never changes after creation.
         */
        private final boolean success;
        /**
         * Stored exactly as given. The constructor does not check it against success.
         */
        private final String failedInfo;

        public boolean isSuccess() {
            return success;
        }

        public String getFailedInfo() {
            return failedInfo;
        }

        public ResourceHandler(boolean success, String failedInfo) {
            this.success = success;
            this.failedInfo = failedInfo;
        }
    }
}
