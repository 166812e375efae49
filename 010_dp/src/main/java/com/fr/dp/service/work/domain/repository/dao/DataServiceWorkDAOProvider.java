/*
 * Pairs DataServiceTaskPersistEntity with DataServiceWorkBaseDAO through the platform's
 * DAOProvider interface. This ties the DAO class that DataServiceWorkDAO requests to this entity.
 */
package com.fr.dp.service.work.domain.repository.dao;

import com.fr.dp.service.work.domain.repository.entity.DataServiceTaskPersistEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class DataServiceWorkDAOProvider implements DAOProvider<DataServiceTaskPersistEntity> {

    @Override
    public Class<DataServiceTaskPersistEntity> getEntityClass() {
        return DataServiceTaskPersistEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<DataServiceTaskPersistEntity>> getDAOClass() {
        return DataServiceWorkBaseDAO.class;
    }
}
