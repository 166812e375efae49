/*
 * Pairs the deprecated execution-record entity with WorkExecRecordBaseDAO, so the database
 * framework knows which DAO class serves that mapped entity.
 */
package com.fr.dp.upgrade.deprecate.v4.dao;

import com.fr.dp.upgrade.deprecate.v4.dao.entity.WorkExecRecordEntityDeprecated;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

@Deprecated
public class WorkExecRecordDAOProvider implements DAOProvider<WorkExecRecordEntityDeprecated> {

    @Override
    public Class<WorkExecRecordEntityDeprecated> getEntityClass() {
        return WorkExecRecordEntityDeprecated.class;
    }

    @Override
    public Class<? extends BaseDAO<WorkExecRecordEntityDeprecated>> getDAOClass() {
        // The DAO class must be built for the same entity type as getEntityClass returns.
        return WorkExecRecordBaseDAO.class;
    }
}
