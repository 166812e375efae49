/*
 * Binds the generic BaseDAO to PostEntity, so its inherited operations act on fine_post rows
 * through the session.
 */
package com.fr.decision.authority.session.dao;

import com.fr.decision.authority.entity.PostEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * 职位表的访问
 */
public class PostDAO extends BaseDAO<PostEntity> {

    public PostDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<PostEntity> getEntityClass() {
        return PostEntity.class;
    }
}
