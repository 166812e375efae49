/*
 * Bridges the domain repository contract to DataServiceAppDAO, converting between
 * DataServiceAppEntity and DataServiceAppDO on each call. Locking, version filtering and error
 * wrapping all happen in the DAO.
 */
package com.fr.dp.service.app.domain.repository;

import com.fr.dp.service.app.domain.dataobject.DataServiceAppDO;
import com.fr.dp.service.app.domain.entity.DataServiceAppEntity;
import com.fr.dp.service.app.domain.repository.dao.DataServiceAppDAO;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Repository;

@Repository
public class DataServiceAppRepositoryImpl implements DataServiceAppRepository {

    @Autowired
    private DataServiceAppDAO appDAO;


    @Override
    public DataServiceAppEntity get(String appId) {
        DataServiceAppDO appDO = appDAO.get(appId);
        // Failures in the DAO lookup arrive here already wrapped as a FineDPException with
        // CONF_GET_ERROR.
        return DataServiceAppEntity.of(appDO);
    }

    @Override
    public void save(DataServiceAppEntity appEntity) {
        DataServiceAppDO appDO = DataServiceAppDO.of(appEntity);
        // Inserts the row for this appId, or overwrites it if one exists.
        appDAO.addOrUpdate(appDO);
    }

    @Override
    public void delete(String appId) {
        appDAO.delete(appId);
    }
}
