/*
 * Session contract over one Hibernate session, covering transactions, saving, deleting, merging,
 * id lookup, raw JDBC work and queries built from a QueryCondition. Its default methods bridge the
 * platform PSDBSession API to the Hibernate-typed methods. Each createQuery* default calls the
 * matching deprecated Hibernate method and wraps the result with
 * SessionManager.wrapHibernateQuery. The PS doWork default adapts a HibernateWorkWrapper to a
 * plain Hibernate Work.
 */
package com.fr.stable.db.session;

import com.fr.cbb.platform.scaffold.hibernate.api.PSDBSession;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.third.org.hibernate.Criteria;
import com.fr.third.org.hibernate.Query;
import com.fr.third.org.hibernate.jdbc.Work;

import java.io.Serializable;
import java.util.Map;

public interface DBSession extends PSDBSession<HibernateQueryWrapper, HibernateWorkWrapper> {
    void beginTransaction();

    void commitTransaction();

    void rollbackTransaction();

    void persist(Object object) throws Exception;

    void delete(Object object) throws Exception;

    Criteria createHibernateCriteria(Class entityClass) throws Exception;

    @Deprecated
    Query createHibernateQuery(String hql) throws Exception;

    /**
     * 使用此类的createQuerySelect作为最终api
     */
    @Deprecated
    Query createHibernateSelect(Class c, QueryCondition condition, DataColumn... group) throws Exception;

    @Override
    default HibernateQueryWrapper createQuerySelect(Class c, QueryCondition condition, DataColumn... group) throws Exception {
        // SessionManager's implementation overrides this method and makes createHibernateSelect
        // call it instead, so this default runs only for implementations that keep it.
        return SessionManager.wrapHibernateQuery(createHibernateSelect(c, condition, group));
    }

    /**
     * 使用此类的createQueryDelete作为最终api
     */
    @Deprecated
    Query createHibernateDelete(Class entityClass, QueryCondition condition) throws Exception;

    @Override
    default HibernateQueryWrapper createQueryDelete(Class c, QueryCondition condition) throws Exception{
        return SessionManager.wrapHibernateQuery(createHibernateDelete(c, condition));
    };

    /**
     * 使用此类的createQueryUpdate作为最终api
     */
    @Deprecated
    Query createUpdateQuery(Class entityClass, QueryCondition condition, Map<String, Object> keyValueMaps) throws Exception;

    @Override
    default HibernateQueryWrapper createQueryUpdate(Class c, QueryCondition condition, Map<String, Object> keyValueMaps) throws Exception {
        return SessionManager.wrapHibernateQuery(createUpdateQuery(c, condition, keyValueMaps));
    }

    <T> T findOneById(Class<T> entityClass, Serializable id) throws Exception;

    Object merge(Object t) throws Exception;

    boolean isOpen();

    void closeSession();

    @Override
    default void doWork(HibernateWorkWrapper work) {
        // The cast gives the method reference the static type Work, so the doWork(Work) overload
        // is chosen. Passing work itself would select this method again and recurse without end.
        this.doWork((Work) work::execute);
    }

    void doWork(Work Work);

    void clear();

    void flush();
}
