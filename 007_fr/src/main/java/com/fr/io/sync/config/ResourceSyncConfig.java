/*
 * Declares the resource-sync settings. Each setting lives in a Conf holder keyed by its
 * @Identifier name and seeded with a default, and the paired getters and setters read or replace
 * the holder's value. Callers reach the shared object through getInstance(), which fetches it once
 * from ConfigContext and caches it in a static field.
 */
package com.fr.io.sync.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Setters change only the holder's value, so any later getter call on the shared instance returns
 * the new value.
 */
public class ResourceSyncConfig extends DefaultConfiguration {


    /**
     * Volatile, so a reference assigned by one thread in getInstance() is seen by other threads
     * that read the field afterwards.
     */
    private static volatile ResourceSyncConfig instance;
    // 当前运行环境节点
    @Identifier("calibrationNode")
    private Conf<String> calibrationNode = Holders.simple("");
    /**
     * The default is a relative path one level above the working directory. Nothing here resolves
     * it to an absolute location.
     */
    @Identifier("syncBackupPath")
    private Conf<String> syncBackupPath = Holders.simple("../sync_backup");
    // 整体的资源的同步备份文件大小单位：byte， 默认大小为2G
    @Identifier("syncBackupMaxSize")
    private Conf<Long> syncBackupMaxSize = Holders.simple(2 * 1024 * 1024 * 1024L);
    // 节点的最大个数
    @Identifier("nodesLimit")
    private Conf<Integer> nodesLimit = Holders.simple(2);
    // 发送超时时间
    @Identifier("sendTimeout")
    private Conf<Long> sendTimeout = Holders.simple(10000L);
    // 重试次数
    @Identifier("retryCount")
    private Conf<Integer> retryCount = Holders.simple(3);
    // 重试间隔
    @Identifier("retryInterval")
    private Conf<Long> retryInterval = Holders.simple(10 * 1000L);

    /**
     * Holds 20 until a setter or stored configuration changes it. The receive pool below has the
     * same default.
     */
    @Identifier("sendPoolSize")
    private Conf<Integer> sendPoolSize = Holders.simple(20);

    @Identifier("receivePoolSize")
    private Conf<Integer> receivePoolSize = Holders.simple(20);

    /**
     * Its default of 3 matches the default retry count, though the two settings are stored
     * independently.
     */
    @Identifier("retryPoolSize")
    private Conf<Integer> retryPoolSize = Holders.simple(3);

    /**
     * The default 3 * 1000L is 3000. The long literal keeps the product typed as long, to match
     * Conf<Long>.
     */
    @Identifier("sendingCheckInterval")
    private Conf<Long> sendingCheckInterval = Holders.simple(3  * 1000L);

    /**
     * Returns the cached instance when present, otherwise asks ConfigContext for it and caches the
     * result.
     */
    public static ResourceSyncConfig getInstance() {

        // The check and the assignment are not synchronized, so concurrent first calls may each
        // call ConfigContext before one of their results stays in the field.
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(ResourceSyncConfig.class);
        }
        return instance;
    }

    public String getCalibrationNode() {
        return calibrationNode.get();
    }

    public void setCalibrationNode(String calibrationNode) {
        this.calibrationNode.set(calibrationNode);
    }

    public long getSyncBackupMaxSize() {
        return syncBackupMaxSize.get();
    }

    public void setSyncBackupMaxSize(long syncBackupMaxSize) {
        this.syncBackupMaxSize.set(syncBackupMaxSize);
    }

    public int getNodesLimit() {
        return nodesLimit.get();
    }

    public void setNodesLimit(int nodesLimit) {
        this.nodesLimit.set(nodesLimit);
    }

    public String getSyncBackupPath() {
        return syncBackupPath.get();
    }

    public void setSyncBackupPath(String syncBackupPath) {
        this.syncBackupPath.set(syncBackupPath);
    }

    public long getSendTimeout() {
        return sendTimeout.get();
    }

    public void setSendTimeout(long sendTimeout) {
        this.sendTimeout.set(sendTimeout);
    }

    public int getRetryCount() {
        return retryCount.get();
    }

    public void setRetryCount(int retryCount) {
        this.retryCount.set(retryCount);
    }

    public long getRetryInterval() {
        return retryInterval.get();
    }

    public void setRetryInterval(long retryInterval) {
        this.retryInterval.set(retryInterval);
    }

    public int getSendPoolSize() {
        return sendPoolSize.get();
    }

    public void setSendPoolSize(int sendPoolSize) {
        this.sendPoolSize.set(sendPoolSize);
    }

    public int getReceivePoolSize() {
        return receivePoolSize.get();
    }

    public void setReceivePoolSize(int receivePoolSize) {
        this.receivePoolSize.set(receivePoolSize);
    }

    public int getRetryPoolSize() {
        return retryPoolSize.get();
    }

    public void setRetryPoolSize(int retryPoolSize) {
        this.retryPoolSize.set(retryPoolSize);
    }

    public long getSendingCheckInterval() {
        return sendingCheckInterval.get();
    }

    public void setSendingCheckInterval(long sendingCheckInterval) {
        this.sendingCheckInterval.set(sendingCheckInterval);
    }
}
