/*
 * Stand-in for org.jooq.SQLDialect of jOOQ 3.13.6 (OSS). It replaces the jar's enum (project sources come
 * first) because the code names about 40 dialects the OSS edition lacks. The jar's constants and members
 * are kept; each added dialect has as family() the OSS dialect whose SQL (quoting, functions) it is
 * closest to, or itself where the OSS edition has no counterpart (such a family renders as DEFAULT).
 */
package org.jooq;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum SQLDialect {

    // The dialects of the served jar
    @Deprecated
    SQL99("", false, false),
    DEFAULT("", false, false),
    CUBRID("CUBRID", false, true),
    DERBY("Derby", false, true),
    FIREBIRD("Firebird", false, true),
    H2("H2", false, true),
    HSQLDB("HSQLDB", false, true),
    MARIADB("MariaDB", false, true),
    MYSQL("MySQL", false, true),
    POSTGRES("Postgres", false, true),
    SQLITE("SQLite", false, true),

    // Dialects of their own (no OSS counterpart)
    ORACLE("Oracle", false, true),
    ORACLE10G("Oracle10g", false, true, ORACLE, null),
    ORACLE12C("Oracle12c", false, true, ORACLE, ORACLE10G),
    SQLSERVER("SQLServer", false, true),
    SQLSERVER2000("SQLServer2000", false, true, SQLSERVER, null),
    SQLSERVER2005("SQLServer2005", false, true, SQLSERVER, SQLSERVER2000),
    SQLSERVER2008("SQLServer2008", false, true, SQLSERVER, SQLSERVER2005),
    ACCESS("Access", false, true),
    ASE("ASE", false, true),
    SYBASE("Sybase", false, true),
    DB2("DB2", false, true),
    HANA("HANA", false, true),
    INFORMIX("Informix", false, true),
    INGRES("Ingres", false, true),
    TERADATA("Teradata", false, true),
    PRESTO("Presto", false, true),
    CLICK_HOUSE("ClickHouse", false, true),
    DREMIO("Dremio", false, true),
    PHOENIX("Phoenix", false, true),
    KYLIN("Kylin", false, true),
    KYLIGENCE("Kyligence", false, true, KYLIN, null),
    DAMENG("Dameng", false, true),

    // Oracle-compatible databases
    OSCAR("Oscar", false, true, ORACLE, null),
    GAUSSDB100("GaussDB100", false, true, ORACLE, null),
    OCEANBASEORACLE("OceanBaseOracle", false, true, ORACLE, null),

    // PostgreSQL-compatible databases
    REDSHIFT("Redshift", false, true, POSTGRES, null),
    VERTICA("Vertica", false, true, POSTGRES, null),
    GREENPLUM("Greenplum", false, true, POSTGRES, null),
    GAUSSDB200("GaussDB200", false, true, POSTGRES, null),
    HOLOGRES("Hologres", false, true, POSTGRES, null),

    // Databases that quote names with back ticks and speak MySQL or Hive SQL
    HIVE("Hive", false, true, MYSQL, null),
    SPARK("Spark", false, true, MYSQL, null),
    ODPS("ODPS", false, true, MYSQL, null),
    IMPALA("Impala", false, true, MYSQL, null),
    TRANSWARP("Transwarp", false, true, MYSQL, null),
    ARGODB("ArgoDB", false, true, MYSQL, null),
    ADS("ADS", false, true, MYSQL, null),
    DORIS("Doris", false, true, MYSQL, null),
    STARROCKS("StarRocks", false, true, MYSQL, null),
    OCEANBASEMYSQL("OceanBaseMySQL", false, true, MYSQL, null);

    private static final SQLDialect[] FAMILIES;

    static {
        EnumSet<SQLDialect> families = EnumSet.noneOf(SQLDialect.class);
        for (SQLDialect dialect : values())
            families.add(dialect.family());
        FAMILIES = families.toArray(new SQLDialect[0]);
    }

    private final String                        name;
    private final boolean                       commercial;
    private final boolean                       supported;
    private final SQLDialect                    family;
    private SQLDialect                          predecessor;
    private transient EnumSet<SQLDialect>       predecessors;
    private final ThirdParty                    thirdParty;

    private SQLDialect(String name, boolean commercial, boolean supported) {
        this(name, commercial, supported, null, null);
    }

    private SQLDialect(String name, boolean commercial, boolean supported, SQLDialect family) {
        this(name, commercial, supported, family, null);
    }

    private SQLDialect(String name, boolean commercial, boolean supported, SQLDialect family, SQLDialect predecessor) {
        this.name = name;
        this.commercial = commercial;
        this.supported = supported;
        this.family = family == null ? this : family;
        this.predecessor = predecessor == null ? this : predecessor;
        this.thirdParty = new ThirdParty();
    }

    public static final SQLDialect[] families() {
        return FAMILIES.clone();
    }

    /**
     * The given dialects and all the versions before them.
     */
    public static final Set<SQLDialect> predecessors(SQLDialect... dialects) {
        EnumSet<SQLDialect> result = EnumSet.noneOf(SQLDialect.class);
        for (SQLDialect dialect : dialects)
            result.addAll(dialect.predecessors());
        return Collections.unmodifiableSet(result);
    }

    public static final Set<SQLDialect> supportedUntil(SQLDialect dialect) {
        return predecessors(dialect);
    }

    public static final Set<SQLDialect> supportedUntil(SQLDialect... dialects) {
        return predecessors(dialects);
    }

    public static final Set<SQLDialect> supportedBy(SQLDialect dialect) {
        EnumSet<SQLDialect> result = EnumSet.noneOf(SQLDialect.class);
        addSupportedBy(dialect, result);
        return Collections.unmodifiableSet(result);
    }

    public static final Set<SQLDialect> supportedBy(SQLDialect... dialects) {
        EnumSet<SQLDialect> result = EnumSet.noneOf(SQLDialect.class);
        for (SQLDialect dialect : dialects)
            addSupportedBy(dialect, result);
        return Collections.unmodifiableSet(result);
    }

    /**
     * Adds the dialect and every dialect that supports it: its family, if it is a family, and the later versions.
     */
    private static final void addSupportedBy(SQLDialect dialect, EnumSet<SQLDialect> supported) {
        for (SQLDialect d : values())
            if (d.supports(dialect))
                supported.add(d);
    }

    public final boolean commercial() {
        return commercial;
    }

    public final boolean supported() {
        return supported;
    }

    public final SQLDialect family() {
        return family;
    }

    public final boolean isFamily() {
        return this == family;
    }

    public final SQLDialect predecessor() {
        return predecessor;
    }

    public final Set<SQLDialect> predecessors() {
        if (predecessors == null) {
            EnumSet<SQLDialect> result = EnumSet.of(this);
            for (SQLDialect d = this; d.predecessor != d; d = d.predecessor)
                result.add(d.predecessor);
            predecessors = result;
        }
        return Collections.unmodifiableSet(predecessors);
    }

    /**
     * Whether this dialect is the other one or one of its earlier versions.
     */
    public final boolean precedes(SQLDialect other) {
        return other.predecessors().contains(this);
    }

    /**
     * Whether this dialect can run SQL written for the other one: the other one is this dialect's family, or
     * this dialect or one of its earlier versions.
     */
    public final boolean supports(SQLDialect other) {
        if (other == family)
            return true;
        return family == other.family && other.precedes(this);
    }

    public final boolean supports(Collection<SQLDialect> other) {
        for (SQLDialect dialect : other)
            if (supports(dialect))
                return true;
        return false;
    }

    public final String getName() {
        return name;
    }

    public final String getNameLC() {
        return name == null ? null : name.toLowerCase();
    }

    public final String getNameUC() {
        return name == null ? null : name.toUpperCase();
    }

    public final ThirdParty thirdParty() {
        return thirdParty;
    }

    /**
     * The names other libraries use for this dialect.
     */
    public final class ThirdParty {

        /**
         * The database name of Spring's sql-error-codes.xml, or null.
         */
        public final String springDbName() {
            switch (family) {
                case DERBY:    return "Derby";
                case H2:       return "H2";
                case HSQLDB:   return "HSQL";
                case MARIADB:
                case MYSQL:    return "MySQL";
                case POSTGRES: return "PostgreSQL";
                case ORACLE:   return "Oracle";
                case SQLSERVER: return "MS-SQL";
                case DB2:      return "DB2";
                case HANA:     return "Hana";
                case INFORMIX: return "Informix";
                case ASE:
                case SYBASE:   return "Sybase";
                default:       return null;
            }
        }

        /**
         * The class name of the matching Hibernate dialect, or null.
         */
        public final String hibernateDialect() {
            switch (family) {
                case CUBRID:   return "org.hibernate.dialect.CUBRIDDialect";
                case DERBY:    return "org.hibernate.dialect.DerbyTenSevenDialect";
                case FIREBIRD: return "org.hibernate.dialect.FirebirdDialect";
                case H2:       return "org.hibernate.dialect.H2Dialect";
                case HSQLDB:   return "org.hibernate.dialect.HSQLDialect";
                case MARIADB:
                case MYSQL:    return "org.hibernate.dialect.MySQL5Dialect";
                case POSTGRES: return "org.hibernate.dialect.PostgreSQL94Dialect";
                case ORACLE:   return "org.hibernate.dialect.Oracle10gDialect";
                case SQLSERVER: return "org.hibernate.dialect.SQLServer2008Dialect";
                case DB2:      return "org.hibernate.dialect.DB2Dialect";
                case HANA:     return "org.hibernate.dialect.HANAColumnStoreDialect";
                case INFORMIX: return "org.hibernate.dialect.InformixDialect";
                case INGRES:   return "org.hibernate.dialect.Ingres10Dialect";
                case TERADATA: return "org.hibernate.dialect.Teradata14Dialect";
                case ASE:
                case SYBASE:   return "org.hibernate.dialect.SybaseASE157Dialect";
                default:       return null;
            }
        }
    }
}
