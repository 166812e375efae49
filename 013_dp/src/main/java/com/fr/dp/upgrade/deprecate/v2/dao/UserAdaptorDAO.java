/*
 * Reads and writes user adaptor records keyed by rId or by userName. Each method builds a
 * QueryCondition with an equality or IN restriction and runs it against UserAdaptorBaseDAO. Reads
 * use runQueryAction, while adds and removals use runDMLAction. exists is simply get with a null
 * check.
 */
package com.fr.dp.upgrade.deprecate.v2.dao;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DPDAO;
import com.fr.dp.upgrade.deprecate.v2.UserAdaptorEntity;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.third.springframework.stereotype.Repository;

import java.util.HashSet;
import java.util.List;

@Repository
@Deprecated
public class UserAdaptorDAO implements DPDAO {

    /**
     * Property names used in the restrictions below; they must match the fields of
     * UserAdaptorEntity.
     */
    private final String R_ID = "rId";

    private final String USER_NAME = "userName";

    /**
     * synchronized serialises saves on this instance only; the other methods do not take the same
     * lock.
     */
    public synchronized void save(final UserAdaptorEntity userAdaptorEntity) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            // add is called without checking exists first, so saving an rId that is already stored
            // is not rejected here.
            daoContext.getDAO(UserAdaptorBaseDAO.class).add(userAdaptorEntity);
            return null;
        });
    }

    public boolean exists(String rId) {
        return get(rId) != null;
    }

    public UserAdaptorEntity get(String rId) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            QueryCondition queryCondition = new QueryConditionImpl();
            queryCondition.addRestriction(new EqRestriction(R_ID, rId));
            return daoContext.getDAO(UserAdaptorBaseDAO.class).findOne(queryCondition);
        });
    }

    public List<UserAdaptorEntity> get(List<String> executeIds) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            QueryCondition queryCondition = new QueryConditionImpl();
            // Copying the ids into a HashSet drops duplicates before the IN restriction is built,
            // so [a, a, b] becomes {a, b}. A null list throws in the HashSet constructor.
            queryCondition.addRestriction(new InRestriction(R_ID, new HashSet<>(executeIds)));
            return daoContext.getDAO(UserAdaptorBaseDAO.class).find(queryCondition);
        });
    }

    public List<UserAdaptorEntity> getByUserName(String userName) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            QueryCondition queryCondition = new QueryConditionImpl();
            queryCondition.addRestriction(new EqRestriction(USER_NAME, userName));
            // One user name can map to several records, which is why this uses find and returns a
            // list rather than using findOne.
            return daoContext.getDAO(UserAdaptorBaseDAO.class).find(queryCondition);
        });
    }

    public void remove(String rId) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            QueryCondition queryCondition = new QueryConditionImpl();
            queryCondition.addRestriction(new EqRestriction(R_ID, rId));
            // Deletes by condition, so no prior read of the record is needed.
            daoContext.getDAO(UserAdaptorBaseDAO.class).remove(queryCondition);
            return null;
        });
    }

    public void removeByUserName(String userName) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            QueryCondition queryCondition = new QueryConditionImpl();
            queryCondition.addRestriction(new EqRestriction(USER_NAME, userName));
            // Deletes using the same user name condition that getByUserName reads with.
            daoContext.getDAO(UserAdaptorBaseDAO.class).remove(queryCondition);
            return null;
        });
    }
}
