/*
 * Adapts a Hibernate Query by forwarding each call to a held delegate, so a subclass can override
 * just the calls it wants to change and inherit the rest. Setters and other builder methods
 * forward and then return this wrapper instead of the delegate's result, which keeps a fluent
 * chain on the wrapper up to the executing call. Getters and executing calls (list, iterate,
 * scroll, uniqueResult, executeUpdate) return the delegate's values unchanged, so state set
 * through the wrapper is read back from the delegate.
 */
package com.fr.stable.db.extra.interceptor.impl.wrap;

import com.fr.third.org.hibernate.CacheMode;
import com.fr.third.org.hibernate.FlushMode;
import com.fr.third.org.hibernate.LockMode;
import com.fr.third.org.hibernate.LockOptions;
import com.fr.third.org.hibernate.Query;
import com.fr.third.org.hibernate.ScrollMode;
import com.fr.third.org.hibernate.ScrollableResults;
import com.fr.third.org.hibernate.transform.ResultTransformer;
import com.fr.third.org.hibernate.type.Type;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Query that passes every call to the wrapped query; subclasses change single calls.
 */
public class WrappedQuery implements Query {

    /**
     * The delegate that owns all query state; this class keeps no other state. It is not checked
     * for null, so with null every call throws NullPointerException.
     */
    protected final Query query;

    /**
     * Takes the query to forward to; parameters or settings already on it stay in effect, since
     * nothing is reset here.
     */
    public WrappedQuery(Query query) {
        this.query = query;
    }

    /**
     * Forwards and returns this wrapper, not the delegate's return value: for example
     * q.addQueryHint(h).list() runs list() on the wrapper, so a subclass override of list still
     * applies. The same rule holds for every setter below.
     */
    @Override
    public Query addQueryHint(String arg0) {
        query.addQueryHint(arg0);
        return this;
    }

    /**
     * Runs an update or delete statement on the delegate and passes back its count of affected
     * rows unchanged.
     */
    @Override
    public int executeUpdate() {
        return query.executeUpdate();
    }

    /**
     * Read from the delegate, so a value set through this wrapper or directly on the delegate is
     * seen here alike.
     */
    @Override
    public CacheMode getCacheMode() {
        return query.getCacheMode();
    }

    @Override
    public String getCacheRegion() {
        return query.getCacheRegion();
    }

    @Override
    public String getComment() {
        return query.getComment();
    }

    /**
     * The boxed value comes straight from the delegate, so a caller unboxing it must allow for
     * null.
     */
    @Override
    public Integer getFetchSize() {
        return query.getFetchSize();
    }

    @Override
    public Integer getFirstResult() {
        return query.getFirstResult();
    }

    @Override
    public FlushMode getFlushMode() {
        return query.getFlushMode();
    }

    @Override
    public LockOptions getLockOptions() {
        return query.getLockOptions();
    }

    @Override
    public Integer getMaxResults() {
        return query.getMaxResults();
    }

    /**
     * Names of the delegate's named parameters, which the String-keyed setters below bind.
     */
    @Override
    public String[] getNamedParameters() {
        return query.getNamedParameters();
    }

    @Override
    public String getQueryString() {
        return query.getQueryString();
    }

    @Override
    public String[] getReturnAliases() {
        return query.getReturnAliases();
    }

    @Override
    public Type[] getReturnTypes() {
        return query.getReturnTypes();
    }

    @Override
    public Integer getTimeout() {
        return query.getTimeout();
    }

    @Override
    public boolean isCacheable() {
        return query.isCacheable();
    }

    @Override
    public boolean isReadOnly() {
        return query.isReadOnly();
    }

    /**
     * Runs the delegate's query; the rows come back exactly as the delegate returns them.
     */
    @Override
    public Iterator iterate() {
        return query.iterate();
    }

    @Override
    public List list() {
        return query.list();
    }

    /**
     * Returns the delegate's cursor directly, so rows read through it later never pass through
     * this wrapper.
     */
    @Override
    public ScrollableResults scroll() {
        return query.scroll();
    }

    @Override
    public ScrollableResults scroll(ScrollMode arg0) {
        return query.scroll(arg0);
    }

    /**
     * Each parameter setter has two forms, one by name, matching a name in getNamedParameters, and
     * one by int position for positional parameters; both forward the value unchanged, including
     * null.
     */
    @Override
    public Query setBigDecimal(String arg0, BigDecimal arg1) {
        query.setBigDecimal(arg0, arg1);
        return this;
    }

    @Override
    public Query setBigDecimal(int arg0, BigDecimal arg1) {
        query.setBigDecimal(arg0, arg1);
        return this;
    }

    @Override
    public Query setBigInteger(String arg0, BigInteger arg1) {
        query.setBigInteger(arg0, arg1);
        return this;
    }

    @Override
    public Query setBigInteger(int arg0, BigInteger arg1) {
        query.setBigInteger(arg0, arg1);
        return this;
    }

    @Override
    public Query setBinary(String arg0, byte[] arg1) {
        query.setBinary(arg0, arg1);
        return this;
    }

    @Override
    public Query setBinary(int arg0, byte[] arg1) {
        query.setBinary(arg0, arg1);
        return this;
    }

    @Override
    public Query setBoolean(String arg0, boolean arg1) {
        query.setBoolean(arg0, arg1);
        return this;
    }

    @Override
    public Query setBoolean(int arg0, boolean arg1) {
        query.setBoolean(arg0, arg1);
        return this;
    }

    @Override
    public Query setByte(String arg0, byte arg1) {
        query.setByte(arg0, arg1);
        return this;
    }

    @Override
    public Query setByte(int arg0, byte arg1) {
        query.setByte(arg0, arg1);
        return this;
    }

    @Override
    public Query setCacheMode(CacheMode arg0) {
        query.setCacheMode(arg0);
        return this;
    }

    @Override
    public Query setCacheRegion(String arg0) {
        query.setCacheRegion(arg0);
        return this;
    }

    @Override
    public Query setCacheable(boolean arg0) {
        query.setCacheable(arg0);
        return this;
    }

    /**
     * setCalendar binds date and time from the Calendar, setCalendarDate only its date part; the
     * wrapper passes either on without converting.
     */
    @Override
    public Query setCalendar(String arg0, Calendar arg1) {
        query.setCalendar(arg0, arg1);
        return this;
    }

    @Override
    public Query setCalendar(int arg0, Calendar arg1) {
        query.setCalendar(arg0, arg1);
        return this;
    }

    @Override
    public Query setCalendarDate(String arg0, Calendar arg1) {
        query.setCalendarDate(arg0, arg1);
        return this;
    }

    @Override
    public Query setCalendarDate(int arg0, Calendar arg1) {
        query.setCalendarDate(arg0, arg1);
        return this;
    }

    @Override
    public Query setCharacter(String arg0, char arg1) {
        query.setCharacter(arg0, arg1);
        return this;
    }

    @Override
    public Query setCharacter(int arg0, char arg1) {
        query.setCharacter(arg0, arg1);
        return this;
    }

    @Override
    public Query setComment(String arg0) {
        query.setComment(arg0);
        return this;
    }

    /**
     * setDate, setTime and setTimestamp bind the same Date as date, time or timestamp types; which
     * one is called decides what the delegate sends.
     */
    @Override
    public Query setDate(String arg0, Date arg1) {
        query.setDate(arg0, arg1);
        return this;
    }

    @Override
    public Query setDate(int arg0, Date arg1) {
        query.setDate(arg0, arg1);
        return this;
    }

    @Override
    public Query setDouble(String arg0, double arg1) {
        query.setDouble(arg0, arg1);
        return this;
    }

    @Override
    public Query setDouble(int arg0, double arg1) {
        query.setDouble(arg0, arg1);
        return this;
    }

    /**
     * Binds an entity object as the parameter; the delegate, not the wrapper, works out its
     * identifier.
     */
    @Override
    public Query setEntity(String arg0, Object arg1) {
        query.setEntity(arg0, arg1);
        return this;
    }

    @Override
    public Query setEntity(int arg0, Object arg1) {
        query.setEntity(arg0, arg1);
        return this;
    }

    @Override
    public Query setFetchSize(int arg0) {
        query.setFetchSize(arg0);
        return this;
    }

    @Override
    public Query setFirstResult(int arg0) {
        query.setFirstResult(arg0);
        return this;
    }

    @Override
    public Query setFloat(String arg0, float arg1) {
        query.setFloat(arg0, arg1);
        return this;
    }

    @Override
    public Query setFloat(int arg0, float arg1) {
        query.setFloat(arg0, arg1);
        return this;
    }

    @Override
    public Query setFlushMode(FlushMode arg0) {
        query.setFlushMode(arg0);
        return this;
    }

    @Override
    public Query setInteger(String arg0, int arg1) {
        query.setInteger(arg0, arg1);
        return this;
    }

    @Override
    public Query setInteger(int arg0, int arg1) {
        query.setInteger(arg0, arg1);
        return this;
    }

    @Override
    public Query setLocale(String arg0, Locale arg1) {
        query.setLocale(arg0, arg1);
        return this;
    }

    @Override
    public Query setLocale(int arg0, Locale arg1) {
        query.setLocale(arg0, arg1);
        return this;
    }

    /**
     * setLockMode sets the mode for one alias, setLockOptions sets the options as a whole; both go
     * to the delegate.
     */
    @Override
    public Query setLockMode(String arg0, LockMode arg1) {
        query.setLockMode(arg0, arg1);
        return this;
    }

    @Override
    public Query setLockOptions(LockOptions arg0) {
        query.setLockOptions(arg0);
        return this;
    }

    @Override
    public Query setLong(String arg0, long arg1) {
        query.setLong(arg0, arg1);
        return this;
    }

    @Override
    public Query setLong(int arg0, long arg1) {
        query.setLong(arg0, arg1);
        return this;
    }

    /**
     * Paging goes to the delegate: for example setFirstResult(20).setMaxResults(10) skips 20 rows
     * and returns at most the next 10.
     */
    @Override
    public Query setMaxResults(int arg0) {
        query.setMaxResults(arg0);
        return this;
    }

    /**
     * The forms with a Type bind the value with that Hibernate type; the forms without leave the
     * delegate to pick one from the value.
     */
    @Override
    public Query setParameter(String arg0, Object arg1, Type arg2) {
        query.setParameter(arg0, arg1, arg2);
        return this;
    }

    @Override
    public Query setParameter(String arg0, Object arg1) {
        query.setParameter(arg0, arg1);
        return this;
    }

    @Override
    public Query setParameter(int arg0, Object arg1, Type arg2) {
        query.setParameter(arg0, arg1, arg2);
        return this;
    }

    @Override
    public Query setParameter(int arg0, Object arg1) {
        query.setParameter(arg0, arg1);
        return this;
    }

    /**
     * Binds a whole array or collection to one named parameter, as used in an IN list; for example
     * :ids with [1, 2, 3] stands for three values.
     */
    @Override
    public Query setParameterList(String arg0, Object[] arg1, Type arg2) {
        query.setParameterList(arg0, arg1, arg2);
        return this;
    }

    @Override
    public Query setParameterList(String arg0, Object[] arg1) {
        query.setParameterList(arg0, arg1);
        return this;
    }

    @Override
    public Query setParameterList(String arg0, Collection arg1, Type arg2) {
        query.setParameterList(arg0, arg1, arg2);
        return this;
    }

    @Override
    public Query setParameterList(String arg0, Collection arg1) {
        query.setParameterList(arg0, arg1);
        return this;
    }

    /**
     * Binds values by position, pairing each value with the type at the same index of the second
     * array.
     */
    @Override
    public Query setParameters(Object[] arg0, Type[] arg1) {
        query.setParameters(arg0, arg1);
        return this;
    }

    /**
     * Binds named parameters from the matching bean properties or, in the Map form, from the
     * matching keys.
     */
    @Override
    public Query setProperties(Object arg0) {
        query.setProperties(arg0);
        return this;
    }

    @Override
    public Query setProperties(Map arg0) {
        query.setProperties(arg0);
        return this;
    }

    @Override
    public Query setReadOnly(boolean arg0) {
        query.setReadOnly(arg0);
        return this;
    }

    @Override
    public Query setResultTransformer(ResultTransformer arg0) {
        query.setResultTransformer(arg0);
        return this;
    }

    @Override
    public Query setSerializable(String arg0, Serializable arg1) {
        query.setSerializable(arg0, arg1);
        return this;
    }

    @Override
    public Query setSerializable(int arg0, Serializable arg1) {
        query.setSerializable(arg0, arg1);
        return this;
    }

    @Override
    public Query setShort(String arg0, short arg1) {
        query.setShort(arg0, arg1);
        return this;
    }

    @Override
    public Query setShort(int arg0, short arg1) {
        query.setShort(arg0, arg1);
        return this;
    }

    /**
     * setString and setText both forward a String value; setText binds it with Hibernate's text
     * type rather than its string type.
     */
    @Override
    public Query setString(String arg0, String arg1) {
        query.setString(arg0, arg1);
        return this;
    }

    @Override
    public Query setString(int arg0, String arg1) {
        query.setString(arg0, arg1);
        return this;
    }

    @Override
    public Query setText(String arg0, String arg1) {
        query.setText(arg0, arg1);
        return this;
    }

    @Override
    public Query setText(int arg0, String arg1) {
        query.setText(arg0, arg1);
        return this;
    }

    @Override
    public Query setTime(String arg0, Date arg1) {
        query.setTime(arg0, arg1);
        return this;
    }

    @Override
    public Query setTime(int arg0, Date arg1) {
        query.setTime(arg0, arg1);
        return this;
    }

    /**
     * Timeout in seconds, passed to the delegate as given.
     */
    @Override
    public Query setTimeout(int arg0) {
        query.setTimeout(arg0);
        return this;
    }

    @Override
    public Query setTimestamp(String arg0, Date arg1) {
        query.setTimestamp(arg0, arg1);
        return this;
    }

    @Override
    public Query setTimestamp(int arg0, Date arg1) {
        query.setTimestamp(arg0, arg1);
        return this;
    }

    /**
     * Expects at most one row: the delegate returns null when there is none and throws when there
     * are several.
     */
    @Override
    public Object uniqueResult() {
        return query.uniqueResult();
    }
}

