/*
 * Snapshots every data development persist row into the backup table, tagged with the given config
 * version string, so a fallback to that version can restore it. The read, the delete of older
 * backups for that version and the inserts all run inside one DML action.
 */
package com.fr.dp.upgrade.handler;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.devwork.entities.DataDevBackupPersistEntity;
import com.fr.dp.devwork.entities.DataDevPersistEntity;
import com.fr.dp.devwork.repositories.dao.DataDevBackupPersistDAO;
import com.fr.dp.devwork.repositories.dao.DataDevPersistDAO;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.UUID;

@Component
public class DataDevBackupHandler implements BackupHandler {

    @Override
    public void backup(DPVersion configVersion) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            DataDevBackupPersistDAO backupPersistDAO = daoContext.getDAO(DataDevBackupPersistDAO.class);
            DataDevPersistDAO persistDAO = daoContext.getDAO(DataDevPersistDAO.class);
            List<DataDevPersistEntity> dataDevPersistEntities = persistDAO.getAll();
            // With no live rows, returns before the delete, so an existing backup for this version
            // is kept rather than replaced by an empty one.
            if (CollectionUtil.isEmpty(dataDevPersistEntities)){
                return null;
            }
            // Clearing this version's earlier backup first means a rerun replaces it instead of
            // adding duplicate rows.
            backupPersistDAO.removeByBackupVersion(configVersion.getVersion());
            for (DataDevPersistEntity persistEntities : dataDevPersistEntities) {
                DataDevBackupPersistEntity dataDevPersistEntity = transformPersistEntity(persistEntities, configVersion.getVersion());
                backupPersistDAO.add(dataDevPersistEntity);
            }
            return null;
        });
    }

    /**
     * Copies every field and appends the backup version, but gives the copy a fresh random UUID as
     * its id, so the live row's id is not kept.
     */
    private DataDevBackupPersistEntity transformPersistEntity(DataDevPersistEntity dataDevPersistEntity, String version){
        return new DataDevBackupPersistEntity(
                UUID.randomUUID().toString(),
                dataDevPersistEntity.getWorkId(),
                dataDevPersistEntity.getVersion(),
                dataDevPersistEntity.getProjectVersion(),
                dataDevPersistEntity.getNamespace(),
                dataDevPersistEntity.getValue(),
                dataDevPersistEntity.getCreateTime(),
                dataDevPersistEntity.getUpdateTime(),
                version
        );
    }
}
