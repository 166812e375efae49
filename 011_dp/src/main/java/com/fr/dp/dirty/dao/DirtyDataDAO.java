/*
 * Runs HQL queries against dirty-data records, with each call opening its own session from the
 * decision database context and copying every result into a list before the session is closed in
 * finally. Any failure while opening, binding, querying or iterating is rethrown as a
 * FineDPException carrying the query-dirty-data error code. The two getBySql variants differ only
 * in whether QueryInfo parameters are bound before iteration.
 */
package com.fr.dp.dirty.dao;

import com.fr.decision.db.DecisionDBEnv;
import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.dirty.entity.DirtyDataEntity;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineDirtyDataErrorCode;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.db.util.QueryInfo;
import com.fr.third.org.hibernate.Query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@DPBean
@DPScope("prototype")
@DPBaseDAO
public class DirtyDataDAO extends BaseDAO<DirtyDataEntity> {
    public DirtyDataDAO (DAOSession session) {
        super(session);
    }

    @Override
    protected Class<DirtyDataEntity> getEntityClass() {
        return DirtyDataEntity.class;
    }

    /**
     * Each QueryInfo parameter is bound under the name of its list position before the query runs,
     * so the HQL must name its placeholders "0", "1" and so on.
     */
    public <T> List<T> getBySql(String hql, QueryInfo queryInfo) {
        DBSession dbSession = null;
        List<T> result = new ArrayList<T>();
        try {
            dbSession = DecisionDBEnv.getDBContext().openSession();
            Query query;
            query = dbSession.createHibernateQuery(hql);
            // Binding has to happen before iterate, because the query executes when iterate is
            // called.
            setParameters(query, queryInfo);
            // The iterator is drained into the list here, while the session is still open, because
            // the session is closed in finally before the list is returned.
            Iterator<T> iterate = query.iterate();
            while (iterate.hasNext()) {
                result.add(iterate.next());
            }
        } catch (Exception e) {
            throw FineDPException.asException(PipelineDirtyDataErrorCode.QUERY_DIRTY_DATA_ERROR_FROM_DB, e);
        } finally {
            // dbSession stays null if openSession threw, and the isOpen check skips closing a
            // session that is already closed.
            if (dbSession != null && dbSession.isOpen()) {
                dbSession.closeSession();
            }
        }
        return result;
    }

    private void setParameters(Query query, QueryInfo queryInfo) {
        // The parameter at index 1 is bound to the name "1", and an empty parameter list binds
        // nothing.
        for (int i = 0; i < queryInfo.getParameters().size(); i++) {
            Object value = queryInfo.getParameters().get(i);
            query.setParameter(String.valueOf(i), value);
        }
    }

    /**
     * Works like the parameterised getBySql, except that nothing is bound, so the HQL must hold no
     * placeholders.
     */
    public <T> List<T> getBySql(String hql) {
        DBSession dbSession = null;
        List<T> result = new ArrayList<T>();
        try {
            dbSession = DecisionDBEnv.getDBContext().openSession();
            Query query;
            query = dbSession.createHibernateQuery(hql);
            Iterator<T> iterate = query.iterate();
            while (iterate.hasNext()) {
                result.add(iterate.next());
            }
        } catch (Exception e) {
            throw FineDPException.asException(PipelineDirtyDataErrorCode.QUERY_DIRTY_DATA_ERROR_FROM_DB, e);
        } finally {
            if (dbSession != null && dbSession.isOpen()) {
                dbSession.closeSession();
            }
        }
        return result;
    }
}
