/*
 * Turns the engine's projection and group model into jOOQ objects suited to each target database.
 * getDSLContext maps a Dialect class to a jOOQ SQLDialect, and escapeIdentifier and escapeConstant
 * build on it. The type helpers choose a jOOQ DataType from a column's table metadata, falling
 * back to the projection's own Type. checkGroups rewrites a GROUP BY list for some dialects: Hive
 * and Spark drop numeric constants, the SQL Server dialects drop groups that are constant
 * throughout, and H2 may gain extra groups for inner projections that one date function wraps more
 * than once. The other helpers build bind values, aliased fields and Double casts, and none of
 * them keep state between calls.
 */
package com.fr.cbb.engine.utils;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.CustomGroupColumn;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.DisaggregateFunctionProjectionVisitor;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.field.DatabaseField;
import com.solberix.impl.criterion.group.GroupImpl;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.ProjectionFieldNameVisitor;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;
import com.solberix.utils.StringUtils;
import com.solberix.utils.data.NullUtils;
import com.fr.cbb.dialect.Dialect;
import com.fr.cbb.dialect.impl.ADSDialect;
import com.fr.cbb.dialect.impl.ASEDialect;
import com.fr.cbb.dialect.impl.AccessDialect;
import com.fr.cbb.dialect.impl.ClickHouseDialect;
import com.fr.cbb.dialect.impl.CubridDialect;
import com.fr.cbb.dialect.impl.DB2Dialect;
import com.fr.cbb.dialect.impl.DB2V10Dialect;
import com.fr.cbb.dialect.impl.DB2V8Dialect;
import com.fr.cbb.dialect.impl.DB2V9Dialect;
import com.fr.cbb.dialect.impl.DefaultDialect;
import com.fr.cbb.dialect.impl.DerbyDialect;
import com.fr.cbb.dialect.impl.DmDialect;
import com.fr.cbb.dialect.impl.DremioDialect;
import com.fr.cbb.dialect.impl.FireBirdDialect;
import com.fr.cbb.dialect.impl.GBase8aDialect;
import com.fr.cbb.dialect.impl.GBase8sDialect;
import com.fr.cbb.dialect.impl.GBase8tDialect;
import com.fr.cbb.dialect.impl.GaussDB200Dialect;
import com.fr.cbb.dialect.impl.GaussDBDialect;
import com.fr.cbb.dialect.impl.GreenplumDialect;
import com.fr.cbb.dialect.impl.H2Dialect;
import com.fr.cbb.dialect.impl.HSQLDialect;
import com.fr.cbb.dialect.impl.HanaDialect;
import com.fr.cbb.dialect.impl.HiveDialect;
import com.fr.cbb.dialect.impl.HologresDialect;
import com.fr.cbb.dialect.impl.HuaWeiHiveDialect;
import com.fr.cbb.dialect.impl.ImpalaDialect;
import com.fr.cbb.dialect.impl.InformixDialect;
import com.fr.cbb.dialect.impl.IngresDialect;
import com.fr.cbb.dialect.impl.KylinDialect;
import com.fr.cbb.dialect.impl.MSSQL2000Dialect;
import com.fr.cbb.dialect.impl.MSSQL2005Dialect;
import com.fr.cbb.dialect.impl.MSSQL2008Dialect;
import com.fr.cbb.dialect.impl.MSSQL2012Dialect;
import com.fr.cbb.dialect.impl.MSSQLDialect;
import com.fr.cbb.dialect.impl.MariaDialect;
import com.fr.cbb.dialect.impl.MySQL5Dialect;
import com.fr.cbb.dialect.impl.MySQLDialect;
import com.fr.cbb.dialect.impl.OdpsDialect;
import com.fr.cbb.dialect.impl.Oracle10gDialect;
import com.fr.cbb.dialect.impl.OracleDialect;
import com.fr.cbb.dialect.impl.PhoenixDialect;
import com.fr.cbb.dialect.impl.PostgreSQLDialect;
import com.fr.cbb.dialect.impl.PrestoDialect;
import com.fr.cbb.dialect.impl.RedShiftDialect;
import com.fr.cbb.dialect.impl.SQLiteDialect;
import com.fr.cbb.dialect.impl.SparkDialect;
import com.fr.cbb.dialect.impl.SwiftDialect;
import com.fr.cbb.dialect.impl.Sybase12Dot5Dialect;
import com.fr.cbb.dialect.impl.SybaseDialect;
import com.fr.cbb.dialect.impl.SybaseIQDialect;
import com.fr.cbb.dialect.impl.TeradataDialect;
import com.fr.cbb.dialect.impl.TiDBDialect;
import com.fr.cbb.dialect.impl.TranswarpDialect;
import com.fr.cbb.dialect.impl.VerticaDialect;
import com.fr.config.DayOfWeek;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jooq.DSLContext;
import org.jooq.DataType;
import org.jooq.Param;
import org.jooq.SQLDialect;
import org.jooq.conf.RenderNameStyle;
import org.jooq.conf.Settings;
import org.jooq.impl.DSL;
import org.jooq.impl.DefaultBinding;
import org.jooq.impl.SQLDataType;

import static com.solberix.utils.DirectDialectUtils.equalsClass;

/**
 * Holds only static methods and no fields, so every call depends only on its arguments.
 */
public class TranslatorUtils {

    /**
     * Tests the dialect against each class in turn with equalsClass and returns a new DSLContext
     * for the first match. Several dialects share one jOOQ dialect. The three Sybase classes map
     * to SYBASE, and MySQL, MySQL5, GBase8a, TiDB and Swift all map to MYSQL. DefaultDialect and
     * any unmatched dialect get SQLDialect.DEFAULT.
     */
    public static DSLContext getDSLContext(Dialect dialect) {
        if (equalsClass(dialect, DefaultDialect.class)) {
            return DSL.using(SQLDialect.DEFAULT);
        } else if (equalsClass(dialect, SybaseDialect.class) || equalsClass(dialect, Sybase12Dot5Dialect.class) || equalsClass(dialect, SybaseIQDialect.class)) {
            return DSL.using(SQLDialect.SYBASE);
        } else if (equalsClass(dialect, MySQLDialect.class) || equalsClass(dialect, MySQL5Dialect.class) || equalsClass(dialect, GBase8aDialect.class) || equalsClass(dialect, TiDBDialect.class)) {
            return DSL.using(SQLDialect.MYSQL);
        } else if (equalsClass(dialect, ADSDialect.class)) {
            return DSL.using(SQLDialect.ADS);
        } else if (equalsClass(dialect, HiveDialect.class)) {
            return DSL.using(SQLDialect.HIVE);
        } else if (equalsClass(dialect, HuaWeiHiveDialect.class)) {
            // HuaWeiHiveDialect renders through the SPARK dialect, not HIVE.
            return DSL.using(SQLDialect.SPARK);
        } else if (equalsClass(dialect, CubridDialect.class)) {
            return DSL.using(SQLDialect.CUBRID);
        } else if (equalsClass(dialect, DerbyDialect.class)) {
            return DSL.using(SQLDialect.DERBY);
        } else if (equalsClass(dialect, FireBirdDialect.class)) {
            return DSL.using(SQLDialect.FIREBIRD);
        } else if (equalsClass(dialect, H2Dialect.class)) {
            return DSL.using(SQLDialect.H2);
        } else if (equalsClass(dialect, SQLiteDialect.class)) {
            return DSL.using(SQLDialect.SQLITE);
        } else if (equalsClass(dialect, HSQLDialect.class)) {
            return DSL.using(SQLDialect.HSQLDB);
        } else if (equalsClass(dialect, MariaDialect.class)) {
            return DSL.using(SQLDialect.MARIADB);
        } else if (equalsClass(dialect, PostgreSQLDialect.class)) {
            return DSL.using(SQLDialect.POSTGRES);
        } else if (equalsClass(dialect, HanaDialect.class)) {
            return DSL.using(SQLDialect.HANA);
        } else if (equalsClass(dialect, OracleDialect.class)) {
            return DSL.using(SQLDialect.ORACLE);
        } else if (equalsClass(dialect, Oracle10gDialect.class)) {
            return DSL.using(SQLDialect.ORACLE10G);
        } else if (equalsClass(dialect, TeradataDialect.class)) {
            return DSL.using(SQLDialect.TERADATA);
        } else if (equalsClass(dialect, MSSQL2012Dialect.class)) {
            return DSL.using(SQLDialect.SQLSERVER);
        } else if (equalsClass(dialect, MSSQL2000Dialect.class)) {
            return DSL.using(SQLDialect.SQLSERVER2000);
        } else if (equalsClass(dialect, MSSQL2005Dialect.class)) {
            return DSL.using(SQLDialect.SQLSERVER2005);
        } else if (equalsClass(dialect, MSSQL2008Dialect.class)) {
            return DSL.using(SQLDialect.SQLSERVER2008);
        } else if (equalsClass(dialect, AccessDialect.class)) {
            return DSL.using(SQLDialect.ACCESS);
        } else if (equalsClass(dialect, ASEDialect.class)) {
            return DSL.using(SQLDialect.ASE);
        } else if (equalsClass(dialect, DB2Dialect.class) || equalsClass(dialect, DB2V8Dialect.class) ||
                equalsClass(dialect, DB2V10Dialect.class) || equalsClass(dialect, DB2V9Dialect.class)) {
            return DSL.using(SQLDialect.DB2);
        } else if (equalsClass(dialect, InformixDialect.class) || equalsClass(dialect, GBase8sDialect.class) || equalsClass(dialect, GBase8tDialect.class)) {
            // Informix, GBase8s and GBase8t get a context whose name style is AS_IS.
            // escapeIdentifier strips outer characters only when the style is QUOTED, so for these
            // three it returns the rendered name unchanged.
            Settings informixSettings = new Settings();
            informixSettings.withRenderNameStyle(RenderNameStyle.AS_IS);
            return DSL.using(SQLDialect.INFORMIX, informixSettings);
        } else if (equalsClass(dialect, IngresDialect.class)) {
            return DSL.using(SQLDialect.INGRES);
        } else if (equalsClass(dialect, RedShiftDialect.class)) {
            return DSL.using(SQLDialect.REDSHIFT);
        } else if (equalsClass(dialect, VerticaDialect.class)) {
            return DSL.using(SQLDialect.VERTICA);
        } else if (equalsClass(dialect, PhoenixDialect.class)) {
            return DSL.using(SQLDialect.PHOENIX);
        } else if (equalsClass(dialect, KylinDialect.class)) {
            return DSL.using(SQLDialect.KYLIN);
        } else if (equalsClass(dialect, ImpalaDialect.class)) {
            return DSL.using(SQLDialect.IMPALA);
        } else if (equalsClass(dialect, TranswarpDialect.class)) {
            return DSL.using(SQLDialect.TRANSWARP);
        } else if (equalsClass(dialect, SwiftDialect.class)) {
            return DSL.using(SQLDialect.MYSQL);
        } else if (equalsClass(dialect, PrestoDialect.class)) {
            return DSL.using(SQLDialect.PRESTO);
        } else if (equalsClass(dialect, ClickHouseDialect.class)) {
            return DSL.using(SQLDialect.CLICK_HOUSE);
        } else if (equalsClass(dialect, GreenplumDialect.class)) {
            return DSL.using(SQLDialect.GREENPLUM);
        } else if (equalsClass(dialect, GaussDB200Dialect.class)) {
            return DSL.using(SQLDialect.GAUSSDB200);
        } else if (equalsClass(dialect, GaussDBDialect.class)) {
            return DSL.using(SQLDialect.GAUSSDB100);
        } else if (equalsClass(dialect, OdpsDialect.class)) {
            return DSL.using(SQLDialect.ODPS);
        } else if (equalsClass(dialect, HologresDialect.class)) {
            return DSL.using(SQLDialect.HOLOGRES);
        } else if (equalsClass(dialect, SparkDialect.class)) {
            return DSL.using(SQLDialect.SPARK);
        } else if (equalsClass(dialect, DremioDialect.class)) {
            return DSL.using(SQLDialect.DREMIO);
        } else if (equalsClass(dialect, DmDialect.class)) {
            return DSL.using(SQLDialect.DAMENG);
        } else {
            return DSL.using(SQLDialect.DEFAULT);
        }
    }

    /**
     * Resolves the projection to a column name with ProjectionFieldNameVisitor and looks that name
     * up in the table. A DatabaseField with a non-null SQL type wins. Any other field, or none at
     * all, falls back to the projection's declared Type.
     */
    public static Type getTypeFromProjection(Projection projection, Table table) {
        Field field = table.getField(projection.accept(new ProjectionFieldNameVisitor()));
        if (field instanceof DatabaseField && ((DatabaseField) field).getSqlType()!= null) {
            return ((DatabaseField) field).getSqlType();
        } else {
            return projection.getType();
        }
    }

    /**
     * Chooses the jOOQ type for a projection in a fixed order. BIT on PostgreSQL or Vertica
     * becomes BOOLEAN. Long-text and CLOB types follow for the listed dialects, then the national
     * character types for HANA, Oracle and SQL Server. Any ARRAY becomes OTHER, and the mapped
     * Type comes last. These checks use instanceof, so subclasses of the named dialects match too,
     * unlike the equalsClass chains elsewhere. For example, an Oracle column reported as NVARCHAR
     * yields NVARCHAR, but the same column on DB2 falls through to the VARCHAR that a String type
     * maps to.
     */
    public static DataType<?> getSqlDataTypeFromProjection(Projection projection, Table table, Dialect dialect) {
        Field field = table.getField(projection.accept(new ProjectionFieldNameVisitor()));
        if (field instanceof DatabaseField && ((DatabaseField) field).getSqlType() != null) {
            DatabaseField f = (DatabaseField) field;
            DatabaseField.RawFieldMeta rawFieldMeta = f.getRawFieldMeta();
            // Raw JDBC metadata may be missing. In that case only the Type-based rules below
            // apply.
            if(rawFieldMeta != null) {
                // This test runs before the dialect groups, so a BIT column on PostgreSQL or
                // Vertica is BOOLEAN whatever its stored Type.
                if(rawFieldMeta.getJdbcType() == Types.BIT && (dialect instanceof PostgreSQLDialect || dialect instanceof VerticaDialect)){
                    return SQLDataType.BOOLEAN;
                }
                // Only the dialects named here keep LONGVARCHAR and CLOB columns as those types.
                // On the others such columns take the mapping of their Type.
                if (dialect instanceof HanaDialect || dialect instanceof OracleDialect || dialect instanceof MSSQLDialect ||
                        dialect instanceof SybaseDialect || dialect instanceof VerticaDialect ||dialect instanceof DB2Dialect || dialect instanceof TeradataDialect || dialect instanceof DmDialect ) {
                    if(rawFieldMeta.getJdbcType() == Types.LONGVARCHAR) {
                        // -1
                        return SQLDataType.LONGVARCHAR;
                    }
                    if (rawFieldMeta.getJdbcType() == 2005){
                        return SQLDataType.CLOB;
                    }
                    // The national character types are kept only for this narrower set. Other
                    // dialects in the outer group map NCHAR and NVARCHAR columns by their Type.
                    if(dialect instanceof HanaDialect || dialect instanceof OracleDialect || dialect instanceof MSSQLDialect ){
                        if (rawFieldMeta.getJdbcType() == Types.NCHAR || rawFieldMeta.getJdbcType() == Types.NVARCHAR) {
                            // -15,-9
                            return SQLDataType.NVARCHAR;
                        }
                        if (rawFieldMeta.getJdbcType() == Types.LONGNVARCHAR) {
                            // -16;
                            return SQLDataType.LONGNVARCHAR;
                        }
                        if(rawFieldMeta.getJdbcType() == Types.NCLOB) {
                            return SQLDataType.NCLOB;
                        }
                    }
                }
                // ARRAY columns become OTHER for every dialect, but only when raw metadata is
                // present.
                if (rawFieldMeta.getJdbcType() == Types.ARRAY) {
                    return SQLDataType.OTHER;
                }
            }

            // Tests the field's Type rather than its SQL type, so a Bool field renders as BOOLEAN
            // on PostgreSQL and Vertica even without raw BIT metadata.
            if (field.getType() == Type.Bool && (dialect instanceof PostgreSQLDialect || dialect instanceof VerticaDialect)) {
                return SQLDataType.BOOLEAN;
            } else {
                return getSqlDataTypeFromType(f.getSqlType());
            }
        } else {
            // Reached when the name matches no DatabaseField or the SQL type is null, so the
            // projection's Type decides.
            return getSqlDataTypeFromType(projection.getType());
        }
    }

    /**
     * Maps each engine Type to one jOOQ type. Float becomes single-precision REAL, and DECIMAL
     * carries no precision or scale. Any other Type constant throws IllegalArgumentException, and
     * a null type throws NullPointerException when the switch runs.
     */
    private static DataType<?> getSqlDataTypeFromType(Type type) {
        switch (type) {
            case Bool:
                return SQLDataType.BOOLEAN;
            case Int:
                return SQLDataType.INTEGER;
            case Float:
                return SQLDataType.REAL;
            case Long:
                return SQLDataType.BIGINT;
            case Double:
                return SQLDataType.DOUBLE;
            case String:
                return SQLDataType.VARCHAR;
            case Date:
                return SQLDataType.DATE;
            case Time:
                return SQLDataType.TIME;
            case Timestamp:
                return SQLDataType.TIMESTAMP;
            case Decimal:
                return SQLDataType.DECIMAL;
            default:
                throw new IllegalArgumentException("unknown type:" + type);
        }
    }

    /**
     * Builds the jOOQ field for a projection in one of three ways. A constant becomes a bind
     * value. A field projection with no field name becomes a typed NULL. Anything else becomes a
     * plain-SQL field of valueType. With an alias, the column expression is escaped for the
     * dialect and combined with the alias through DirectDialectUtils.getFieldAlias. Without one,
     * the projection's name goes into the SQL text unescaped.
     */
    public static org.jooq.Field getFieldWithDialect(Projection projection, Class valueType, Dialect dialect, String alias) {
        if (projection instanceof ConstantProjection) {
            Object value = ((ConstantProjection) projection).getValue();
            return DSL.val(value);
        } else if (projection instanceof FieldProjection && ((FieldProjection) projection).getFieldName() == null) {
            // Produces a NULL of the projection type's Java class under the projection's alias, so
            // the column stays in the select list even though no source column backs it.
            return DSL.val(null, projection.getType().getTypeClass()).as(projection.getAlias());
        } else {
            if (alias != null) {
                String expression =  projection.accept(new ProjectionFieldNameVisitor());
                String expressionWithDialect = escapeIdentifier(expression, dialect);
                String name = DirectDialectUtils.getFieldAlias(dialect, expressionWithDialect, alias);
                // DSL.field with a String is jOOQ plain SQL, so the name text is written into the
                // query as given.
                return DSL.field(name, valueType);
            } else {
                return DSL.field(projection.getName(), valueType);
            }
        }
    }

    /**
     * Renders the name through the dialect's DSLContext, which quotes it and escapes any embedded
     * quote characters, then removes the outer quote pair so the caller can add its own
     * delimiters. For example, on MySQL the name a`b renders as `a``b` and is returned as a``b.
     * For ClickHouse, backslashes are doubled first, so a\b becomes a\\b before rendering.
     */
    public static String escapeIdentifier(String fieldName, Dialect dialect) {
        if (dialect instanceof ClickHouseDialect) {
            //clickhouse对字段中含有反斜杠要特殊处理
            fieldName = fieldName.replace("\\","\\\\");
        }
        DSLContext dslContext = TranslatorUtils.getDSLContext(dialect);
        String escaped = dslContext.render(DSL.name(fieldName));
        // The outer characters are cut only for the QUOTED style. Under AS_IS, as set up for
        // Informix, no quotes are added, and cutting would remove real characters of the name.
        if (dslContext.settings().getRenderNameStyle() == RenderNameStyle.QUOTED) {
            return escaped.substring(1, escaped.length() - 1);
        }
        return escaped;
    }

    /**
     * Wraps a filter constant as a jOOQ bind value. Whatever NullUtils treats as null gives a Java
     * null, not a SQL NULL field, so callers must handle that return. Dates are bound as Timestamp
     * or java.sql.Date to match the base projection's type. A date with any other base type, and
     * every other object, is bound as it is.
     */
    public static org.jooq.Field parseConstantToField(Object o, Projection baseProjection) {
        if (NullUtils.isNull(o)) {
            return null;
        }
        if (o instanceof Date) {
            Type type = baseProjection.getType();
            if (type == Type.Timestamp) {
                return DSL.val(o, Timestamp.class);
            } else if (type == Type.Date) {
                return DSL.val(o, java.sql.Date.class);
            }
        } else if (o instanceof Number) {
            Number number = (Number) o;
            // Floating values with no fractional part are bound as long. 3.0 becomes 3L, 3.5 stays
            // a double, and NaN stays a double because its longValue is 0. Doubles outside the
            // long range also stay doubles, because longValue saturates and no longer compares
            // equal to them.
            long l = number.longValue();
            if (number instanceof Double || number instanceof Float) {
                double d = number.doubleValue();
                if (d == l) {
                    return DSL.val(l);
                }
            }
        }
        return DSL.val(o);
    }


    public static org.jooq.Field parseProjectionAliasField(Projection projection, String tableAlias) {

        // The field refers only to the name passed as tableAlias, quoted by DSL.name. The
        // projection contributes only its Java type.
        return DSL.field(DSL.name(tableAlias), projection.getType().getTypeClass());
    }

    public static String createProjectionAlias(Projection projection) {
        // An empty or null alias falls back to the projection's name.
        return StringUtils.isEmpty(projection.getAlias()) ? projection.getName() : projection.getAlias();
    }

    /**
     * Null or empty input gives a new mutable empty list. Only H2, the four numbered SQL Server
     * dialects, Hive and Spark are rewritten. Every other dialect gets the same list instance
     * back, not a copy.
     */
    public static List<Group> checkGroups(List<Group> groups, Dialect dialect) {
        if (groups == null || groups.isEmpty()) {
            return new ArrayList<>();
        } else {
            if (equalsClass(dialect, H2Dialect.class)) {
                return h2GroupHandler(groups);
            } else if (equalsClass(dialect, MSSQL2012Dialect.class)
                    || equalsClass(dialect, MSSQL2000Dialect.class)
                    || equalsClass(dialect, MSSQL2005Dialect.class)
                    || equalsClass(dialect, MSSQL2008Dialect.class)) {
                return removeConstantFieldFromGroupHandler(groups);
            } else if (equalsClass(dialect, HiveDialect.class)
                    || equalsClass(dialect, SparkDialect.class)) {
                return hiveGroupHandler(groups);
            }
        }
        return groups;
    }

    /**
     * Returns a new list without groups whose projection is a ConstantProjection holding a Number.
     * String constants and all other projections are kept, and the input list is not modified.
     */
    private static List<Group> hiveGroupHandler(List<Group> groups) {
        if (CollectionUtils.isNotEmpty(groups)) {
            return groups.stream().filter(group -> {
                Projection projection = group.getProjection();
                if (projection instanceof ConstantProjection) {
                    Object vale = ((ConstantProjection) projection).getValue();
                    return !(vale instanceof Number);
                }
                return true;
            }).collect(Collectors.toList());
        }
        return groups;
    }

    //移除分组中的常量字段
    private static List<Group> removeConstantFieldFromGroupHandler(List<Group> groups) {
        // Drops each group whose projection the visitor judges constant throughout and keeps all
        // the others in their order. Constants count as constant. Fields, window projections and
        // basic aggregates do not. Formulas count as constant only when every parameter does, so a
        // formula over the constants 1 and 2 is dropped, while one over 1 and a field is kept. A
        // formula with no parameters also counts as constant.
        List<Group> newGroups = new ArrayList<>();
        for (Group group : groups) {
            Projection projection = group.getProjection();
            Boolean accept = projection.accept(new ExtendProjectionVisitor<Boolean>() {
                @Override
                public Boolean visit(WindowProjection windowProjection) {
                    return false;
                }

                // A date function is as constant as the projection it wraps.
                @Override
                public Boolean visit(DateFunctionProjection dateFunctionProjection) {
                    return dateFunctionProjection.getProjection().accept(this);
                }

                @Override
                public Boolean visit(AggregateBasicFunctionProjection aggregateBasicFunctionProjection) {
                    return false;
                }

                // Stops at the first non-constant parameter.
                @Override
                public Boolean visit(AggregateFormulaProjection aggregateFormulaProjection) {
                    for (Projection p : aggregateFormulaProjection.getParas().values()) {
                        Boolean accept = p.accept(this);
                        if (!accept) {
                            return false;
                        }
                    }
                    return true;
                }

                // A basic non-aggregate function passes the question on to its inner projection.
                @Override
                public Boolean visit(DisaggregateBasicFunctionProjection disaggregateBasicFunctionProjection) {
                    return disaggregateBasicFunctionProjection.getProjection().accept(this);
                }

                @Override
                public Boolean visit(DisaggregateFormulaProjection disaggregateFormulaProjection) {
                    for (Projection p : disaggregateFormulaProjection.getParas().values()) {
                        Boolean accept = p.accept(this);
                        if (!accept) {
                            return false;
                        }
                    }
                    return true;
                }

                @Override
                public Boolean visit(FieldProjection fieldProjection) {
                    return false;
                }

                @Override
                public Boolean visit(ConstantProjection constantProjection) {
                    return true;
                }

                // A case-when with no custom groups and the others option set counts as constant
                // without looking at its input. Otherwise its inner projection decides.
                @Override
                public Boolean visit(CaseWhenProjection caseWhenProjection) {
                    CustomGroupColumn caseWhenInfo = caseWhenProjection.getCaseWhen();
                    if (CollectionUtils.isEmpty(caseWhenInfo.getCustomGroups()) && caseWhenInfo.isUserOthers()) {
                        return true;
                    }
                    return caseWhenProjection.getProjection().accept(this);
                }
            });
            // Only groups judged non-constant are copied into the result.
            if (!accept) {
                newGroups.add(group);
            }
        }
        return newGroups;
    }

    //h2分组时间可以放到一起
    private static List<Group> h2GroupHandler(List<Group> groups) {
        // Counts, for each date function, how many groups apply it to each inner projection.
        // expendMultiGroups then uses those counts to append groups. Only DateFunctionProjection
        // and DisaggregateBasicFunctionProjection groups add to the counts. Every other kind
        // returns null and is ignored. For example, two YEAR groups on column d give d a YEAR
        // count of 2, while YEAR(d) and MONTH(d) each count 1 and add nothing.
        Map<BasicDisaggregateFunction, Map<Projection, Integer>> map = new HashMap<BasicDisaggregateFunction, Map<Projection, Integer>>();
        for (Group group : groups) {
            Projection projection = group.getProjection();
            projection.accept(new ExtendProjectionVisitor<Integer>() {
                @Override
                public Integer visit(WindowProjection windowProjection) {
                    return null;
                }

                // acceptDisaggregate calls the visitor callback that matches this projection's
                // function, passing the inner projection captured by getVisitor. The null that
                // comes back is discarded.
                @Override
                public Integer visit(DateFunctionProjection dateFunctionProjection) {
                    return dateFunctionProjection.acceptDisaggregate(getVisitor(dateFunctionProjection.getProjection()));
                }

                @Override
                public Integer visit(DisaggregateBasicFunctionProjection disaggregateBasicFunctionProjection) {
                    return disaggregateBasicFunctionProjection.acceptDisaggregate(getVisitor(disaggregateBasicFunctionProjection.getProjection()));
                }

                @Override
                public Integer visit(AggregateBasicFunctionProjection aggregateBasicFunctionProjection) {
                    return null;
                }

                @Override
                public Integer visit(AggregateFormulaProjection aggregateFormulaProjection) {
                    return null;
                }

                @Override
                public Integer visit(DisaggregateFormulaProjection disaggregateFormulaProjection) {
                    return null;
                }

                @Override
                public Integer visit(FieldProjection fieldProjection) {
                    return null;
                }

                @Override
                public Integer visit(ConstantProjection constantProjection) {
                    return null;
                }

                @Override
                public Integer visit(CaseWhenProjection caseWhenProjection) {
                    return null;
                }

                // Each callback records the captured inner projection under the
                // BasicDisaggregateFunction key it passes, and returns null. The map is the one
                // created by the enclosing h2GroupHandler call, so counts accumulate across all
                // groups. The projection parameter here shadows the loop variable of the same
                // name.
                @NotNull
                private DisaggregateFunctionProjectionVisitor<Integer> getVisitor(Projection projection) {
                    return new DisaggregateFunctionProjectionVisitor<Integer>() {

                        @Override
                        public Integer visitYear() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.YEAR);
                            return null;
                        }

                        @Override
                        public Integer visitYearOfDate() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.YEAR_OF_DATE);
                            return null;
                        }

                        @Override
                        public Integer visitMonth() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.MONTH);
                            return null;
                        }

                        @Override
                        public Integer visitDate() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.DATE);
                            return null;
                        }

                        @Override
                        public Integer visitDay() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.DAY);
                            return null;
                        }

                        @Override
                        public Integer visitMinute() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.MINUTE);
                            return null;
                        }

                        @Override
                        public Integer visitHour() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.HOUR);
                            return null;
                        }

                        @Override
                        public Integer visitSecond() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.SECOND);
                            return null;
                        }

                        @Override
                        public Integer visitSeason() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.SEASON);
                            return null;
                        }

                        @Override
                        public Integer visitWeek() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.WEEK);
                            return null;
                        }

                        @Override
                        public Integer visitWeekCount() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.WEEK_COUNT);
                            return null;
                        }

                        @Override
                        public Integer visitYearMonth() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.YEAR_MONTH);
                            return null;
                        }

                        @Override
                        public Integer visitDateHour() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.HOUR);
                            return null;
                        }

                        @Override
                        public Integer visitDateHourMinute() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.DATE_HOUR_MINUTE);
                            return null;
                        }

                        @Override
                        public Integer visitDateHourMinuteSecond() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.DATE_HOUR_MINUTE_SECOND);
                            return null;
                        }

                        @Override
                        public Integer visitTimeStamp() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.TIMESTAMP);
                            return null;
                        }


                        @Override
                        public Integer visitYearSeason() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.SEASON);
                            return null;
                        }

                        @Override
                        public Integer visitYearWeekCount() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.WEEK_COUNT);
                            return null;
                        }

                        @Override
                        public Integer visitYearDay() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.DAY_IN_YEAR);
                            return null;
                        }

                        @Override
                        public Integer visitMonthDay() {
                            saveMultiDateCount(projection, map, BasicDisaggregateFunction.MONTH_DAY);
                            return null;
                        }
                    };
                }
            });

        }
        return expendMultiGroups(groups, map);
    }

    /**
     * Gets or creates the per-function count map and increments the projection's entry. The put at
     * the end is what stores a newly created map, and it simply rewrites an existing one.
     */
    private static void saveMultiDateCount(Projection field,
                                           Map<BasicDisaggregateFunction, Map<Projection, Integer>> map, BasicDisaggregateFunction key) {
        Map<Projection, Integer> yearCountMap = null;
        if (!map.containsKey(key)) {
            yearCountMap = new HashMap<Projection, Integer>();
        } else {
            yearCountMap = map.get(key);
        }
        saveDateCount(field, yearCountMap);
        map.put(key, yearCountMap);
    }

    /**
     * A projection's first occurrence stores 1 and each later equal key adds 1. Equality follows
     * the HashMap key semantics of Projection.
     */
    private static void saveDateCount(Projection field, Map<Projection, Integer> yearCountMap) {

        if (yearCountMap.containsKey(field)) {
            Integer integer = yearCountMap.get(field);
            yearCountMap.put(field, integer + 1);
        } else {
            yearCountMap.put(field, 1);
        }
    }

    /**
     * Starts from a copy of the input groups and appends the groups built from each function's
     * counts. Because the growing result list is what needExpand checks, an inner projection
     * counted more than once under several functions is appended only once. For example, YEAR(d)
     * twice and MONTH(d) twice add a single group for d. The order of appended groups follows
     * HashMap iteration, so it is not fixed.
     */
    private static List<Group> expendMultiGroups(List<Group> groups, Map<BasicDisaggregateFunction, Map<Projection, Integer>> map) {
        List<Group> result = new ArrayList<Group>(groups);
        for (Map<Projection, Integer> value : map.values()) {
            result.addAll(expendGroups(result, value));
        }
        return result;
    }

    /**
     * Creates a candidate group for every counted projection and keeps only those needExpand
     * accepts.
     */
    private static List<Group> expendGroups(List<Group> groups, Map<Projection, Integer> CountMap) {
        ArrayList<Group> result = new ArrayList<Group>();
        for (Map.Entry<Projection, Integer> entry : CountMap.entrySet()) {
            GroupImpl newGroup = new GroupImpl(entry.getKey());
            if (needExpand(groups, entry, newGroup)) {
                result.add(newGroup);
            }
        }
        return result;
    }

    private static boolean needExpand(List<Group> groups, Map.Entry<Projection, Integer> entry, GroupImpl newGroup) {
        // A projection needs its own group only if it appeared at least twice under one function
        // and no equal group is already present. Presence is judged by the groups' equals method.
        return entry.getValue() > 1 && !groups.contains(newGroup);
    }

    /**
     * Numbers the days of the week from Monday as 1 to Sunday as 7. Monday and any constant not
     * listed map to 1, and a null day throws NullPointerException in the switch.
     */
    public static int weekToWeekConstant(DayOfWeek week) {
        switch (week) {
            case TUESDAY:
                return 2;
            case WEDNESDAY:
                return 3;
            case THURSDAY:
                return 4;
            case FRIDAY:
                return 5;
            case SATURDAY:
                return 6;
            case SUNDAY:
                return 7;
            case MONDAY:
            default:
                return 1;
        }
    }

    /**
     * True for Int, Float, Long, Double and Decimal. Every other Type, including Bool, String and
     * the date and time types, gives false.
     */
    public static boolean isNumber(Type type) {
        switch (type) {
            case Int:
            case Float:
            case Long:
            case Double:
            case Decimal:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only a bind value (Param) yields its value. Any other field, and a null argument, give null.
     * So does a Param whose value is null, so callers cannot tell these cases apart.
     */
    public static Object getConstantFromField(org.jooq.Field field) {
        if (field instanceof Param) {
            return ((Param) field).getValue();
        }
        return null;
    }


    /**
     * A null dialect falls back to DefaultDialect, and so to jOOQ's DEFAULT. The escaping of the
     * text as an inline literal is left to DefaultBinding.escapeConstant for the resolved jOOQ
     * dialect.
     */
    public static String escapeConstant(Dialect dialect, String text) {
        if(dialect == null) {
            dialect = new DefaultDialect();
        }
        DSLContext dslContext = TranslatorUtils.getDSLContext(dialect);
        return DefaultBinding.escapeConstant(dslContext.dialect(), text);
    }

    //修复整型类型溢出
    public static org.jooq.Field castIntegerWithOverFlow(org.jooq.Field field, Dialect dialect) {
        // Casts to Double only when the field's data type is Integer and the dialect is exactly
        // one of the SQL Server, HANA, Teradata or DB2 classes listed. For example, an Integer
        // field on DB2 is cast to Double, while a Long field there, or an Integer field on MySQL,
        // is returned unchanged.
        if (field.getDataType().getType() == Integer.class &&
                (equalsClass(dialect, MSSQLDialect.class)
                || equalsClass(dialect, MSSQL2000Dialect.class)
                || equalsClass(dialect, MSSQL2005Dialect.class)
                || equalsClass(dialect, MSSQL2008Dialect.class)
                || equalsClass(dialect, MSSQL2012Dialect.class)
                || equalsClass(dialect, HanaDialect.class)
                || equalsClass(dialect, TeradataDialect.class)
                || equalsClass(dialect, DB2Dialect.class)
                || equalsClass(dialect, DB2V8Dialect.class)
                || equalsClass(dialect, DB2V9Dialect.class)
                || equalsClass(dialect, DB2V10Dialect.class))) {
            return field.cast(Double.class);
        }
        return field;
    }

    //解决sqlserver整型带精度时的问题。
    public static org.jooq.Field castIntegerWithPrecision(org.jooq.Field field, Dialect dialect) {
        // Covers Byte, Short, Integer and Long fields, not only Integer. The dialect list also
        // adds RedShift to the set used by castIntegerWithOverFlow. A Long field on RedShift is
        // therefore cast to Double, while the same field on PostgreSQL is returned as it is.
        if (Arrays.asList(new Class[]{Byte.class, Short.class, Integer.class, Long.class}).contains(field.getType()) &&
                (equalsClass(dialect, MSSQLDialect.class) || equalsClass(dialect, MSSQL2000Dialect.class)
                        || equalsClass(dialect, MSSQL2005Dialect.class)||
                        equalsClass(dialect, MSSQL2008Dialect.class) || equalsClass(dialect, MSSQL2012Dialect.class)
                        || equalsClass(dialect, HanaDialect.class) || equalsClass(dialect, TeradataDialect.class)
                        || equalsClass(dialect, DB2Dialect.class) || equalsClass(dialect, DB2V8Dialect.class)
                        || equalsClass(dialect, DB2V9Dialect.class) || equalsClass(dialect, DB2V10Dialect.class)
                        || equalsClass(dialect, RedShiftDialect.class))) {
            return field.cast(Double.class);
        }
        return field;
    }
}
