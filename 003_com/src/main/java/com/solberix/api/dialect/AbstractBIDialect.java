/*
 * Answers the query builder's questions about one wrapped database dialect: which window
 * aggregates and CTEs it supports, how it orders nulls and builds top-N filters and joins, which
 * jOOQ SQLDialect renders its SQL, and which jOOQ DataType a field maps to. The only state is the
 * dialect passed to the constructor, and every method reads it afresh on each call without caching
 * an answer. Most checks test whether that dialect belongs to a fixed set of classes. Some tests
 * use DirectDialectUtils.equalsClass and others use instanceof, which also accepts subclasses.
 * Methods that return an empty Optional are hooks for concrete subclasses to override, since this
 * class gives the same answer for every dialect.
 */
package com.solberix.api.dialect;

import com.solberix.api.criterion.group.Group;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.field.DatabaseField;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.ADSDialect;
import com.fr.data.core.db.dialect.ASEDialect;
import com.fr.data.core.db.dialect.AccessDialect;
import com.fr.data.core.db.dialect.ArgodbDialect;
import com.fr.data.core.db.dialect.ClickHouseDialect;
import com.fr.data.core.db.dialect.CubridDialect;
import com.fr.data.core.db.dialect.CustomSparkDialect;
import com.fr.data.core.db.dialect.DB2Dialect;
import com.fr.data.core.db.dialect.DB2V10Dialect;
import com.fr.data.core.db.dialect.DB2V6Dialect;
import com.fr.data.core.db.dialect.DB2V7Dialect;
import com.fr.data.core.db.dialect.DB2V8Dialect;
import com.fr.data.core.db.dialect.DB2V9Dialect;
import com.fr.data.core.db.dialect.DefaultDialect;
import com.fr.data.core.db.dialect.DerbyDialect;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DmDialect;
import com.fr.data.core.db.dialect.DorisDialect;
import com.fr.data.core.db.dialect.DremioDialect;
import com.fr.data.core.db.dialect.FireBirdDialect;
import com.fr.data.core.db.dialect.GBase8aDialect;
import com.fr.data.core.db.dialect.GBase8sDialect;
import com.fr.data.core.db.dialect.GBase8tDialect;
import com.fr.data.core.db.dialect.GaussDB200Dialect;
import com.fr.data.core.db.dialect.GaussDBDialect;
import com.fr.data.core.db.dialect.GreenplumDialect;
import com.fr.data.core.db.dialect.H2Dialect;
import com.fr.data.core.db.dialect.HSQLDialect;
import com.fr.data.core.db.dialect.HanaDialect;
import com.fr.data.core.db.dialect.HiveDialect;
import com.fr.data.core.db.dialect.HologresDialect;
import com.fr.data.core.db.dialect.HuaWeiHiveDialect;
import com.fr.data.core.db.dialect.ImpalaDialect;
import com.fr.data.core.db.dialect.InformixDialect;
import com.fr.data.core.db.dialect.IngresDialect;
import com.fr.data.core.db.dialect.KyligenceDialect;
import com.fr.data.core.db.dialect.KylinDialect;
import com.fr.data.core.db.dialect.MSSQL2000Dialect;
import com.fr.data.core.db.dialect.MSSQL2005Dialect;
import com.fr.data.core.db.dialect.MSSQL2008Dialect;
import com.fr.data.core.db.dialect.MSSQL2012Dialect;
import com.fr.data.core.db.dialect.MSSQLDialect;
import com.fr.data.core.db.dialect.MariaDialect;
import com.fr.data.core.db.dialect.MySQL5Dialect;
import com.fr.data.core.db.dialect.MySQL8Dialect;
import com.fr.data.core.db.dialect.MySQLDialect;
import com.fr.data.core.db.dialect.OdpsDialect;
import com.fr.data.core.db.dialect.Oracle10gDialect;
import com.fr.data.core.db.dialect.Oracle12cDialect;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.dialect.OscarDialect;
import com.fr.data.core.db.dialect.PhoenixDialect;
import com.fr.data.core.db.dialect.PostgreSQLDialect;
import com.fr.data.core.db.dialect.PrestoDialect;
import com.fr.data.core.db.dialect.RedShiftDialect;
import com.fr.data.core.db.dialect.SQLiteDialect;
import com.fr.data.core.db.dialect.SparkDialect;
import com.fr.data.core.db.dialect.StarRocksDialect;
import com.fr.data.core.db.dialect.SwiftDialect;
import com.fr.data.core.db.dialect.Sybase12Dot5Dialect;
import com.fr.data.core.db.dialect.SybaseDialect;
import com.fr.data.core.db.dialect.SybaseIQDialect;
import com.fr.data.core.db.dialect.TBaseDialect;
import com.fr.data.core.db.dialect.TeradataDialect;
import com.fr.data.core.db.dialect.TiDBDialect;
import com.fr.data.core.db.dialect.TranswarpDialect;
import com.fr.data.core.db.dialect.TrinoDialect;
import com.fr.data.core.db.dialect.VerticaDialect;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.DataType;
import org.jooq.Field;
import org.jooq.SQLDialect;
import org.jooq.conf.RenderNameStyle;
import org.jooq.conf.Settings;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;

public abstract class AbstractBIDialect implements BIDialect {
    /**
     * getDSLContext compares this against DirectDialectUtils.getDialectName to pick the OceanBase
     * renderings by name instead of by class. String.equals is case-sensitive, so both constants
     * must match the returned names exactly.
     */
    private static final String OCEANBASEORACLE = "oceanbaseoracle";
    private static final String OCEANBASEMYSQL = "oceanbasemysql";
    /**
     * Each *_USE_FIXED_DIALECTS list below backs one windowFunctionNotSupport* method. Adding a
     * dialect class to a list makes the matching method return true for it. The lists hold Class
     * objects and are built once, when this class is initialised.
     */
    private static final List<Class<? extends Dialect>> SUM_USE_FIXED_DIALECTS = CollectionUtils.list(
            ClickHouseDialect.class, MySQL5Dialect.class);
    private static final List<Class<? extends Dialect>> AVG_USE_FIXED_DIALECTS = CollectionUtils.list(
            ClickHouseDialect.class, MySQL5Dialect.class);
    private static final List<Class<? extends Dialect>> MAX_USE_FIXED_DIALECTS = CollectionUtils.list(
            ClickHouseDialect.class, MySQL5Dialect.class);
    private static final List<Class<? extends Dialect>> MIN_USE_FIXED_DIALECTS = CollectionUtils.list(
            ClickHouseDialect.class, MySQL5Dialect.class);
    /**
     * The variance and standard deviation lists differ. OdpsDialect appears only for variance and
     * GBase8aDialect only for standard deviation, so each list must be edited on its own.
     */
    private static final List<Class<? extends Dialect>> VARIANCE_USE_FIXED_DIALECTS = CollectionUtils.list(
            ClickHouseDialect.class, ImpalaDialect.class, MySQL5Dialect.class, DorisDialect.class,
            StarRocksDialect.class, OdpsDialect.class);
    private static final List<Class<? extends Dialect>> STANDARD_DEVIATION_USE_FIXED_DIALECTS = CollectionUtils.list(
            ClickHouseDialect.class, ImpalaDialect.class, MySQL5Dialect.class, GBase8aDialect.class,
            DorisDialect.class, StarRocksDialect.class);
    private static final List<Class<? extends Dialect>> COUNT_USE_FIXED_DIALECTS = CollectionUtils.list(
            ClickHouseDialect.class, MySQL5Dialect.class);
    /**
     * This is the longest list. For example, MSSQL2008Dialect makes
     * windowFunctionNotSupportDistinctCount return true while windowFunctionNotSupportSum stays
     * false for the same dialect.
     */
    private static final List<Class<? extends Dialect>> DISTINCT_COUNT_USE_FIXED_DIALECTS = CollectionUtils.list(
            SybaseDialect.class, PostgreSQLDialect.class, HologresDialect.class, GaussDB200Dialect.class,
            TBaseDialect.class, PrestoDialect.class, TrinoDialect.class, ClickHouseDialect.class,
            VerticaDialect.class, ImpalaDialect.class, MSSQLDialect.class, MSSQL2000Dialect.class,
            MSSQL2005Dialect.class, MSSQL2008Dialect.class, MSSQL2012Dialect.class, RedShiftDialect.class,
            SparkDialect.class, CustomSparkDialect.class, MySQLDialect.class, MySQL5Dialect.class,
            MySQL8Dialect.class, TiDBDialect.class, DorisDialect.class, StarRocksDialect.class,
            TeradataDialect.class, DB2Dialect.class, DB2V6Dialect.class, DB2V7Dialect.class,
            DB2V8Dialect.class, DB2V9Dialect.class, DB2V10Dialect.class, DremioDialect.class);
    private static final List<Class<? extends Dialect>> MEDIAN_USE_FIXED_DIALECTS = CollectionUtils.list(
            PostgreSQLDialect.class, GreenplumDialect.class, TBaseDialect.class, ClickHouseDialect.class,
            DremioDialect.class, DmDialect.class);

    /**
     * Every check below inspects this dialect. It is protected and not final, so a subclass that
     * reassigns it changes all later answers, including the jOOQ context built by getDSLContext.
     */
    protected Dialect dialect;

    public AbstractBIDialect(Dialect dialect) {
        this.dialect = dialect;
    }

    @Override
    public Optional<String> getFieldInfoSql(String sql, String reportId) {
        // Returns empty for any sql and reportId. Subclasses may override it to supply a
        // dialect-specific query.
        return Optional.empty();
    }

    @Override
    public ResultSet getDialectResultSet(ResultSet rs) {
        // Hands wrapping of the raw result set to DialectResultSet, passing the dialect as it is
        // stored at the time of the call.
        return DialectResultSet.create(rs, dialect);
    }

    @Override
    public boolean isSupportCTE() {
        // The test is inverted: noneMatch makes true the default, so CTE support is assumed for
        // every unlisted dialect. For example, PostgreSQLDialect returns true while
        // ClickHouseDialect returns false.
        return Stream.of(MySQL5Dialect.class, ADSDialect.class, TeradataDialect.class, GBase8aDialect.class,
                        GaussDBDialect.class, ClickHouseDialect.class, TranswarpDialect.class, H2Dialect.class, InformixDialect.class,
                        GBase8sDialect.class, GBase8tDialect.class, ArgodbDialect.class)
                .noneMatch(d -> DirectDialectUtils.equalsClass(dialect, d));
    }

    @Override
    public boolean windowFunctionNotSupportSum() {
        // Returns true when the dialect matches a listed class. The same anyMatch pattern repeats
        // for each aggregate below, each with its own list.
        return SUM_USE_FIXED_DIALECTS.stream().anyMatch(d -> DirectDialectUtils.equalsClass(dialect, d));
    }

    @Override
    public boolean windowFunctionNotSupportAvg() {
        return AVG_USE_FIXED_DIALECTS.stream().anyMatch(d -> DirectDialectUtils.equalsClass(dialect, d));
    }

    @Override
    public boolean windowFunctionNotSupportMax() {
        return MAX_USE_FIXED_DIALECTS.stream().anyMatch(d -> DirectDialectUtils.equalsClass(dialect, d));
    }

    @Override
    public boolean windowFunctionNotSupportMin() {
        return MIN_USE_FIXED_DIALECTS.stream().anyMatch(d -> DirectDialectUtils.equalsClass(dialect, d));
    }

    @Override
    public boolean windowFunctionNotSupportVariance() {
        return VARIANCE_USE_FIXED_DIALECTS.stream().anyMatch(d -> DirectDialectUtils.equalsClass(dialect, d));
    }

    @Override
    public boolean windowFunctionNotSupportStandardDeviation() {
        return STANDARD_DEVIATION_USE_FIXED_DIALECTS.stream().anyMatch(d -> DirectDialectUtils.equalsClass(dialect, d));
    }

    @Override
    public boolean windowFunctionNotSupportCount() {
        return COUNT_USE_FIXED_DIALECTS.stream().anyMatch(d -> DirectDialectUtils.equalsClass(dialect, d));
    }

    @Override
    public boolean windowFunctionNotSupportDistinctCount() {
        return DISTINCT_COUNT_USE_FIXED_DIALECTS.stream().anyMatch(d -> DirectDialectUtils.equalsClass(dialect, d));
    }

    @Override
    public boolean windowFunctionNotSupportMedian() {
        return MEDIAN_USE_FIXED_DIALECTS.stream().anyMatch(d -> DirectDialectUtils.equalsClass(dialect, d));
    }

    @Override
    public boolean isTopNConditionByExists() {
        // Also true by default; each term excludes one dialect family. Only MySQL5Dialect is
        // tested through the helper. The other terms use instanceof, so they also exclude
        // subclasses; for example, any subclass of OracleDialect returns false here.
        return !(dialect instanceof ClickHouseDialect) && !DirectDialectUtils.equalsClass(dialect, MySQL5Dialect.class)
                && !(dialect instanceof KylinDialect) && !(dialect instanceof SybaseDialect)
                && !(dialect instanceof OracleDialect) && !(dialect instanceof RedShiftDialect)
                && !(dialect instanceof TiDBDialect) && !(dialect instanceof DorisDialect)
                && !(dialect instanceof SparkDialect) && !(dialect instanceof DremioDialect);
        // 默认使用exists来实现是否属于topN的
    }

    @Override
    public boolean isTopNUseWindowFunction() {
        // True unless the dialect is a ClickHouseDialect or H2Dialect instance, or matches
        // MySQL5Dialect through the helper. So MySQL5Dialect can be false here while plain
        // MySQLDialect stays true.
        return !(dialect instanceof ClickHouseDialect) && !DirectDialectUtils.equalsClass(dialect, MySQL5Dialect.class)
                && !(dialect instanceof H2Dialect);
    }

    @Override
    public boolean isRowNumberWithoutOrderBy() {
        // Because && binds tighter than ||, this reads as: (MySQLDialect and not GBase8aDialect)
        // or PostgreSQL or … or (HiveDialect and not SparkDialect) or Kylin or SybaseIQ. Each
        // negation narrows only its own term. So a GBase8aDialect instance is false unless another
        // term matches, and a dialect that is both HiveDialect and SparkDialect is kept out of the
        // Hive term.
        return dialect instanceof MySQLDialect && !(dialect instanceof GBase8aDialect)
                || dialect instanceof PostgreSQLDialect || dialect instanceof PrestoDialect
                || dialect instanceof DB2Dialect || dialect instanceof InformixDialect
                || dialect instanceof OdpsDialect || dialect instanceof VerticaDialect
                || !(dialect instanceof SparkDialect) && dialect instanceof HiveDialect
                || dialect instanceof KylinDialect || dialect instanceof SybaseIQDialect;
    }

    @Override
    public DSLContext getDSLContext() {
        // The chain is tested top to bottom and the first matching branch wins, so branch order
        // decides the SQLDialect whenever a dialect could satisfy two tests. Every call builds a
        // new DSLContext; none is kept.
        if (DirectDialectUtils.equalsClass(dialect, DefaultDialect.class)) {
            return DSL.using(SQLDialect.DEFAULT);
        } else if (DirectDialectUtils.equalsClass(dialect, SybaseDialect.class)
                || DirectDialectUtils.equalsClass(dialect, Sybase12Dot5Dialect.class)
                || DirectDialectUtils.equalsClass(dialect, SybaseIQDialect.class)) {
            // Plain Sybase, Sybase 12.5 and Sybase IQ all share the single SYBASE rendering.
            return DSL.using(SQLDialect.SYBASE);
        } else if (DirectDialectUtils.equalsClass(dialect, MySQLDialect.class)
                || DirectDialectUtils.equalsClass(dialect, MySQL5Dialect.class)
                || DirectDialectUtils.equalsClass(dialect, MySQL8Dialect.class)
                || DirectDialectUtils.equalsClass(dialect, GBase8aDialect.class)
                || DirectDialectUtils.equalsClass(dialect, TiDBDialect.class)) {
            // The three MySQL dialect classes, GBase8a and TiDB all render as MYSQL. SwiftDialect,
            // further down, also maps to MYSQL.
            return DSL.using(SQLDialect.MYSQL);
        } else if (DirectDialectUtils.equalsClass(dialect, ADSDialect.class)) {
            return DSL.using(SQLDialect.ADS);
        } else if (DirectDialectUtils.equalsClass(dialect, DorisDialect.class)) {
            return DSL.using(SQLDialect.DORIS);
        } else if (DirectDialectUtils.equalsClass(dialect, StarRocksDialect.class)) {
            return DSL.using(SQLDialect.STARROCKS);
        } else if (DirectDialectUtils.equalsClass(dialect, HiveDialect.class)) {
            return DSL.using(SQLDialect.HIVE);
        } else if (DirectDialectUtils.equalsClass(dialect, HuaWeiHiveDialect.class)) {
            // HuaWeiHiveDialect renders with SPARK, unlike HiveDialect just above, which uses
            // HIVE.
            return DSL.using(SQLDialect.SPARK);
        } else if (DirectDialectUtils.equalsClass(dialect, CubridDialect.class)) {
            return DSL.using(SQLDialect.CUBRID);
        } else if (DirectDialectUtils.equalsClass(dialect, DerbyDialect.class)) {
            return DSL.using(SQLDialect.DERBY);
        } else if (DirectDialectUtils.equalsClass(dialect, FireBirdDialect.class)) {
            return DSL.using(SQLDialect.FIREBIRD);
        } else if (DirectDialectUtils.equalsClass(dialect, H2Dialect.class)) {
            return DSL.using(SQLDialect.H2);
        } else if (DirectDialectUtils.equalsClass(dialect, SQLiteDialect.class)) {
            return DSL.using(SQLDialect.SQLITE);
        } else if (DirectDialectUtils.equalsClass(dialect, HSQLDialect.class)) {
            return DSL.using(SQLDialect.HSQLDB);
        } else if (DirectDialectUtils.equalsClass(dialect, MariaDialect.class)) {
            return DSL.using(SQLDialect.MARIADB);
        } else if (DirectDialectUtils.equalsClass(dialect, PostgreSQLDialect.class) || DirectDialectUtils.equalsClass(dialect, TBaseDialect.class)) {
            return DSL.using(SQLDialect.POSTGRES);
        } else if (DirectDialectUtils.equalsClass(dialect, HanaDialect.class)) {
            return DSL.using(SQLDialect.HANA);
        } else if (DirectDialectUtils.equalsClass(dialect, OracleDialect.class)) {
            return DSL.using(SQLDialect.ORACLE);
        } else if (DirectDialectUtils.equalsClass(dialect, Oracle10gDialect.class)) {
            return DSL.using(SQLDialect.ORACLE10G);
        } else if (DirectDialectUtils.equalsClass(dialect, Oracle12cDialect.class)) {
            return DSL.using(SQLDialect.ORACLE12C);
        } else if (DirectDialectUtils.equalsClass(dialect, TeradataDialect.class)) {
            return DSL.using(SQLDialect.TERADATA);
        } else if (DirectDialectUtils.equalsClass(dialect, MSSQL2012Dialect.class)) {
            return DSL.using(SQLDialect.SQLSERVER);
        } else if (DirectDialectUtils.equalsClass(dialect, MSSQL2000Dialect.class)) {
            return DSL.using(SQLDialect.SQLSERVER2000);
        } else if (DirectDialectUtils.equalsClass(dialect, MSSQL2005Dialect.class)) {
            return DSL.using(SQLDialect.SQLSERVER2005);
        } else if (DirectDialectUtils.equalsClass(dialect, MSSQL2008Dialect.class)) {
            return DSL.using(SQLDialect.SQLSERVER2008);
        } else if (DirectDialectUtils.equalsClass(dialect, AccessDialect.class)) {
            return DSL.using(SQLDialect.ACCESS);
        } else if (DirectDialectUtils.equalsClass(dialect, ASEDialect.class)) {
            return DSL.using(SQLDialect.ASE);
        } else if (DirectDialectUtils.equalsClass(dialect, DB2Dialect.class) || DirectDialectUtils.equalsClass(dialect, DB2V8Dialect.class)
                || DirectDialectUtils.equalsClass(dialect, DB2V10Dialect.class) || DirectDialectUtils.equalsClass(dialect, DB2V9Dialect.class)) {
            return DSL.using(SQLDialect.DB2);
        } else if (DirectDialectUtils.equalsClass(dialect, InformixDialect.class) || DirectDialectUtils.equalsClass(dialect, GBase8sDialect.class)
                || DirectDialectUtils.equalsClass(dialect, GBase8tDialect.class)) {
            // This is the only branch that passes Settings. RenderNameStyle.AS_IS makes jOOQ emit
            // identifiers unquoted and with their case unchanged, for Informix and both GBase8s
            // and GBase8t.
            return DSL.using(SQLDialect.INFORMIX, new Settings().withRenderNameStyle(RenderNameStyle.AS_IS));
        } else if (DirectDialectUtils.equalsClass(dialect, IngresDialect.class)) {
            return DSL.using(SQLDialect.INGRES);
        } else if (DirectDialectUtils.equalsClass(dialect, RedShiftDialect.class)) {
            return DSL.using(SQLDialect.REDSHIFT);
        } else if (DirectDialectUtils.equalsClass(dialect, VerticaDialect.class)) {
            return DSL.using(SQLDialect.VERTICA);
        } else if (DirectDialectUtils.equalsClass(dialect, PhoenixDialect.class)) {
            return DSL.using(SQLDialect.PHOENIX);
        } else if (DirectDialectUtils.equalsClass(dialect, KylinDialect.class)) {
            return DSL.using(SQLDialect.KYLIN);
        } else if (DirectDialectUtils.equalsClass(dialect, KyligenceDialect.class)) {
            return DSL.using(SQLDialect.KYLIGENCE);
        } else if (DirectDialectUtils.equalsClass(dialect, ImpalaDialect.class)) {
            return DSL.using(SQLDialect.IMPALA);
        } else if (DirectDialectUtils.equalsClass(dialect, TranswarpDialect.class)) {
            return DSL.using(SQLDialect.TRANSWARP);
        } else if (DirectDialectUtils.equalsClass(dialect, SwiftDialect.class)) {
            return DSL.using(SQLDialect.MYSQL);
        } else if (DirectDialectUtils.equalsClass(dialect, PrestoDialect.class)
                || DirectDialectUtils.equalsClass(dialect, TrinoDialect.class)) {
            return DSL.using(SQLDialect.PRESTO);
        } else if (DirectDialectUtils.equalsClass(dialect, ClickHouseDialect.class)) {
            return DSL.using(SQLDialect.CLICK_HOUSE);
        } else if (DirectDialectUtils.equalsClass(dialect, GreenplumDialect.class)) {
            return DSL.using(SQLDialect.GREENPLUM);
        } else if (DirectDialectUtils.equalsClass(dialect, GaussDB200Dialect.class)) {
            return DSL.using(SQLDialect.GAUSSDB200);
        } else if (DirectDialectUtils.equalsClass(dialect, GaussDBDialect.class)) {
            return DSL.using(SQLDialect.GAUSSDB100);
        } else if (DirectDialectUtils.equalsClass(dialect, OdpsDialect.class)) {
            return DSL.using(SQLDialect.ODPS);
        } else if (DirectDialectUtils.equalsClass(dialect, HologresDialect.class)) {
            return DSL.using(SQLDialect.HOLOGRES);
        } else if (DirectDialectUtils.equalsClass(dialect, SparkDialect.class) || DirectDialectUtils.equalsClass(dialect, CustomSparkDialect.class)) {
            return DSL.using(SQLDialect.SPARK);
        } else if (DirectDialectUtils.equalsClass(dialect, DremioDialect.class)) {
            return DSL.using(SQLDialect.DREMIO);
        } else if (DirectDialectUtils.equalsClass(dialect, DmDialect.class)) {
            return DSL.using(SQLDialect.DAMENG);
        } else if (DirectDialectUtils.equalsClass(dialect, OscarDialect.class)) {
            return DSL.using(SQLDialect.OSCAR);
        } else if (DirectDialectUtils.getDialectName(dialect).equals(OCEANBASEORACLE)) {
            return DSL.using(SQLDialect.OCEANBASEORACLE);
        } else if (DirectDialectUtils.getDialectName(dialect).equals(OCEANBASEMYSQL)) {
            return DSL.using(SQLDialect.OCEANBASEMYSQL);
        } else if (DirectDialectUtils.equalsClass(dialect, ArgodbDialect.class)) {
            return DSL.using(SQLDialect.ARGODB);
        } else {
            // Any dialect not matched above, including one added later without its own branch,
            // falls back to jOOQ's DEFAULT rendering, the same as DefaultDialect at the top.
            return DSL.using(SQLDialect.DEFAULT);
        }
    }

    @Override
    public Field castIntegerWithOverFlow(Field field) {
        // Only a field whose jOOQ data type is exactly Integer qualifies; Long, Short or Decimal
        // fields come back unchanged. For example, an Integer field on MSSQL2008Dialect is cast to
        // Double, while the same field on MySQLDialect is returned as it is.
        if (field.getDataType().getType() == java.lang.Integer.class) {
            if (DirectDialectUtils.equalsClass(dialect, MSSQLDialect.class) || DirectDialectUtils.equalsClass(dialect, MSSQL2000Dialect.class)
                    || DirectDialectUtils.equalsClass(dialect, MSSQL2005Dialect.class)
                    || DirectDialectUtils.equalsClass(dialect, MSSQL2008Dialect.class)
                    || DirectDialectUtils.equalsClass(dialect, MSSQL2012Dialect.class) || DirectDialectUtils.equalsClass(dialect, HanaDialect.class)
                    || DirectDialectUtils.equalsClass(dialect, TeradataDialect.class) || DirectDialectUtils.equalsClass(dialect, DB2Dialect.class)
                    || DirectDialectUtils.equalsClass(dialect, DB2V8Dialect.class) || DirectDialectUtils.equalsClass(dialect, DB2V9Dialect.class)
                    || DirectDialectUtils.equalsClass(dialect, DB2V10Dialect.class)) {
                //计算过程中可能出现溢出的情况，把整型转换为double类型，按double来计算
                return field.cast(java.lang.Double.class);
            }
        }
        // The field comes back unchanged for non-Integer types and for every dialect outside the
        // list, so callers can always use the result in place of the input.
        return field;
    }

    @Override
    public Field castIntegerWithPrecision(Field field) {
        // This check is wider than castIntegerWithOverFlow: all four integral boxed types qualify,
        // tested with List.contains and so with equals on the Class objects. This method reads
        // field.getType(), while the overflow check reads field.getDataType().getType().
        List<?> classList = Arrays.asList(Byte.class, Short.class, Integer.class, Long.class);
        if (classList.contains(field.getType())) {
            // Uses the same dialect set as the overflow cast, plus RedShiftDialect. For example, a
            // Long field on RedShiftDialect becomes Double here but is left alone by
            // castIntegerWithOverFlow.
            if (DirectDialectUtils.equalsClass(dialect, MSSQLDialect.class) || DirectDialectUtils.equalsClass(dialect, MSSQL2000Dialect.class)
                    || DirectDialectUtils.equalsClass(dialect, MSSQL2005Dialect.class)
                    || DirectDialectUtils.equalsClass(dialect, MSSQL2008Dialect.class)
                    || DirectDialectUtils.equalsClass(dialect, MSSQL2012Dialect.class) || DirectDialectUtils.equalsClass(dialect, HanaDialect.class)
                    || DirectDialectUtils.equalsClass(dialect, TeradataDialect.class) || DirectDialectUtils.equalsClass(dialect, DB2Dialect.class)
                    || DirectDialectUtils.equalsClass(dialect, DB2V8Dialect.class) || DirectDialectUtils.equalsClass(dialect, DB2V9Dialect.class)
                    || DirectDialectUtils.equalsClass(dialect, DB2V10Dialect.class) || DirectDialectUtils.equalsClass(dialect, RedShiftDialect.class)) {
                //计算过程中会出现精度损失的情况，把整型转换为double类型，按double来计算
                return field.cast(java.lang.Double.class);
            }
        }
        return field;
    }

    @Override
    public Optional<List<Group>> checkGroups(List<Group> groups) {
        // Always empty here, whatever groups are passed, including null. Subclasses may override
        // it to return a list.
        return Optional.empty();
    }

    @Override
    public DataType<?> getSqlDataTypeFromField(com.solberix.api.criterion.field.Field field) {
        // Only a DatabaseField with a non-null SQL type takes the raw-metadata path. Any other
        // Field, or a DatabaseField whose getSqlType is null, is mapped from its logical getType
        // alone.
        if (field instanceof DatabaseField && ((DatabaseField) field).getSqlType() != null) {
            DatabaseField databaseField = (DatabaseField) field;
            // Raw JDBC metadata may be absent. When it is, the method skips to the Bool check and
            // then to the sqlType mapping.
            DatabaseField.RawFieldMeta rawFieldMeta = databaseField.getRawFieldMeta();
            if (rawFieldMeta != null) {
                // Checked first, so a JDBC BIT column on PostgreSQL or Vertica becomes BOOLEAN
                // before the text-type branch below, which also covers Vertica, is reached.
                if (rawFieldMeta.getJdbcType() == Types.BIT && (dialect instanceof PostgreSQLDialect || dialect instanceof VerticaDialect)) {
                    return SQLDataType.BOOLEAN;
                }
                // Large-text types keep their JDBC identity only on these dialects. For example, a
                // Types.CLOB column on OracleDialect maps to SQLDataType.CLOB, while the same
                // column on MySQLDialect falls through to getSqlDataTypeFromType.
                if (dialect instanceof HanaDialect || dialect instanceof OracleDialect || dialect instanceof MSSQLDialect
                        || dialect instanceof SybaseDialect || dialect instanceof VerticaDialect || dialect instanceof DB2Dialect
                        || dialect instanceof TeradataDialect || dialect instanceof DmDialect) {
                    if (rawFieldMeta.getJdbcType() == Types.LONGVARCHAR) {
                        return SQLDataType.LONGVARCHAR;
                    } else if (rawFieldMeta.getJdbcType() == Types.CLOB) {
                        return SQLDataType.CLOB;
                    } else if (dialect instanceof HanaDialect || dialect instanceof OracleDialect || dialect instanceof MSSQLDialect) {
                        // Compares against raw numeric JDBC codes as well as named java.sql.Types
                        // constants. Any other code continues to the ARRAY check.
                        if (rawFieldMeta.getJdbcType() == -15 || rawFieldMeta.getJdbcType() == Types.NVARCHAR) {
                            return SQLDataType.NVARCHAR;
                        } else if (rawFieldMeta.getJdbcType() == -16) {
                            return SQLDataType.LONGNVARCHAR;
                        } else if (rawFieldMeta.getJdbcType() == Types.NCLOB) {
                            return SQLDataType.NCLOB;
                        }
                    }
                }
                // Applies to every dialect that has raw metadata: an ARRAY column maps to OTHER
                // instead of going through the type switch.
                if (rawFieldMeta.getJdbcType() == Types.ARRAY) {
                    return SQLDataType.OTHER;
                }
            }
            // Tests the logical getType, not getSqlType. So a field declared Bool on PostgreSQL or
            // Vertica becomes BOOLEAN even when its SQL type would map to something else.
            if (field.getType() == Type.Bool && (dialect instanceof PostgreSQLDialect || dialect instanceof VerticaDialect)) {
                return SQLDataType.BOOLEAN;
            }
            // The final fallback maps the DatabaseField's own SQL type, not its logical type.
            return getSqlDataTypeFromType(databaseField.getSqlType());
        } else {
            return getSqlDataTypeFromType(field.getType());
        }
    }

    /**
     * Both branches of getSqlDataTypeFromField use this method. A null type throws
     * NullPointerException from the enum switch. Any Type constant without a case below throws
     * IllegalArgumentException, so a new Type value needs a case here.
     */
    private DataType<?> getSqlDataTypeFromType(Type type) {
        switch (type) {
            case Int:
                return SQLDataType.INTEGER;
            case Long:
                return SQLDataType.BIGINT;
            case Float:
                // Float maps to REAL, not to FLOAT.
                return SQLDataType.REAL;
            case Double:
                return SQLDataType.DOUBLE;
            case Decimal:
                return SQLDataType.DECIMAL;
            case String:
                return SQLDataType.VARCHAR;
            case Bool:
                return SQLDataType.BOOLEAN;
            case Date:
                return SQLDataType.DATE;
            case Time:
                return SQLDataType.TIME;
            case Timestamp:
                return SQLDataType.TIMESTAMP;
            default:
                throw new IllegalArgumentException("unknown type:" + type);
        }
    }

    @Override
    public boolean isSortNullFirst() {
        // Several dialects appear both here and in isSortNullLast, so both methods can return true
        // for one dialect, such as MySQLDialect. DmDialect is only in this list, while
        // PrestoDialect and ClickHouseDialect are only in the other.
        return Stream.of(MySQLDialect.class, MySQL5Dialect.class, MySQL8Dialect.class, TiDBDialect.class, ADSDialect.class, MSSQLDialect.class,
                        MSSQL2000Dialect.class, MSSQL2005Dialect.class, MSSQL2008Dialect.class, MSSQL2012Dialect.class, OdpsDialect.class, SybaseDialect.class,
                        HiveDialect.class, TranswarpDialect.class, SparkDialect.class, CustomSparkDialect.class, DmDialect.class, InformixDialect.class)
                .anyMatch(d -> DirectDialectUtils.equalsClass(dialect, d));
    }

    @Override
    public boolean isSortNullLast() {
        return Stream.of(MySQLDialect.class, MySQL5Dialect.class, MySQL8Dialect.class, TiDBDialect.class, ADSDialect.class, MSSQLDialect.class,
                        MSSQL2000Dialect.class, MSSQL2005Dialect.class, MSSQL2008Dialect.class, MSSQL2012Dialect.class, PrestoDialect.class,
                        OdpsDialect.class, SybaseDialect.class, ClickHouseDialect.class, HiveDialect.class, TranswarpDialect.class, SparkDialect.class,
                        CustomSparkDialect.class, InformixDialect.class)
                .anyMatch(d -> DirectDialectUtils.equalsClass(dialect, d));
    }

    @Override
    public boolean isUseAliasInOrder() {
        // True only for the Hive, HuaWeiHive and Transwarp dialect classes and the two Spark
        // dialect classes; every other dialect returns false.
        return DirectDialectUtils.equalsClass(dialect, HiveDialect.class)
                || DirectDialectUtils.equalsClass(dialect, HuaWeiHiveDialect.class)
                || DirectDialectUtils.equalsClass(dialect, TranswarpDialect.class)
                || DirectDialectUtils.equalsClass(dialect, SparkDialect.class)
                || DirectDialectUtils.equalsClass(dialect, CustomSparkDialect.class);
    }

    @Override
    public Optional<Condition> equalsWithNull(Field leftField, Field rightField) {
        // No dialect-specific null-aware comparison is built here. Callers get empty for any pair
        // of fields, and subclasses can override this.
        return Optional.empty();
    }

    @Override
    public boolean alwaysUseCrossJoin() {
        // Tested through the helper for just ClickHouseDialect and StarRocksDialect; all other
        // dialects return false.
        return DirectDialectUtils.equalsClass(dialect, ClickHouseDialect.class) || DirectDialectUtils.equalsClass(dialect, StarRocksDialect.class);
    }

    @Override
    public boolean needNullCast() {
        // Uses instanceof, so subclasses of these four dialect classes also return true.
        return dialect instanceof InformixDialect || dialect instanceof KylinDialect
                || dialect instanceof GaussDB200Dialect || dialect instanceof PostgreSQLDialect;
    }

    @Override
    public boolean isEqualsWithNullAndEmptyString() {
        // Tested through the helper against five dialect classes rather than with instanceof.
        return DirectDialectUtils.equalsClass(dialect, OracleDialect.class)
                || DirectDialectUtils.equalsClass(dialect, Oracle12cDialect.class)
                || DirectDialectUtils.equalsClass(dialect, GaussDBDialect.class)
                || DirectDialectUtils.equalsClass(dialect, TranswarpDialect.class)
                || DirectDialectUtils.equalsClass(dialect, GaussDB200Dialect.class);
    }

    @Override
    public boolean onlySupportCountAll() {
        // Limited to InformixDialect and GBase8sDialect. GBase8tDialect shares the Informix
        // rendering in getDSLContext but returns false here.
        return DirectDialectUtils.equalsClass(dialect, InformixDialect.class)
                || DirectDialectUtils.equalsClass(dialect, GBase8sDialect.class);
    }

    @Override
    public boolean previewRemoveLastColumn() {
        // Uses instanceof, so this is true for OracleDialect and any subclass of it.
        return dialect instanceof OracleDialect;
    }

    @Override
    public boolean windowFunctionSupportEmptyOrder() {
        // True by default. Only the two Oracle classes, tested through the helper, return false,
        // whereas previewRemoveLastColumn tests Oracle with instanceof.
        return !DirectDialectUtils.equalsClass(dialect, OracleDialect.class)
                && !DirectDialectUtils.equalsClass(dialect, Oracle12cDialect.class);
    }

}
