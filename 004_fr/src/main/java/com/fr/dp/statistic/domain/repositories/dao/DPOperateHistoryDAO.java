/*
 * Data access for operate-history rows. Save, find and remove go through DPConfigAccessAdaptor,
 * each obtaining DPOperateHistoryBaseDAO from the callback's context. query instead opens its own
 * session on the decision database and runs raw HQL, logging any error and returning an empty list
 * rather than throwing.
 */
package com.fr.dp.statistic.domain.repositories.dao;

import com.fr.decision.db.DecisionDBEnv;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DPDAO;
import com.fr.dp.log.DPLogger;
import com.fr.dp.statistic.domain.entities.DPOperateHistoryEntity;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.third.org.hibernate.Query;
import com.fr.third.springframework.stereotype.Repository;

import java.util.Collections;
import java.util.List;

@Repository
public class DPOperateHistoryDAO implements DPDAO {

    public void saveOrUpdate(final DPOperateHistoryEntity newEntity) {
        // Saving runs as a DML action, and the callback returns null because the adaptor expects a
        // result value.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(DPOperateHistoryBaseDAO.class).addOrUpdate(newEntity);
            return null;
        });
    }

    public List<DPOperateHistoryEntity> get(final QueryCondition queryCondition) {
        // Returns whatever rows match the condition, as found by the base DAO.
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(DPOperateHistoryBaseDAO.class).find(queryCondition));
    }

    public void delete(QueryCondition queryCondition) {
        DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            daoContext.getDAO(DPOperateHistoryBaseDAO.class).remove(queryCondition);
            return null;
        });
    }


    /**
     * The HQL must select DPOperateHistoryEntity objects, as the service's select-new queries do,
     * because list() results are cast to that type without checking.
     */
    public List<DPOperateHistoryEntity> query(String hql) {
        DBSession dbSession = null;
        try {
            dbSession = DecisionDBEnv.getDBContext().openSession();
            Query query = dbSession.createHibernateQuery(hql);
            return query.list();
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] Query with HQL error.", e);
        } finally {
            // Runs whether or not the query succeeded; the null check covers the case where
            // openSession itself threw.
            if (dbSession != null && dbSession.isOpen()) {
                dbSession.closeSession();
            }
        }
        // Reached only after an exception, so a caller cannot tell a failed query from one with no
        // rows.
        return Collections.emptyList();
    }
}
