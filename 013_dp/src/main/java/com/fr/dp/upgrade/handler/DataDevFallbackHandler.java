/*
 * Restores the live data development persist rows from the backup rows tagged with a config
 * version, replacing the whole live table inside one DML action. afterFallback then refreshes the
 * catalog's root package node.
 */
package com.fr.dp.upgrade.handler;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.devwork.entities.DataDevBackupPersistEntity;
import com.fr.dp.devwork.entities.DataDevPersistEntity;
import com.fr.dp.devwork.repositories.dao.DataDevBackupPersistDAO;
import com.fr.dp.devwork.repositories.dao.DataDevPersistDAO;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;

@Component
public class DataDevFallbackHandler implements FallbackHandler {

    @Override
    public void fallback(DPVersion configVersion) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            DataDevBackupPersistDAO backupPersistDAO = daoContext.getDAO(DataDevBackupPersistDAO.class);
            DataDevPersistDAO persistDAO = daoContext.getDAO(DataDevPersistDAO.class);
            List<DataDevBackupPersistEntity> backupPersistEntities = backupPersistDAO.getByBackupVersion(configVersion.getVersion());
            // With no backup for this version, returns before removeAll, so the live rows stay as
            // they are.
            if (CollectionUtil.isEmpty(backupPersistEntities)) {
                return null;
            }
            // Every live row is deleted, not only those present in the backup, so rows created
            // after the backup are lost.
            persistDAO.removeAll();
            for (DataDevBackupPersistEntity backupPersistEntity : backupPersistEntities) {
                DataDevPersistEntity dataDevPersistEntity = transformBackupPersistEntity(backupPersistEntity);
                persistDAO.add(dataDevPersistEntity);
            }
            return null;
        });
    }

    @Override
    public void afterFallback(DPVersion configVersion) {
        // Refreshes on every call, with no check of whether fallback restored anything.
        CatalogNodeService catalogNodeService = DPServiceFactory.getService("dataDevCatalogNodeService", CatalogNodeService.class);
        catalogNodeService.refreshRootPackageNode();
    }

    /**
     * Copies every field except the backup version. The id becomes the backup row's id, which the
     * backup handler set to a random UUID, so restored rows do not get their pre-backup ids back.
     */
    private DataDevPersistEntity transformBackupPersistEntity(DataDevBackupPersistEntity backupPersistEntity) {
        return new DataDevPersistEntity(
                backupPersistEntity.getId(),
                backupPersistEntity.getWorkId(),
                backupPersistEntity.getVersion(),
                backupPersistEntity.getProjectVersion(),
                backupPersistEntity.getNamespace(),
                backupPersistEntity.getValue(),
                backupPersistEntity.getCreateTime(),
                backupPersistEntity.getUpdateTime()

        );
    }
}
