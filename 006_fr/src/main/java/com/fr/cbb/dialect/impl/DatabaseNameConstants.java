/*
 * Holds product name strings for the supported databases, which dialects reference as OscarDialect
 * does in its VersionInsensitive annotation. It contains only constants and no logic. Several
 * values repeat or contain one another, so matching by value alone can be ambiguous.
 */
package com.fr.cbb.dialect.impl;

public class DatabaseNameConstants {

    public static final String ACCESS = "ACCESS";
    /**
     * ADS, MYSQL and TIDB all hold "MySQL", so the string alone cannot tell these three apart.
     * POSTGRE_SQL and TBASE likewise share "PostgreSQL", and HIVE and TRAN_SWARP share "Apache
     * Hive".
     */
    public static final String ADS = "MySQL";
    public static final String ASE = "Sybase ASE Server";
    public static final String CACHE = "Cache";
    public static final String CLICK_HOUSE = "ClickHouse";
    public static final String CUBRID = "CUBRID";
    /**
     * All DB2 variants share the "DB2/" prefix and differ only in the platform text after the
     * slash, so a test on the prefix alone matches all eight.
     */
    public static final String DB2_NT = "DB2/NT";
    public static final String DB2_LINUX = "DB2/LINUX";
    public static final String DB2_6000 = "DB2/6000";
    public static final String DB2_HPUX = "DB2/HPUX";
    public static final String DB2_SUN = "DB2/SUN";
    public static final String DB2_LINUX390 = "DB2/LINUX390";
    public static final String DB2_AIX64 = "DB2/AIX64";
    public static final String DB2_LINUXX8664 = "DB2/LINUXX8664";
    public static final String DB2_NT64 = "DB2/NT64";
    /**
     * Lowercase, like DORIS, while most values here are mixed case, so a case-sensitive comparison
     * needs exactly this spelling.
     */
    public static final String DERBY = "derby";
    public static final String DM = "DM DBMS";
    public static final String DORIS = "doris";
    public static final String DREMIO = "Dremio Server";
    public static final String FIRE_BIRD = "FireBird";
    public static final String GAUSS_DB_200_LIBR_A = "hw-libr-a";
    public static final String GAUSS_DB_200_DWS = "hw-dws";
    /**
     * "GBase" is a prefix of GBASE_8S "GBase Server", so a startsWith or contains test on this
     * value also matches that one.
     */
    public static final String GBASE_8A = "GBase";
    public static final String GBASE_8S = "GBase Server";
    /**
     * Ends with the full INFORMIX value "Informix Dynamic Server", so a substring test for
     * INFORMIX matches this name too.
     */
    public static final String GBASE_8T = "IBM Informix Dynamic Server";
    public static final String H2 = "H2";
    public static final String HANA = "Hana";
    public static final String HANA_HDB = "HDB";
    public static final String HIVE = "Apache Hive";
    public static final String HSQL = "HSQL Database Engine";
    public static final String IMPALA = "Impala";
    public static final String INFORMIX = "Informix Dynamic Server";
    public static final String INGRES = "Ingres";
    public static final String KING_BASE = "KingbaseES";
    /**
     * "Kylin" is a prefix of KYLIN_DRIVER_NAME, so a prefix test cannot separate the two.
     */
    public static final String KYLIN = "Kylin";
    public static final String KYLIN_DRIVER_NAME = "Kylin JDBC Driver";
    public static final String MARIA = "MariaDB";
    /**
     * This value is a prefix of MSSQL_VERSION_INSENSITIVE, so a startsWith check on it matches
     * both SQL Server names.
     */
    public static final String MSSQL_VERSION_SENSITIVE = "Microsoft SQL Server";
    public static final String MSSQL_VERSION_INSENSITIVE = "Microsoft SQL Server Database";
    public static final String MYSQL = "MySQL";
    public static final String ODPS = "Odps";
    public static final String ORACLE = "Oracle";
    public static final String OSCAR = "OSCAR";
    public static final String PHOENIX = "PhoenixEmbeddedDriver";
    public static final String POSTGRE_SQL = "PostgreSQL";
    public static final String PRESTO = "Presto";
    public static final String SPARK = "Spark SQL";
    public static final String SPARK_LIVY = "Livy JDBC";
    public static final String SQL_ANY_WHERE = "SQL Anywhere";
    public static final String SQLite = "SQLite";
    public static final String SWIFT = "Swift";
    public static final String SYBASE = "Sybase SQL Server";
    public static final String SYBASE_ADAPTIVE = "Adaptive Server Enterprise";
    public static final String SYBASE_IQ = "Sybase IQ";
    public static final String TBASE = "PostgreSQL";
    public static final String TERA_DATA = "Teradata";
    public static final String TIDB = "MySQL";
    public static final String TRAN_SWARP = "Apache Hive";
    public static final String TRINO = "Trino";
    public static final String VERTICA = "Vertica Database";
    public static final String YASHANDB = "YashanDB";
}
