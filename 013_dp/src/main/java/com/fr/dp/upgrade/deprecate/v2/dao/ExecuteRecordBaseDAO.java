/*
 * Binds the generic BaseDAO to ExecuteRecordEntity. ExecuteRecordDAO fetches it from a DAO context
 * to find, add and update execution records.
 */
package com.fr.dp.upgrade.deprecate.v2.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.upgrade.deprecate.v2.ExecuteRecordEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

@DPBean
@DPScope("prototype")
@DPBaseDAO
@Deprecated
public class ExecuteRecordBaseDAO extends BaseDAO<ExecuteRecordEntity> {

    public ExecuteRecordBaseDAO(DAOSession daoSession) {
        super(daoSession);
    }

    @Override
    protected Class<ExecuteRecordEntity> getEntityClass() {
        // Supplies the entity type that BaseDAO reads and writes.
        return ExecuteRecordEntity.class;
    }
}
