/*
 * Stores metric records in the platform database once their classes are registered as table
 * entities. Records whose class is not yet registered, or that arrive while the database context
 * is missing or stopped, go to LogCacheManager, and pretreatment flushes that cache back through
 * submit after registering classes. Queries and deletes first turn column-valued conditions into
 * entity values, and run through a DBAccessor rebuilt whenever the platform returns a different
 * DBContext.
 */
package com.fr.intelli.record.scene.impl;

import com.fr.decision.db.DecisionDBEnv;
import com.fr.intelli.record.MetricException;
import com.fr.intelli.record.substitute.LogCacheManager;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.accessor.DBAccessor;
import com.fr.stable.db.accessor.DBAccessorImpl;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.DAOSessionStore;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.impl.AbstractRestriction;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.stable.query.restriction.impl.NotInRestriction;
import com.fr.third.javax.persistence.AttributeConverter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录保存在平台业务库中。记录类须先经 pretreatment 登记为表实体; 登记前提交的记录暂存, 登记后写入
 */
public class DefaultMetric extends BaseMetric {

    /**
     * Registered record classes; only these are queried, cleaned or written.
     */
    private final Set<Class<?>> entityClasses = ConcurrentHashMap.newKeySet();

    /**
     * boundContext records which DBContext the cached sessionStore and accessor were built for.
     */
    private volatile DBContext boundContext;
    private volatile DAOSessionStore sessionStore;
    private volatile DBAccessor accessor;

    @Override
    public <T> DataList<T> find(Class<T> entityClass, QueryCondition queryCondition) throws MetricException {
        // An unregistered class gives an empty list without touching the database.
        if (!entityClasses.contains(entityClass)) {
            return new DataList<T>().list(new ArrayList<>()).totalCount(0);
        }
        QueryCondition condition = toEntityValues(entityClass, queryCondition);
        try {
            return accessor().runQueryAction(context -> {
                DAOSession session = sessionStore.getDAOSession();
                // The same condition is used twice: once for the rows and once for the total
                // count.
                return new DataList<T>().list(session.find(condition, entityClass)).totalCount(session.count(condition, entityClass));
            });
        } catch (Exception e) {
            throw new MetricException(e);
        }
    }

    @Override
    public void submit(Object data) {
        if (data == null) {
            return;
        }
        // Records that cannot be written yet are cached for a later flush instead of being
        // dropped.
        if (!ready(data.getClass())) {
            LogCacheManager.getInstance().save(data);
            return;
        }
        try {
            accessor().runDMLAction(context -> {
                addRecord(data);
                return null;
            });
        } catch (Exception e) {
            // Write failures are logged, not thrown, so callers are never interrupted by a failed
            // save.
            FineLoggerFactory.getLogger().error("Failed to save record " + data.getClass().getName() + ": " + e.getMessage(), e);
        }
    }

    @Override
    public void submit(List<Object> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // Ready records are split from the rest so each call makes one database action for all of
        // them.
        List<Object> ready = new ArrayList<>();
        for (Object data : dataList) {
            if (data == null) {
                continue;
            }
            if (ready(data.getClass())) {
                ready.add(data);
            } else {
                LogCacheManager.getInstance().save(data);
            }
        }
        if (ready.isEmpty()) {
            return;
        }
        try {
            accessor().runDMLAction(context -> {
                for (Object data : ready) {
                    addRecord(data);
                }
                return null;
            });
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Failed to save records: " + e.getMessage(), e);
        }
    }

    /**
     * 把记录类登记为平台业务库的表实体, 并写入之前暂存的记录
     */
    @Override
    public void pretreatment(List<Class> entityClass) throws Exception {
        DBContext context = DecisionDBEnv.getDBContext();
        for (Class<?> c : entityClass) {
            // add returns false for a class already present, so each class is added to the context
            // only once.
            if (entityClasses.add(c)) {
                context.addEntityClass(c);
            }
        }
        // Flushing after registration lets records cached before it reach the database.
        LogCacheManager.getInstance().flush(this);
    }

    /**
     * 按条件删除所有登记的记录类中的记录
     */
    @Override
    public void clean(QueryCondition condition) throws Exception {
        // The loop runs over a snapshot of the registered classes, fixed when clean starts.
        for (Class<?> c : new ArrayList<>(entityClasses)) {
            clean(c, condition);
        }
    }

    @Override
    public <T> boolean clean(Class<T> entityClass, QueryCondition condition) throws Exception {
        // false means the class is unregistered and nothing was removed.
        if (!entityClasses.contains(entityClass)) {
            return false;
        }
        accessor().runDMLAction(context -> {
            sessionStore.getDAOSession().remove(toEntityValues(entityClass, condition), entityClass);
            return null;
        });
        return true;
    }

    /**
     * 调用方按库中列的值(如枚举的编号, 时间的毫秒数)给出条件; 有转换器(@Convert)的字段和时间字段, 其条件值在副本中换成实体的属性值
     */
    private static QueryCondition toEntityValues(Class<?> entityClass, QueryCondition condition) {
        if (condition == null) {
            return null;
        }
        QueryCondition copy = condition.convertRestrictionColumnNames(null);
        toEntityValues(entityClass, copy.getRestriction());
        return copy;
    }

    private static void toEntityValues(Class<?> entityClass, Restriction restriction) {
        if (restriction == null) {
            return;
        }
        // Children are converted first, so nested and/or conditions are handled at every depth.
        for (Restriction child : restriction.getChildRestrictions()) {
            toEntityValues(entityClass, child);
        }
        Field field = restriction.getColumnName() == null ? null : findField(entityClass, restriction.getColumnName());
        AttributeConverter<Object, Object> converter = converter(field);
        // Only fields declared exactly as Date count as time fields.
        boolean time = field != null && field.getType() == Date.class;
        // Conditions on plain fields, or of a kind other than AbstractRestriction, keep their
        // values.
        if ((converter == null && !time) || !(restriction instanceof AbstractRestriction)) {
            return;
        }
        AbstractRestriction column = (AbstractRestriction) restriction;
        // The single value is converted first; In and NotIn also carry a value list, which is
        // rebuilt element by element.
        column.setColumnValue(toEntityValue(field, converter, column.getColumnValue()));
        if (column instanceof InRestriction || column instanceof NotInRestriction) {
            List<Object> values = new ArrayList<>();
            for (Object value : column.getColumnValues()) {
                values.add(toEntityValue(field, converter, value));
            }
            if (column instanceof InRestriction) {
                ((InRestriction) column).setColumnValues(values);
            } else {
                ((NotInRestriction) column).setColumnValues(values);
            }
        }
    }

    private static Object toEntityValue(Field field, AttributeConverter<Object, Object> converter, Object value) {
        // Null and values already of the field's type are kept, so the conversion can run again
        // without changing them.
        if (value == null || field.getType().isInstance(value)) {
            return value;
        }
        // Without a converter the field is a time field, so e.g. 1700000000000 becomes the
        // matching Date.
        return converter != null ? converter.convertToEntityAttribute(value) : new Date(((Number) value).longValue());
    }

    private boolean ready(Class<?> recordClass) {
        DBContext context = DecisionDBEnv.getDBContext();
        // Writing needs a running context and a registered class; otherwise submit caches the
        // record.
        return context != null && context.isRunning() && entityClasses.contains(recordClass);
    }

    private void addRecord(Object data) throws Exception {
        sessionStore.getDAOSession().add(data);
    }

    /**
     * synchronized keeps two threads from building separate stores for the same context.
     */
    private synchronized DBAccessor accessor() {
        DBContext context = DecisionDBEnv.getDBContext();
        // Comparing by identity rebuilds the store and accessor whenever the platform returns a
        // different DBContext object.
        if (accessor == null || boundContext != context) {
            sessionStore = new DAOSessionStore(context);
            accessor = new DBAccessorImpl(sessionStore, new DAOContext() {
                @Override
                public <D> D getDAO(Class<D> daoClass) {
                    // Records are reached only through sessionStore sessions here, so the DAO
                    // lookup returns null.
                    return null;
                }
            });
            boundContext = context;
        }
        return accessor;
    }
}
