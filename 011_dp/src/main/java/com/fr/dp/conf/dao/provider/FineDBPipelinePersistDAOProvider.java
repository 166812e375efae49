/*
 * Registers FineDPPipelinePersistEntity with the stable DB framework by naming
 * FineDPPipelinePersistDAO as its DAO class; both getters return constants, so the pairing is
 * fixed and must change together.
 */
package com.fr.dp.conf.dao.provider;

import com.fr.dp.conf.dao.persist.FineDPPipelinePersistDAO;
import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class FineDBPipelinePersistDAOProvider implements DAOProvider<FineDPPipelinePersistEntity> {
    @Override
    public Class<FineDPPipelinePersistEntity> getEntityClass() {
        return FineDPPipelinePersistEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<FineDPPipelinePersistEntity>> getDAOClass() {
        return FineDPPipelinePersistDAO.class;
    }
}
