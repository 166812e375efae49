/*
 * Registers the operate-history entity with the DAO framework by reporting the entity class and
 * the BaseDAO subclass that handles it. Both must refer to DPOperateHistoryEntity for the generic
 * types to match.
 */
package com.fr.dp.statistic.domain.repositories;

import com.fr.dp.statistic.domain.entities.DPOperateHistoryEntity;
import com.fr.dp.statistic.domain.repositories.dao.DPOperateHistoryBaseDAO;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class DPOperateHistoryDAOProvider implements DAOProvider<DPOperateHistoryEntity> {

    @Override
    public Class<DPOperateHistoryEntity> getEntityClass() {
        return DPOperateHistoryEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<DPOperateHistoryEntity>> getDAOClass() {
        // This is the class that DPOperateHistoryDAO later obtains through daoContext.getDAO.
        return DPOperateHistoryBaseDAO.class;
    }
}
