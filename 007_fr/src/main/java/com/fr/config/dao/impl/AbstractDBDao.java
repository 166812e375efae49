/*
 * Stores configuration records in the platform database through Hibernate queries on the entity
 * class that the subclass supplies. Each operation runs in doWork, which opens one session and one
 * transaction per call, commits on success, rolls back on any exception, and closes the session
 * whenever one was opened. find and remove share a where clause that matches the exact key or any
 * key below it after a dot, using an escaped LIKE pattern. find returns an empty list while no
 * database context is set, but saveOrUpdate and remove throw in that case.
 */
package com.fr.config.dao.impl;

import com.fr.config.BaseDBEnv;
import com.fr.config.dao.ConfigDao;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.session.DBSession;
import com.fr.third.org.hibernate.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存在平台数据库中的配置记录
 */
abstract class AbstractDBDao<E> implements ConfigDao<E> {

    /**
     * The escape character for LIKE. It is escaped itself, so a key that contains '!' still
     * matches literally.
     */
    private static final char ESCAPE = '!';

    private final Class<E> entityClass;

    AbstractDBDao(Class<E> entityClass) {
        this.entityClass = entityClass;
    }

    private interface Work<T> {
        T work(DBSession session) throws Exception;
    }

    private <T> T doWork(Work<T> work) {
        DBContext context = BaseDBEnv.getDBContext();
        // Writes fail fast before the database starts, unlike find.
        if (context == null) {
            throw new IllegalStateException("The platform database is not started.");
        }
        DBSession session = null;
        try {
            session = context.openSession();
            session.beginTransaction();
            T result = work.work(session);
            // If the commit throws, the catch blocks roll back and rethrow before finally closes
            // the session.
            session.commitTransaction();
            return result;
        } catch (RuntimeException e) {
            rollback(session);
            throw e;
        } catch (Exception e) {
            rollback(session);
            throw new RuntimeException(e);
        } finally {
            if (session != null) {
                session.closeSession();
            }
        }
    }

    /**
     * The session is null when openSession itself failed, and then there is nothing to roll back.
     */
    private static void rollback(DBSession session) {
        if (session != null) {
            try {
                session.rollbackTransaction();
            } catch (Exception ignore) {
                // the original failure is reported
            }
        }
    }

    /**
     * Escapes the LIKE wildcards so they match literally, then appends ".%". For example, prefix
     * a_b becomes a!_b.%, which matches a_b.x but not axb.x. A null prefix throws
     * NullPointerException.
     */
    private static String likePattern(String prefix) {
        StringBuilder sb = new StringBuilder();
        for (char c : prefix.toCharArray()) {
            if (c == '%' || c == '_' || c == ESCAPE) {
                sb.append(ESCAPE);
            }
            sb.append(c);
        }
        return sb.append(".%").toString();
    }

    private String where() {
        // The id = :id branch matches the key itself, which the dotted LIKE pattern alone would
        // miss.
        return " where e.id = :id or e.id like :prefix escape '" + ESCAPE + "'";
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<E> find(final String prefix) {
        if (BaseDBEnv.getDBContext() == null) {
            // before the database starts every configuration reads its default value
            return new ArrayList<E>();
        }
        return doWork(session -> {
            // Uses the entity class name, not the table name, because this is an HQL query.
            Query query = session.createHibernateQuery("from " + entityClass.getName() + " e" + where());
            query.setParameter("id", prefix);
            query.setParameter("prefix", likePattern(prefix));
            // Copied into a new ArrayList, so the caller does not hold the list Hibernate
            // returned.
            return new ArrayList<E>(query.list());
        });
    }

    @Override
    public void saveOrUpdate(final E entity) {
        doWork(session -> {
            // merge inserts or updates by id and leaves the entity that was passed in detached.
            session.merge(entity);
            return null;
        });
    }

    @Override
    public void remove(final String prefix) {
        doWork(session -> {
            Query query = session.createHibernateQuery("delete from " + entityClass.getName() + " e" + where());
            query.setParameter("id", prefix);
            query.setParameter("prefix", likePattern(prefix));
            // The row count is returned to doWork, but remove discards it.
            return query.executeUpdate();
        });
    }
}
