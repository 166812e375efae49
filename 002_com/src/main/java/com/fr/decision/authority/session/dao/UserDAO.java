/*
 * Binds the generic BaseDAO to UserEntity, so its inherited operations act on fine_user rows
 * through the session.
 */
package com.fr.decision.authority.session.dao;

import com.fr.decision.authority.entity.UserEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * 用户表的访问
 */
public class UserDAO extends BaseDAO<UserEntity> {

    public UserDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<UserEntity> getEntityClass() {
        return UserEntity.class;
    }
}
