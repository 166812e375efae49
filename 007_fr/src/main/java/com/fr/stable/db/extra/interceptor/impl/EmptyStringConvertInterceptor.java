/*
 * Stores empty strings as the EMPTY_STRING marker and turns the marker back into "" when entities
 * are read. onSave and onFlushDirty rewrite entity state arrays in place before writing, and
 * onLoad reverses the change on load. Queries and criteria created through the interceptor are
 * wrapped, so any "" bound as a parameter or criterion value is sent as the marker and matches the
 * stored rows. A property counts as a string only when its Hibernate type name equals "string",
 * ignoring case.
 */
package com.fr.stable.db.extra.interceptor.impl;

import com.fr.invoke.Reflect;
import com.fr.stable.db.extra.interceptor.DBInterceptor;
import com.fr.stable.db.extra.interceptor.impl.wrap.WrappedCriteria;
import com.fr.stable.db.extra.interceptor.impl.wrap.WrappedQuery;
import com.fr.third.org.hibernate.Criteria;
import com.fr.third.org.hibernate.HibernateException;
import com.fr.third.org.hibernate.Query;
import com.fr.third.org.hibernate.ScrollMode;
import com.fr.third.org.hibernate.ScrollableResults;
import com.fr.third.org.hibernate.criterion.CriteriaQuery;
import com.fr.third.org.hibernate.criterion.Criterion;
import com.fr.third.org.hibernate.engine.spi.TypedValue;
import com.fr.third.org.hibernate.sql.JoinType;
import com.fr.third.org.hibernate.type.Type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 该dbInterceptor可以将Hibernate无法识别的空字符转换为可以识别的字符。
 */
public class EmptyStringConvertInterceptor extends EmptyDBInterceptor {
    /**
     * Written in place of "". A stored value that really equals this text is read back as "",
     * because onLoad cannot tell the two apart.
     */
    private static final String EMPTY_STRING = "__Empty;String__";
    /**
     * Holds no per-instance state, so this single instance is shared, and the private constructor
     * prevents others.
     */
    public static final DBInterceptor INSTANCE = new EmptyStringConvertInterceptor();

    private EmptyStringConvertInterceptor() {
    }

    @Override
    public Criteria onCreateCriteria(Criteria criteria) {
        return new EmptyStringWrappedCriteria(criteria);
    }

    @Override
    public Query onCreateQuery(Query query) {
        return new EmptyStringWrappedQuery(query);
    }

    /**
     * For each property whose type is string and whose current value is exactly "", replaces that
     * slot with the marker. It returns true if any slot changed, which tells Hibernate the state
     * was modified. For example, ["", "a", null] becomes [marker, "a", null] and the method
     * returns true. previousState is left untouched.
     */
    @Override
    public boolean onFlushDirty(Object entity, Serializable id, Object[] currentState,
                                Object[] previousState, String[] propertyNames, Type[] types) {
        boolean contain = false;
        for (int i = 0; i < types.length; i++) {
            if ("string".equalsIgnoreCase(types[i].getName()) && "".equals(currentState[i])) {
                currentState[i] = EMPTY_STRING;
                contain = true;
            }
        }
        return contain;
    }

    /**
     * Does the reverse of onSave on load: each string slot holding the marker becomes "" again,
     * and the method returns true if any slot changed.
     */
    @Override
    public boolean onLoad(Object entity, Serializable id, Object[] state,
                          String[] propertyNames, Type[] types) {
        boolean contain = false;
        for (int i = 0; i < types.length; i++) {
            if ("string".equalsIgnoreCase(types[i].getName()) && EMPTY_STRING.equals(state[i])) {
                state[i] = "";
                contain = true;
            }
        }
        return contain;
    }

    /**
     * Uses the same rule as onFlushDirty, applied to the state of a new entity before insert.
     */
    @Override
    public boolean onSave(Object entity, Serializable id, Object[] state,
                          String[] propertyNames, Type[] types) {
        boolean contain = false;
        for (int i = 0; i < types.length; i++) {
            if ("string".equalsIgnoreCase(types[i].getName()) && "".equals(state[i])) {
                state[i] = EMPTY_STRING;
                contain = true;
            }
        }
        return contain;
    }

    /**
     * Wraps a query so that each overridden parameter setter replaces a "" value with the marker,
     * delegates to the wrapped query and returns this wrapper, which keeps chained calls
     * converted.
     */
    private static class EmptyStringWrappedQuery extends WrappedQuery {

        public EmptyStringWrappedQuery(Query query) {
            super(query);
        }

        @Override
        public Query setParameter(int position, Object val, Type type) {
            Object nVal = val;
            if (val instanceof String) {
                nVal = dealWithString((String) val);
            }
            query.setParameter(position, nVal, type);
            return this;
        }

        @Override
        public Query setParameter(String name, Object val, Type type) {
            Object nVal = val;
            if (val instanceof String) {
                nVal = dealWithString((String) val);
            }
            query.setParameter(name, nVal, type);
            return this;
        }

        @Override
        public Query setParameter(int position, Object val) {
            Object nVal = val;
            if (val instanceof String) {
                nVal = dealWithString((String) val);
            }
            query.setParameter(position, nVal);
            return this;
        }

        @Override
        public Query setParameter(String name, Object val) {
            Object nVal = val;
            if (val instanceof String) {
                nVal = dealWithString((String) val);
            }
            query.setParameter(name, nVal);
            return this;
        }


        @Override
        public Query setParameters(Object[] values, Type[] types) {
            // Builds a new array, so the caller's array is not modified. The types array is passed
            // on as given.
            Object[] objects = new Object[values.length];
            for (int i = 0; i < objects.length; i++) {
                Object val = values[i];
                objects[i] = val instanceof String ? dealWithString((String) val) : val;
            }
            query.setParameters(objects, types);
            return this;
        }

        @Override
        public Query setParameterList(String name, Collection values, Type type) {
            // Copies the collection into a new list in iteration order, converting only String
            // elements.
            List nValues = new ArrayList();
            for (Object val : values) {
                nValues.add(val instanceof String ? dealWithString((String) val) : val);
            }
            query.setParameterList(name, nValues, type);
            return this;
        }

        @Override
        public Query setParameterList(String name, Collection values) {
            List nValues = new ArrayList();
            for (Object val : values) {
                nValues.add(val instanceof String ? dealWithString((String) val) : val);
            }
            query.setParameterList(name, nValues);
            return this;
        }

        @Override
        public Query setParameterList(String name, Object[] values, Type type) {
            Object[] objects = new Object[values.length];
            for (int i = 0; i < objects.length; i++) {
                Object val = values[i];
                objects[i] = val instanceof String ? dealWithString((String) val) : val;
            }
            query.setParameterList(name, objects, type);
            return this;
        }

        @Override
        public Query setParameterList(String name, Object[] values) {
            Object[] objects = new Object[values.length];
            for (int i = 0; i < objects.length; i++) {
                Object val = values[i];
                objects[i] = val instanceof String ? dealWithString((String) val) : val;
            }
            query.setParameterList(name, objects);
            return this;
        }

        @Override
        public Query setProperties(Object bean) {
            Map properties = new HashMap();
            Map vMap = Reflect.on(bean).fields();
            for (String key : (Set<String>) vMap.keySet()) {
                Reflect reflect = (Reflect) vMap.get(key);
                Object val = reflect.get();
                properties.put(key, reflect.type().equals(String.class) ? dealWithString((String) val) : val);
            }
            query.setProperties(properties);
            return this;
        }

        @Override
        public Query setProperties(Map map) {
            // Converts into a new map, so the caller's map keeps its original values.
            Map properties = new HashMap();
            for (Object key : map.keySet()) {
                Object val = map.get(key);
                properties.put(key, val instanceof String ? dealWithString((String) val) : val);
            }
            query.setProperties(properties);
            return this;
        }

        @Override
        public Query setString(int position, String val) {
            // A null value is passed through as null.
            query.setString(position, dealWithString(val));
            return this;
        }

        @Override
        public Query setText(int position, String val) {
            query.setText(position, dealWithString(val));
            return this;
        }

        @Override
        public Query setString(String name, String val) {
            query.setString(name, dealWithString(val));
            return this;
        }

        @Override
        public Query setText(String name, String val) {
            query.setText(name, dealWithString(val));
            return this;
        }

        /**
         * Only the exact empty string is replaced. For example, "" becomes the marker, while " "
         * and null are returned unchanged.
         */
        private String dealWithString(String val) {
            return "".equals(val) ? EMPTY_STRING : val;
        }
    }

    /**
     * Wraps a Criteria so that restrictions added directly or as a join's with-clause bind the
     * marker instead of "". Sub-criteria are wrapped again, so restrictions added on them are
     * converted too.
     */
    private static class EmptyStringWrappedCriteria extends WrappedCriteria {

        public EmptyStringWrappedCriteria(Criteria criteria) {
            super(criteria);
        }

        @Override
        public Criteria add(Criterion criterion) {
            criteria.add(dealWithCriterion(criterion));
            return this;
        }

        @Override
        public Criteria createAlias(String associationPath, String alias, JoinType joinType,
                                    Criterion withClause) throws HibernateException {
            // A null withClause stays null, because dealWithCriterion passes null through.
            criteria.createAlias(associationPath, alias, joinType,
                    dealWithCriterion(withClause));
            return this;
        }

        @Override
        public Criteria createAlias(String associationPath, String alias, int joinType,
                                    Criterion withClause) throws HibernateException {
            criteria.createAlias(associationPath, alias, joinType,
                    dealWithCriterion(withClause));
            return this;
        }

        @Override
        public Criteria createCriteria(String associationPath, String alias, JoinType joinType,
                                       Criterion withClause) throws HibernateException {
            // The sub-criteria is wrapped again, so restrictions later added to it through add are
            // also converted.
            return new EmptyStringWrappedCriteria(criteria.createCriteria(associationPath, alias, joinType,
                    dealWithCriterion(withClause)));
        }

        @Override
        public Criteria createCriteria(String associationPath, String alias, int joinType,
                                       Criterion withClause) throws HibernateException {
            return new EmptyStringWrappedCriteria(criteria.createCriteria(associationPath, alias, joinType,
                    dealWithCriterion(withClause)));
        }

        @Override
        public Criteria createCriteria(String associationPath) throws HibernateException {
            return new EmptyStringWrappedCriteria(criteria.createCriteria(associationPath));
        }

        @Override
        public Criteria createCriteria(String associationPath, JoinType joinType) throws HibernateException {
            return new EmptyStringWrappedCriteria(criteria.createCriteria(associationPath, joinType));
        }

        @Override
        public Criteria createCriteria(String associationPath, int joinType) throws HibernateException {
            return new EmptyStringWrappedCriteria(criteria.createCriteria(associationPath, joinType));
        }

        @Override
        public Criteria createCriteria(String associationPath, String alias) throws HibernateException {
            return new EmptyStringWrappedCriteria(criteria.createCriteria(associationPath, alias));
        }

        @Override
        public Criteria createCriteria(String associationPath, String alias, JoinType joinType) throws HibernateException {
            return new EmptyStringWrappedCriteria(criteria.createCriteria(associationPath, alias, joinType));
        }

        @Override
        public Criteria createCriteria(String associationPath, String alias, int joinType) throws HibernateException {
            return new EmptyStringWrappedCriteria(criteria.createCriteria(associationPath, alias, joinType));
        }

        @Override
        public List list() throws HibernateException {
            // The query runs directly on the wrapped Criteria.
            return criteria.list();
        }

        @Override
        public ScrollableResults scroll() throws HibernateException {
            return criteria.scroll();
        }

        @Override
        public ScrollableResults scroll(ScrollMode scrollMode) throws HibernateException {
            return criteria.scroll(scrollMode);
        }

        @Override
        public Object uniqueResult() throws HibernateException {
            return criteria.uniqueResult();
        }

        /**
         * Every non-null criterion is wrapped. Its SQL text stays the same and only its bound
         * values are rewritten.
         */
        private Criterion dealWithCriterion(Criterion raw) {
            return raw == null ? null : new WrappedCriterion(raw);
        }
    }

    /**
     * Leaves the SQL text to the inner criterion and changes only the values it binds.
     */
    private static class WrappedCriterion implements Criterion {
        private Criterion criterion;

        public WrappedCriterion(Criterion criterion) {
            this.criterion = criterion;
        }

        @Override
        public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
            return this.criterion.toSqlString(criteria, criteriaQuery);
        }

        @Override
        public TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
            // Replaces entries in the array returned by the inner criterion. A string-typed entry
            // holding "" becomes a new TypedValue with the same type and the marker value, while
            // "abc" and non-string entries are left alone. A null array is returned as null.
            TypedValue[] typedValues = criterion.getTypedValues(criteria, criteriaQuery);
            if (typedValues != null) {
                for (int i = 0; i < typedValues.length; i++) {
                    TypedValue typedValue = typedValues[i];
                    if ("string".equalsIgnoreCase(typedValue.getType().getName()) && "".equals(typedValue.getValue())) {
                        typedValues[i] = new TypedValue(typedValue.getType(), EMPTY_STRING);
                    }
                }
            }
            return typedValues;
        }
    }
}
