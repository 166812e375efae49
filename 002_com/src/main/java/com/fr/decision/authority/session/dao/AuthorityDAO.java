/*
 * Binds the generic BaseDAO to AuthorityEntity, so its inherited finds and updates run on the
 * given session against AuthorityEntity rows.
 */
package com.fr.decision.authority.session.dao;

import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * 授权记录表的访问
 */
public class AuthorityDAO extends BaseDAO<AuthorityEntity> {

    public AuthorityDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<AuthorityEntity> getEntityClass() {
        return AuthorityEntity.class;
    }
}
