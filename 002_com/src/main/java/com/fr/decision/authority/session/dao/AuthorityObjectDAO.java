/*
 * Binds the generic BaseDAO to AuthorityObjectEntity; every query and update comes from BaseDAO
 * and runs on the DAOSession passed to the constructor.
 */
package com.fr.decision.authority.session.dao;

import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * 平台内置权限实体表的访问
 */
public class AuthorityObjectDAO extends BaseDAO<AuthorityObjectEntity> {

    public AuthorityObjectDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<AuthorityObjectEntity> getEntityClass() {
        return AuthorityObjectEntity.class;
    }
}
