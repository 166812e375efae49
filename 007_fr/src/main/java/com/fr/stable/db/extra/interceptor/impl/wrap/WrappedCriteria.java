/*
 * Adapts a Hibernate Criteria by forwarding each call to a held delegate, so a subclass can
 * override single calls and inherit the rest. Calls that add restrictions, orders, aliases or
 * settings forward and then return this wrapper, which keeps a fluent chain on it. The
 * createCriteria calls, getters and executing calls instead return whatever the delegate returns.
 */
package com.fr.stable.db.extra.interceptor.impl.wrap;

import com.fr.third.org.hibernate.CacheMode;
import com.fr.third.org.hibernate.Criteria;
import com.fr.third.org.hibernate.FetchMode;
import com.fr.third.org.hibernate.FlushMode;
import com.fr.third.org.hibernate.HibernateException;
import com.fr.third.org.hibernate.LockMode;
import com.fr.third.org.hibernate.ScrollMode;
import com.fr.third.org.hibernate.ScrollableResults;
import com.fr.third.org.hibernate.criterion.Criterion;
import com.fr.third.org.hibernate.criterion.Order;
import com.fr.third.org.hibernate.criterion.Projection;
import com.fr.third.org.hibernate.sql.JoinType;
import com.fr.third.org.hibernate.transform.ResultTransformer;

import java.util.List;

/**
 * Criteria that passes every call to the wrapped criteria; subclasses change single calls.
 */
public class WrappedCriteria implements Criteria {

    /**
     * The delegate that holds every restriction and setting; it is not checked for null, so with
     * null each call throws NullPointerException.
     */
    protected final Criteria criteria;

    /**
     * Restrictions already added to the given criteria remain and take part in every result.
     */
    public WrappedCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    /**
     * Forwards and returns this wrapper: for example c.add(r1).add(r2).list() adds both
     * restrictions to the delegate and then runs list() on the wrapper, so a subclass override of
     * list still applies.
     */
    @Override
    public Criteria add(Criterion arg0) {
        criteria.add(arg0);
        return this;
    }

    @Override
    public Criteria addOrder(Order arg0) {
        criteria.addOrder(arg0);
        return this;
    }

    @Override
    public Criteria addQueryHint(String arg0) {
        criteria.addQueryHint(arg0);
        return this;
    }

    /**
     * Each createAlias form joins the path under an alias on the delegate and returns the wrapper;
     * the int forms pass the join type code unconverted, and the forms with a Criterion add it to
     * the join's condition.
     */
    @Override
    public Criteria createAlias(String arg0, String arg1, JoinType arg2, Criterion arg3) throws HibernateException {
        criteria.createAlias(arg0, arg1, arg2, arg3);
        return this;
    }

    @Override
    public Criteria createAlias(String arg0, String arg1, JoinType arg2) throws HibernateException {
        criteria.createAlias(arg0, arg1, arg2);
        return this;
    }

    @Override
    public Criteria createAlias(String arg0, String arg1, int arg2, Criterion arg3) throws HibernateException {
        criteria.createAlias(arg0, arg1, arg2, arg3);
        return this;
    }

    @Override
    public Criteria createAlias(String arg0, String arg1, int arg2) throws HibernateException {
        criteria.createAlias(arg0, arg1, arg2);
        return this;
    }

    @Override
    public Criteria createAlias(String arg0, String arg1) throws HibernateException {
        criteria.createAlias(arg0, arg1);
        return this;
    }

    /**
     * Unlike createAlias, each createCriteria form returns the delegate's new sub-criteria itself,
     * not a wrapper, so calls on it and on what it returns go straight to the delegate's objects.
     */
    @Override
    public Criteria createCriteria(String arg0, JoinType arg1) throws HibernateException {
        return criteria.createCriteria(arg0, arg1);
    }

    @Override
    public Criteria createCriteria(String arg0, String arg1, JoinType arg2, Criterion arg3) throws HibernateException {
        return criteria.createCriteria(arg0, arg1, arg2, arg3);
    }

    @Override
    public Criteria createCriteria(String arg0, String arg1, JoinType arg2) throws HibernateException {
        return criteria.createCriteria(arg0, arg1, arg2);
    }

    @Override
    public Criteria createCriteria(String arg0, String arg1, int arg2, Criterion arg3) throws HibernateException {
        return criteria.createCriteria(arg0, arg1, arg2, arg3);
    }

    @Override
    public Criteria createCriteria(String arg0, String arg1, int arg2) throws HibernateException {
        return criteria.createCriteria(arg0, arg1, arg2);
    }

    @Override
    public Criteria createCriteria(String arg0, String arg1) throws HibernateException {
        return criteria.createCriteria(arg0, arg1);
    }

    @Override
    public Criteria createCriteria(String arg0, int arg1) throws HibernateException {
        return criteria.createCriteria(arg0, arg1);
    }

    @Override
    public Criteria createCriteria(String arg0) throws HibernateException {
        return criteria.createCriteria(arg0);
    }

    @Override
    public String getAlias() {
        return criteria.getAlias();
    }

    @Override
    public boolean isReadOnly() {
        return criteria.isReadOnly();
    }

    @Override
    public boolean isReadOnlyInitialized() {
        return criteria.isReadOnlyInitialized();
    }

    /**
     * Executing calls run on the delegate with every restriction added so far; the rows come back
     * unchanged.
     */
    @Override
    public List list() throws HibernateException {
        return criteria.list();
    }

    /**
     * Returns the delegate's cursor directly, so rows read through it later do not pass through
     * this wrapper.
     */
    @Override
    public ScrollableResults scroll() throws HibernateException {
        return criteria.scroll();
    }

    @Override
    public ScrollableResults scroll(ScrollMode arg0) throws HibernateException {
        return criteria.scroll(arg0);
    }

    @Override
    public Criteria setCacheMode(CacheMode arg0) {
        criteria.setCacheMode(arg0);
        return this;
    }

    @Override
    public Criteria setCacheRegion(String arg0) {
        criteria.setCacheRegion(arg0);
        return this;
    }

    @Override
    public Criteria setCacheable(boolean arg0) {
        criteria.setCacheable(arg0);
        return this;
    }

    @Override
    public Criteria setComment(String arg0) {
        criteria.setComment(arg0);
        return this;
    }

    /**
     * Sets how the association at the given path is fetched; the wrapper forwards the path without
     * checking it.
     */
    @Override
    public Criteria setFetchMode(String arg0, FetchMode arg1) throws HibernateException {
        criteria.setFetchMode(arg0, arg1);
        return this;
    }

    @Override
    public Criteria setFetchSize(int arg0) {
        criteria.setFetchSize(arg0);
        return this;
    }

    /**
     * Paging goes to the delegate: for example setFirstResult(40).setMaxResults(20) skips 40 rows
     * and returns at most the next 20.
     */
    @Override
    public Criteria setFirstResult(int arg0) {
        criteria.setFirstResult(arg0);
        return this;
    }

    @Override
    public Criteria setFlushMode(FlushMode arg0) {
        criteria.setFlushMode(arg0);
        return this;
    }

    @Override
    public Criteria setLockMode(LockMode arg0) {
        criteria.setLockMode(arg0);
        return this;
    }

    @Override
    public Criteria setLockMode(String arg0, LockMode arg1) {
        criteria.setLockMode(arg0, arg1);
        return this;
    }

    @Override
    public Criteria setMaxResults(int arg0) {
        criteria.setMaxResults(arg0);
        return this;
    }

    /**
     * A projection makes the delegate return the projected values in place of entities from list
     * and uniqueResult.
     */
    @Override
    public Criteria setProjection(Projection arg0) {
        criteria.setProjection(arg0);
        return this;
    }

    @Override
    public Criteria setReadOnly(boolean arg0) {
        criteria.setReadOnly(arg0);
        return this;
    }

    @Override
    public Criteria setResultTransformer(ResultTransformer arg0) {
        criteria.setResultTransformer(arg0);
        return this;
    }

    /**
     * Timeout in seconds, forwarded as given.
     */
    @Override
    public Criteria setTimeout(int arg0) {
        criteria.setTimeout(arg0);
        return this;
    }

    /**
     * The delegate returns null when no row matches and throws when more than one does.
     */
    @Override
    public Object uniqueResult() throws HibernateException {
        return criteria.uniqueResult();
    }
}

