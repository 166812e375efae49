/*
 * Maps a JDBC driver class name and URL to a database product. Each constant carries lowercase URL
 * prefixes and driver-name fragments. accept tests one constant against both, and parse walks the
 * constants in declaration order, trying every URL prefix first, then the driver fragments, and
 * falling back to OTHER. Declaration order is therefore the priority order: a constant that must
 * win over a broader one has to be declared above it.
 */
package com.fr.data.manager;

import java.util.Locale;

/**
 * Database products recognised from a connection's driver class and URL. Each type lists
 * fragments of driver class names and JDBC URL prefixes that identify it; the more specific
 * products (distributions of Hive, for example) come before the generic ones.
 */
public enum DBType {

    FUSION_INSIGHT_HD(new String[]{"fusioninsight"}, new String[]{"jdbc:fusioninsight", "jdbc:hive2://fusioninsight"}),
    IMPALA(new String[]{"impala"}, new String[]{"jdbc:impala:"}),
    SPARK(new String[]{"spark"}, new String[]{"jdbc:spark:", "jdbc:sparksql:"}),
    HIVE(new String[]{"hive"}, new String[]{"jdbc:hive2:", "jdbc:hive:"}),
    PRESTO(new String[]{"presto"}, new String[]{"jdbc:presto:"}),
    TRINO(new String[]{"trino"}, new String[]{"jdbc:trino:"}),
    KYLIN(new String[]{"kylin"}, new String[]{"jdbc:kylin:"}),
    CLICKHOUSE(new String[]{"clickhouse"}, new String[]{"jdbc:clickhouse:", "jdbc:ch:"}),
    STARROCKS(new String[]{"starrocks"}, new String[]{"jdbc:starrocks:"}),
    DORIS(new String[]{"doris"}, new String[]{"jdbc:doris:"}),
    OCEANBASE(new String[]{"oceanbase"}, new String[]{"jdbc:oceanbase:"}),
    TIDB(new String[]{"tidb"}, new String[]{"jdbc:tidb:"}),
    MYSQL(new String[]{"mysql", "mariadb"}, new String[]{"jdbc:mysql:", "jdbc:mariadb:"}),
    POSTGRESQL(new String[]{"postgresql"}, new String[]{"jdbc:postgresql:"}),
    GREENPLUM(new String[]{"greenplum", "pivotal"}, new String[]{"jdbc:pivotal:greenplum:", "jdbc:greenplum:"}),
    GAUSSDB(new String[]{"gauss", "opengauss"}, new String[]{"jdbc:gaussdb:", "jdbc:opengauss:", "jdbc:zenith:"}),
    KINGBASE(new String[]{"kingbase"}, new String[]{"jdbc:kingbase"}),
    DM(new String[]{"dm.jdbc", "dmdriver"}, new String[]{"jdbc:dm:"}),
    ORACLE(new String[]{"oracle"}, new String[]{"jdbc:oracle:"}),
    SQLSERVER(new String[]{"sqlserver", "jtds"}, new String[]{"jdbc:sqlserver:", "jdbc:jtds:sqlserver:", "jdbc:microsoft:sqlserver:"}),
    SYBASE(new String[]{"sybase"}, new String[]{"jdbc:sybase:", "jdbc:jtds:sybase:"}),
    DB2(new String[]{"db2"}, new String[]{"jdbc:db2:", "jdbc:as400:"}),
    INFORMIX(new String[]{"informix"}, new String[]{"jdbc:informix-sqli:"}),
    HANA(new String[]{"sap.db", "ngdbc"}, new String[]{"jdbc:sap:"}),
    VERTICA(new String[]{"vertica"}, new String[]{"jdbc:vertica:"}),
    TERADATA(new String[]{"teradata"}, new String[]{"jdbc:teradata:"}),
    SQLITE(new String[]{"sqlite"}, new String[]{"jdbc:sqlite:"}),
    H2(new String[]{"org.h2."}, new String[]{"jdbc:h2:"}),
    HSQL(new String[]{"hsqldb"}, new String[]{"jdbc:hsqldb:"}),
    DERBY(new String[]{"derby"}, new String[]{"jdbc:derby:"}),
    /**
     * Declared above ODBC so that an ODBC URL naming the Access driver is reported as ACCESS
     * rather than ODBC.
     */
    ACCESS(new String[]{"ucanaccess", "access"}, new String[]{"jdbc:ucanaccess:", "jdbc:odbc:driver={microsoft access"}),
    ODBC(new String[]{"odbc"}, new String[]{"jdbc:odbc:"}),
    /**
     * Has no prefixes or keywords, so it never accepts anything and is only returned by parse as
     * the fallback.
     */
    OTHER(new String[0], new String[0]);

    private final String[] driverKeywords;

    private final String[] urlPrefixes;

    DBType(String[] driverKeywords, String[] urlPrefixes) {
        this.driverKeywords = driverKeywords;
        this.urlPrefixes = urlPrefixes;
    }

    /**
     * @return whether the driver class name or the URL belongs to this product
     */
    public boolean accept(String driver, String url) {
        // Input is trimmed and lowercased with the root locale, so every prefix and keyword must
        // be written in lowercase or it can never match.
        String lowerUrl = url == null ? "" : url.trim().toLowerCase(Locale.ROOT);
        for (String prefix : urlPrefixes) {
            if (lowerUrl.startsWith(prefix)) {
                return true;
            }
        }
        String lowerDriver = driver == null ? "" : driver.trim().toLowerCase(Locale.ROOT);
        // A missing driver never matches, which is what lets parse pass null to test the URL
        // alone.
        if (lowerDriver.isEmpty()) {
            return false;
        }
        for (String keyword : driverKeywords) {
            if (lowerDriver.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first type accepting the URL, else the first accepting the driver, else {@link #OTHER}.
     * The URL is checked first because generic drivers (ODBC, JTDS) serve several products.
     */
    public static DBType parse(String driver, String url) {
        for (DBType type : values()) {
            if (type != OTHER && type.accept(null, url)) {
                return type;
            }
        }
        // Reached only when no URL prefix matched, for instance when the URL is empty or uses a
        // scheme that none of the types list.
        for (DBType type : values()) {
            if (type != OTHER && type.accept(driver, null)) {
                return type;
            }
        }
        return OTHER;
    }
}
