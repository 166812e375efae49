/*
 * Tells the persistence layer that GeneralConfigEntity records are handled by
 * GeneralConfigBaseDAO, pairing the entity class with the DAO class that serves it.
 */
package com.fr.dp.general.domain.repositories;

import com.fr.dp.general.domain.repositories.dao.GeneralConfigBaseDAO;
import com.fr.dp.general.domain.valueobject.GeneralConfigEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class GeneralConfigDAOProvider implements DAOProvider<GeneralConfigEntity> {

    @Override
    public Class<GeneralConfigEntity> getEntityClass() {
        return GeneralConfigEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<GeneralConfigEntity>> getDAOClass() {
        // The DAO class is handed over as a type, not an instance.
        return GeneralConfigBaseDAO.class;
    }
}
