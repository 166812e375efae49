/*
 * Binds the generic BaseDAO to ExtraPropertyEntity, so inherited queries and updates on the given
 * session read and write fine_extra_property rows.
 */
package com.fr.decision.authority.session.dao;

import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * 扩展属性表的访问
 */
public class ExtraPropertyDAO extends BaseDAO<ExtraPropertyEntity> {

    public ExtraPropertyDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<ExtraPropertyEntity> getEntityClass() {
        return ExtraPropertyEntity.class;
    }
}
