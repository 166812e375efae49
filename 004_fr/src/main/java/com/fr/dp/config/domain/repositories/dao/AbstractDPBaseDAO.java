/*
 * Base DAO whose condition-based remove works in two steps. It first selects the id column of
 * every matching row, then deletes those rows with an id IN restriction.
 */
package com.fr.dp.config.domain.repositories.dao;

import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.HashSet;
import java.util.List;

public abstract class AbstractDPBaseDAO<T extends BaseEntity> extends BaseDAO<T> {

    public AbstractDPBaseDAO(DAOSession session) {
        super(session);
    }

    @Override
    public void remove(QueryCondition queryCondition) {
        //先查出匹配的id，再按id删除
        try {
            List<Object> idList = findInProjection(queryCondition, "id");
            // The HashSet drops repeated ids; a failure in either step comes out as a
            // FineDPException with CONF_REMOVE_ERROR.
            super.remove(QueryFactory.create().addRestriction(RestrictionFactory.in("id", new HashSet<>(idList))));
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, e);
        }
    }
}
