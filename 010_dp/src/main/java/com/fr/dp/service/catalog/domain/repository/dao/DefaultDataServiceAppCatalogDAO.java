/*
 * Copies every app catalog record from one version to another within the app catalog namespace.
 * First it deletes all records under the target version, then reads all source-version rows, then
 * writes each under a target-version key. Clearing the target first means no record that was only
 * in the target version is left after the copy.
 */
package com.fr.dp.service.catalog.domain.repository.dao;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.service.catalog.domain.dataobject.DataServiceAppCatalogDO;
import com.fr.dp.service.catalog.domain.entity.DataServiceCatalogPersistEntity;
import com.fr.dp.util.JsonUtil;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;

@Repository
public class DefaultDataServiceAppCatalogDAO extends AbstractDataServiceAppCatalogDAO implements DataServiceAppUpdateDAO {
    @Override
    public void copyToVersion(String sourceVersion, String targetVersion) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            DataServicePersistDAO catalogPersistDAO = daoContext.getDAO(DataServicePersistDAO.class);
            // Runs as its own DML action before the source is read.
            catalogPersistDAO.removeByVersion(targetVersion, getNameSpace());
            return null;
        });

        List<DataServiceCatalogPersistEntity> persistEntities = DPConfigAccessAdaptor
                .runQueryAction(daoContext -> {

                    DataServicePersistDAO catalogPersistDAO = daoContext.getDAO(DataServicePersistDAO.class);
                    return catalogPersistDAO.getAllWithVersion(getNameSpace(), sourceVersion);
                });

        for (DataServiceCatalogPersistEntity persistEntity : persistEntities) {
            // Takes the id from the key: "#S_abc" splits on "_" into "#S" and "abc", and element 1
            // is "abc".
            String id = persistEntity.getKey().split("_")[1];
            DPConfigAccessAdaptor.runDMLAction(daoContext -> {

                DataServicePersistDAO catalogPersistDAO = daoContext.getDAO(DataServicePersistDAO.class);
                // The value passes through JsonUtil.toMap, so a map is serialised again under
                // "#target_id". valueClass stays DataServiceAppCatalogDO, and each record is
                // written in its own DML action.
                catalogPersistDAO.saveOrUpdate(
                        JsonUtil.toMap(persistEntity.getValue()),
                        "#" + targetVersion + "_" + id,
                        getNameSpace(),
                        DataServiceAppCatalogDO.class
                );

                return null;
            });
        }
    }
}
