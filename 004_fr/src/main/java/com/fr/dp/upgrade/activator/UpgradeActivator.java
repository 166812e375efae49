/*
 * Runs the data upgrade once the Spring context is up, using a shared lock named FDL_UPGRADE to
 * coordinate nodes. With no stored version it only records the current one. Otherwise the node
 * that wins the lock re-reads the stored version, runs a flagged restore, then copies, backs up
 * and upgrades data through Spring handler beans, saves the current version and runs post-upgrade
 * hooks. Nodes that lose the lock wait for its release and then run only the afterUpgrade hooks.
 */
package com.fr.dp.upgrade.activator;

import com.fr.collections.api.FineLock;
import com.fr.dp.activator.AbstractModuleActivator;
import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.config.domain.entities.VersionEntity;
import com.fr.dp.config.domain.repositories.dao.BackupDAO;
import com.fr.dp.config.domain.repositories.dao.DPUpgradeConfig;
import com.fr.dp.config.domain.repositories.dao.VersionDAO;
import com.fr.dp.context.DAOFactoryManager;
import com.fr.dp.context.SpringContext;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.handler.BackupHandler;
import com.fr.dp.upgrade.handler.FallbackHandler;
import com.fr.dp.upgrade.handler.UpgradeHandler;
import com.fr.dp.upgrade.pool.resource.MigrationWorkExecRecordToLogDbPool;
import com.fr.dp.version.DPVersion;
import com.fr.dp.version.VersionManager;
import com.fr.io.context.RepositoryContextProvider;
import com.fr.io.context.manager.ResourceModuleManager;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class UpgradeActivator extends AbstractModuleActivator {
    @Override
    public void preAction() {

    }

    @Override
    public void registerLocaleResource() {

    }

    @Override
    public void registerStaticResource() {

    }

    @Override
    public void registerDBResource() {

    }

    @Override
    public void beforeStart(Map<String, Object> map) {
        // Starts the migration pool before the rest of startup; stop() later shuts it down with
        // shutdownNow.
        MigrationWorkExecRecordToLogDbPool.get().init().start();
    }

    @Override
    public void start(Map<String, Object> map) throws Exception {

    }

    @Override
    public void startAfterSpring() {
        RepositoryContextProvider provider = ResourceModuleManager.getInstance().getProvider();
        // Without a resource provider the whole upgrade is skipped, including recording the
        // version.
        if (provider == null) {
            DPLogger.getLogger().warn("RepositoryContextProvider should not be null!");

            return;
        }
        VersionDAO versionDAO = DAOFactoryManager.getDAO(VersionDAO.class);
        VersionEntity entity = versionDAO.get("");
        // No stored version means there is nothing to migrate from, so the current version is
        // recorded, no handler runs and the lock is never taken.
        if (entity == null) {
            persistVersion();
            return;
        }

        DPVersion configVersion = DPVersion.fromVersion(entity.getVersion());

        FineLock fineLock = DPLockService.SERVICE.getLock("FDL_UPGRADE");
        // tryLock does not wait, so a node that cannot get the lock at once leaves the upgrade to
        // the holder and takes the waiting branch.
        boolean hasLock = fineLock.tryLock();

        if (!hasLock) {
            DPLogger.getLogger().warn("Other nodes will perform the upgrade logic.");
            awaitOtherNodeUpgradeComplete(fineLock);
            DPLogger.getLogger().info("The upgrade has already been done by other nodes.");
            // Passing true skips upgrade() and calls only afterUpgrade on each handler;
            // configVersion is the value read before waiting, not re-read after the other node
            // finished.
            runUpgradeHandlers(configVersion, true);
            return;
        }

        try {
            // Read again under the lock, since another node may have upgraded meanwhile.
            configVersion = DPVersion.fromVersion(versionDAO.get("").getVersion());
            // A missing stored version, or one later than the running version, is replaced by the
            // running version and saved, so runUpgrade then finds nothing to do.
            if (configVersion == null || VersionManager.CURRENT_VERSION.isEarlier(configVersion)) {
                configVersion = VersionManager.CURRENT_VERSION;
                // 更新配置版本
                persistVersion();
            }

            // A pending restore runs first, then the upgrade, then the post-upgrade hooks. An
            // exception from the fallback handlers or the copy step ends the sequence early, and
            // finally still releases the lock so waiting nodes can continue.
            runFallback(configVersion);
            runUpgrade(configVersion);
            runPostUpgrade(configVersion);
        } finally {
            fineLock.unlock();
        }
    }

    /**
     * 使用扩展点进行备份处理
     *
     * @param configVersion
     */
    private void runFallback(DPVersion configVersion) {
        // Restores apply only from V35 onward; an earlier stored version returns here without
        // touching the backup flag.
        if (configVersion.isEarlier(DPVersion.V35)) {
            return;
        }

        BackupDAO backupDAO = DAOFactoryManager.getDAO(BackupDAO.class);
        PersistEntity persistEntity = backupDAO.get();
        // The stored flag must equal the string "true"; any other value, including null, means no
        // restore is pending.
        if (!"true".equals(persistEntity.getValue())) {
            return;
        }

        DPLogger.getLogger().info("do backup, version {}", configVersion.getVersion());
        try {
            runFallbackHandlers(configVersion);
        } finally {
            // The flag is cleared in finally, so a failed restore is not attempted again on the
            // next start.
            persistEntity.setValue("false");
            backupDAO.put(persistEntity);
        }
    }

    /**
     * Calls fallback and then afterFallback on each FallbackHandler bean in map order; the first
     * failure is logged and rethrown, so the remaining handlers do not run.
     */
    private void runFallbackHandlers(DPVersion configVersion) {
        Map<String, FallbackHandler> fallbackHandlerMap = SpringContext.getBeansOfType(FallbackHandler.class);
        for (FallbackHandler fallbackHandler : fallbackHandlerMap.values()) {
            DPLogger.getLogger().info(String.format("[FallbackHandler-%s] start backup...",
                    fallbackHandler.getClass().getSimpleName()));
            try {
                fallbackHandler.fallback(configVersion);
                fallbackHandler.afterFallback(configVersion);
                DPLogger.getLogger().info(String.format("[FallbackHandler-%s] backup success.",
                        fallbackHandler.getClass().getSimpleName()));
            } catch (Exception e) {
                DPLogger.getLogger().error(String.format("[FallbackHandler-%s] backup failed.",
                        fallbackHandler.getClass().getSimpleName()), e);
                throw e;
            }
        }
    }

    private void runUpgrade(DPVersion configVersion) {
        // When the stored version is already the latest, nothing is copied, backed up or upgraded,
        // and the version is not rewritten.
        if (VersionManager.INSTANCE.isLatestVersion(configVersion)) {
            return;
        }
        DPLogger.getLogger().info("do upgrade, originalVersion:[{}], targetVersion:[{}]",
                configVersion.getVersion(), VersionManager.CURRENT_VERSION.getVersion());
        // 拷贝数据
        copyResource(configVersion);

        // 备份
        backupResource(configVersion);
        // 更新数据
        runUpgradeHandlers(configVersion, false);

        // Runs only after all three steps. Handler failures are only logged, so the version still
        // advances, while a copy failure propagates and leaves it unchanged.
        persistVersion();
    }

    /**
     * Handlers run in ascending order() value. With upgraded false, each handler's upgrade is
     * attempted, and a failure is logged without stopping the loop. afterUpgrade is called for
     * every handler in both modes, even one whose upgrade just failed.
     */
    private void runUpgradeHandlers(DPVersion configVersion, boolean upgraded) {
        DPVersion targetVersion = VersionManager.CURRENT_VERSION;
        Map<String, UpgradeHandler> upgradeHandlerMap = SpringContext.getBeansOfType(UpgradeHandler.class);
        List<UpgradeHandler> upgradeHandlers = upgradeHandlerMap.values().stream()
                .sorted(Comparator.comparing(UpgradeHandler::order)).collect(Collectors.toList());
        for (UpgradeHandler upgradeHandler : upgradeHandlers) {
            String handlerName = upgradeHandler.module().name();
            if (!upgraded) {
                DPLogger.getLogger().info(String.format("[UpgradeHandler-%s] start upgrade...", handlerName));
                try {
                    upgradeHandler.upgrade(configVersion, targetVersion);
                    DPLogger.getLogger().info(String.format("[UpgradeHandler-%s] upgrade success.", handlerName));
                } catch (Exception e) {
                    DPLogger.getLogger().error(String.format("[UpgradeHandler-%s] upgrade failed.", handlerName), e);
                }
            }
            upgradeHandler.afterUpgrade(configVersion, targetVersion);
        }

    }

    /**
     * Runs on every start of the lock holder that has a stored version, even when runUpgrade found
     * nothing to do. It uses the same handler order, and exceptions are not caught.
     */
    private void runPostUpgrade(DPVersion configVersion) {
        DPVersion targetVersion = VersionManager.CURRENT_VERSION;
        Map<String, UpgradeHandler> upgradeHandlerMap = SpringContext.getBeansOfType(UpgradeHandler.class);
        List<UpgradeHandler> upgradeHandlers = upgradeHandlerMap.values().stream()
                .sorted(Comparator.comparing(UpgradeHandler::order)).collect(Collectors.toList());
        for (UpgradeHandler upgradeHandler : upgradeHandlers) {
            upgradeHandler.postUpgrade(configVersion, targetVersion);
        }
    }

    private void copyResource(DPVersion configVersion) {
        DPVersion targetVersion = VersionManager.CURRENT_VERSION;
        DPLogger.getLogger().info("Start copying resource data when upgrading fdl,originalVersion:[{}], targetVersion:[{}]",
                configVersion, targetVersion);

        // Each DPUpgradeConfig DAO copies and updates its own data. Nothing is caught here, so one
        // failure aborts the copy and the rest of runUpgrade.
        Map<String, DPUpgradeConfig> configWithVersionDAOMap = DAOFactoryManager.getDAOOfType(DPUpgradeConfig.class);
        configWithVersionDAOMap.values().forEach(upgradeConfig -> {
            DPLogger.getLogger().info("Start copying resource, upgradeConfig:{}", upgradeConfig.getClass());
            upgradeConfig.copyAndUpdate(configVersion, targetVersion);
            DPLogger.getLogger().info("Ending copying resource, upgradeConfig:{}", upgradeConfig.getClass());
        });

        DPLogger.getLogger().info("Ending copying resource data during fdl upgrade,originalVersion:[{}], targetVersion:[{}]",
                configVersion, targetVersion);
    }

    private void backupResource(DPVersion configVersion) {
        // As in runFallback, backups are taken only when the stored version is V35 or later; a
        // failing handler is logged and the next one still runs.
        if (configVersion.isEarlier(DPVersion.V35)) {
            return;
        }
        Map<String, BackupHandler> backupHandlerMap = SpringContext.getBeansOfType(BackupHandler.class);
        for (BackupHandler backupHandler : backupHandlerMap.values()) {
            DPLogger.getLogger().info(String.format("[BackupHandler-%s] start backup...",
                    backupHandler.getClass().getSimpleName()));
            try {
                backupHandler.backup(configVersion);
                DPLogger.getLogger().info(String.format("[BackupHandler-%s] backup success.",
                        backupHandler.getClass().getSimpleName()));
            } catch (Exception e) {
                DPLogger.getLogger().error(String.format("[BackupHandler-%s] backup failed.",
                        backupHandler.getClass().getSimpleName()), e);
            }
        }
    }

    private void persistVersion() {
        VersionDAO versionDAO = DAOFactoryManager.getDAO(VersionDAO.class);
        versionDAO.update(new VersionEntity(VersionManager.CURRENT_VERSION.getVersion()));
    }

    @Override
    public void stop() {
        MigrationWorkExecRecordToLogDbPool.get().shutdownNow();
    }

    private void awaitOtherNodeUpgradeComplete(FineLock fineLock) {
        // Polls once a second until no node holds the lock; an interrupt ends the wait early, and
        // the caller carries on as if the upgrade had finished.
        while (fineLock.isLocked()) {
            try {
                TimeUnit.MILLISECONDS.sleep(1000L);
            } catch (InterruptedException e) {
                DPLogger.getLogger().error(e.getMessage(), e);
                break;
            }
        }
    }
}
