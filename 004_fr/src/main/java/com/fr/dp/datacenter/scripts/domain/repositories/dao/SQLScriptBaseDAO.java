/*
 * Gives the generic BaseDAO machinery a concrete subclass for SQL script entities; SQLScriptDAO
 * fetches instances of it from a DAO context and runs its reads and writes through it.
 */
package com.fr.dp.datacenter.scripts.domain.repositories.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datacenter.scripts.domain.entities.SQLScriptPersistEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

@DPBean
@DPScope("prototype")
@DPBaseDAO
public class SQLScriptBaseDAO extends BaseDAO<SQLScriptPersistEntity> {

    /**
     * The session is handed straight to BaseDAO; this class keeps no state of its own.
     */
    public SQLScriptBaseDAO(DAOSession session) {
        super(session);
    }

    /**
     * BaseDAO uses this class to know which entity its find, update and remove calls target.
     */
    @Override
    protected Class<SQLScriptPersistEntity> getEntityClass() {
        return SQLScriptPersistEntity.class;
    }
}
