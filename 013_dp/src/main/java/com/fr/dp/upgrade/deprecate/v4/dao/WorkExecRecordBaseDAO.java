/*
 * Binds the framework BaseDAO to the deprecated execution-record entity. A new instance is built
 * for each lookup (prototype scope) from a DAOSession, and WorkExecRecordDAO fetches it by class
 * from a DAO context.
 */
package com.fr.dp.upgrade.deprecate.v4.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.upgrade.deprecate.v4.dao.entity.WorkExecRecordEntityDeprecated;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

@Deprecated
@DPBean
@DPScope("prototype")
@DPBaseDAO
public class WorkExecRecordBaseDAO extends BaseDAO<WorkExecRecordEntityDeprecated> {

    public WorkExecRecordBaseDAO(DAOSession daoSession) {
        super(daoSession);
    }

    @Override
    protected Class<WorkExecRecordEntityDeprecated> getEntityClass() {
        return WorkExecRecordEntityDeprecated.class;
    }
}
