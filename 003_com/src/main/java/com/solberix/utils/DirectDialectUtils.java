/*
 * Wraps dialect operations. It identifies a dialect by its exact runtime class and derives a short
 * lowercase name from its class name. It reads direct-query settings by passing key constants to
 * Dialect.execute and casting what comes back. getLimitSqlWhenQueryFields feeds
 * getLimitWhenQueryFields into getLimitSqlWithDialect, and falls back to the unchanged query when
 * no limit is available. Every is*Dialect check goes through equalsClass, so subclasses never
 * match, and both engine checks count a null dialect as part of the engine.
 */
package com.solberix.utils;

import com.solberix.api.dialect.PolarsDirectDialect;
import com.fr.data.core.db.dialect.CustomSparkDialect;
import com.fr.data.core.db.dialect.DefaultDialect;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.PolarsDialect;
import com.fr.data.core.db.dialect.SparkDialect;
import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.key.column.aliastosql.DialectFieldAlias2SQLParameter;
import com.fr.log.FineLoggerFactory;

import org.jetbrains.annotations.Nullable;

public class DirectDialectUtils {
    /**
     * Compares exact classes rather than using instanceof, so a subclass of clazz gives false; a
     * null dialect or a null clazz also gives false.
     */
    public static boolean equalsClass(Dialect dialect, Class<? extends Dialect> clazz) {
        if (null != dialect && null != clazz) {
            return dialect.getClass().equals(clazz);
        } else {
            return false;
        }
    }

    /**
     * The handler the dialect registers for this key builds the alias text; the result is cast to
     * String.
     */
    public static String getFieldAlias(Dialect dialect, String fieldName, String tableAlias) {
        return (String) dialect.execute(DialectKeyConstants.DIRECT_FIELD_ALIAS_KEY, new DialectFieldAlias2SQLParameter(fieldName, tableAlias));
    }

    public static Integer getLimitWhenQueryFields(Dialect dialect) {
        return (Integer) dialect.execute(DialectKeyConstants.DIRECT_LIMIT_WHEN_QUERY_FIELDS);
    }

    public static boolean useIndexWhenGroup(Dialect dialect) {
        // The result is unboxed from Boolean, so a null returned by execute throws
        // NullPointerException here.
        return (Boolean) dialect.execute(DialectKeyConstants.DIRECT_USE_INDEX_WHEN_GROUP);
    }

    public static String getLimitSqlWhenQueryFields(Dialect dialect, String query) {
        // -1 means "no limit": getLimitSqlWithDialect only applies limits of zero or more.
        int limit = -1;

        try {
            // A dialect without a handler for the key throws UnsupportedOperationException, which
            // leaves limit at -1 so the query is returned as is.
            limit = getLimitWhenQueryFields(dialect);
        } catch (UnsupportedOperationException e) {
        }

        return getLimitSqlWithDialect(dialect, query, limit);
    }

    public static String getLimitSqlWithDialect(Dialect dialect, String query, int limit) {
        // Both conditions must hold. For example, limit 100 on a dialect that supports
        // limit/offset yields getLimitString(query, 0, 100), meaning offset 0 and 100 rows, while
        // limit -1 returns the query untouched.
        if (limit >= 0 && dialect.supportsLimitOffset(query)) {
            try {
                return dialect.getLimitString(query, 0, limit);
            } catch (UnsupportedOperationException e) {
                return query;
            }
        } else {
            return query;
        }
    }

    public static String getDialectName(Dialect dialect) {
        if (null != dialect) {
            return getDialectName(dialect.getClass());
        } else {
            // A null dialect has no name, so the empty string is returned.
            return "";
        }
    }

    public static String getDialectName(Class<? extends Dialect> clazz) {
        String clazzname;
        String name="";
        try {
            clazzname = clazz.getName();
            name=getDialectName(clazzname);
        } catch (Exception e) {
            // Failures are logged and the empty initial name is returned.
            FineLoggerFactory.getLogger().error(e.getMessage(),e);

        }

        return name;
    }

    public static String getDialectName(String clazzname) {
        String[] dialectClasspaths;
        String name="";
        try {
            dialectClasspaths = clazzname.split("\\.");
            // Drops the package, removes every "Dialect" substring and lowercases the rest, e.g.
            // com.fr.data.core.db.dialect.CustomSparkDialect gives "customspark" and SparkDialect
            // gives "spark".
            name= dialectClasspaths[dialectClasspaths.length-1].replace("Dialect", "").toLowerCase();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(),e);
        }
        return name;
    }
    public static Dialect getDefaultDialect() {
        // Each factory method builds a new instance on every call.
        return new DefaultDialect();
    }

    public static Dialect getSpiderSparkDialect() {
        return new CustomSparkDialect();
    }

    public static Dialect getPolarsDialect() {
        return new PolarsDialect();
    }

    public static boolean isPolarsQueryDialect(Dialect dialect) {
        return equalsClass(dialect, PolarsDialect.class);
    }

    public static boolean isSpiderSparkDialect(Dialect dialect) {
        return equalsClass(dialect, CustomSparkDialect.class);
    }

    public static boolean isPolarsDirectDialect(Dialect dialect) {
        return equalsClass(dialect, PolarsDirectDialect.class);
    }

    /**
     * True for null and for exactly PolarsDialect, CustomSparkDialect or PolarsDirectDialect.
     */
    public static boolean isPolarsEngineDialect(@Nullable Dialect dialect) {
        return dialect == null ||
                isPolarsQueryDialect(dialect) ||
                isSpiderSparkDialect(dialect) ||
                isPolarsDirectDialect(dialect);
    }

    /**
     * Same as isPolarsEngineDialect except that PolarsDirectDialect is not included.
     */
    public static boolean isSpiderEngineDialect(@Nullable Dialect dialect) {
        return dialect == null ||
                isPolarsQueryDialect(dialect) ||
                isSpiderSparkDialect(dialect);
    }

    /**
     * Keeps dialect1 unless its class is exactly SparkDialect and dialect2 is non-null. So
     * (SparkDialect, X) gives X, (SparkDialect, null) gives the SparkDialect, (null, Y) gives Y,
     * and any other non-null dialect1 wins.
     */
    public static Dialect directPreferDatabaseDialect(Dialect dialect1, Dialect dialect2) {
        if (dialect1 != null) {
            if (equalsClass(dialect1, SparkDialect.class)) {
                if (dialect2 != null) {
                    return dialect2;
                }
            }
            return dialect1;
        }
        return dialect2;
    }

}
