/*
 * Maps a live JDBC connection, plus its driver class, database type and url, to a Dialect
 * instance. getDialect reads driver and product metadata once. It then tries a chain of private
 * lookups, each of which returns null when nothing matches, and hands back the first hit. The
 * metadata, url and databaseType lookups build a new Dialect object, while the url key and the
 * final fallbacks go through DialectFactory. getDialectFromDriverName reuses the metadata table
 * with only a driver name.
 */
package com.solberix.api.dialect;

import com.solberix.impl.dialect.YashanDialect;
import com.solberix.utils.StringUtils;
import com.fr.data.core.db.dialect.ADSDialect;
import com.fr.data.core.db.dialect.ClickHouseDialect;
import com.fr.data.core.db.dialect.DB2Dialect;
import com.fr.data.core.db.dialect.DB2V10Dialect;
import com.fr.data.core.db.dialect.DB2V8Dialect;
import com.fr.data.core.db.dialect.DB2V9Dialect;
import com.fr.data.core.db.dialect.DerbyDialect;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.DmDialect;
import com.fr.data.core.db.dialect.DorisDialect;
import com.fr.data.core.db.dialect.DremioDialect;
import com.fr.data.core.db.dialect.GBase8aDialect;
import com.fr.data.core.db.dialect.GBase8sDialect;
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
import com.fr.data.core.db.dialect.KingbaseDialect;
import com.fr.data.core.db.dialect.KyligenceDialect;
import com.fr.data.core.db.dialect.KylinDialect;
import com.fr.data.core.db.dialect.MSSQL2000Dialect;
import com.fr.data.core.db.dialect.MSSQL2008Dialect;
import com.fr.data.core.db.dialect.MSSQL2012Dialect;
import com.fr.data.core.db.dialect.MySQL5Dialect;
import com.fr.data.core.db.dialect.MySQL8Dialect;
import com.fr.data.core.db.dialect.MySQLDialect;
import com.fr.data.core.db.dialect.OdpsDialect;
import com.fr.data.core.db.dialect.Oracle12cDialect;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.dialect.PhoenixDialect;
import com.fr.data.core.db.dialect.PostgreSQLDialect;
import com.fr.data.core.db.dialect.RedShiftDialect;
import com.fr.data.core.db.dialect.SQLiteDialect;
import com.fr.data.core.db.dialect.SparkDialect;
import com.fr.data.core.db.dialect.StarRocksDialect;
import com.fr.data.core.db.dialect.SwiftDialect;
import com.fr.data.core.db.dialect.Sybase12Dot5Dialect;
import com.fr.data.core.db.dialect.SybaseDialect;
import com.fr.data.core.db.dialect.TBaseDialect;
import com.fr.data.core.db.dialect.TeradataDialect;
import com.fr.data.core.db.dialect.TiDBDialect;
import com.fr.data.core.db.dialect.TranswarpDialect;
import com.fr.data.core.db.dialect.TrinoDialect;
import com.fr.data.core.db.dialect.VerticaDialect;
import com.fr.log.FineLoggerFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 外部数据库方言的生成策略。<br>
 */
public class DefaultDialectGenerator implements DialectGenerator {

    /**
     * Steps run in order and the first non-null result wins: the solbeRixDialect key in the url,
     * then databaseType, then url patterns, then driver and product metadata, then DialectFactory.
     * So an earlier step always overrides metadata detection.
     */
    @Override
    public Dialect getDialect(Connection connection, String driver, String databaseType, String url) {
        // A null connection skips every later step, so even a solbeRixDialect key in the url or a
        // known databaseType is ignored and the factory default is returned.
        if (connection == null) {
            return getDefaultDialect();
        }

        // Empty strings and -1 are the values used when metadata cannot be read. They let the
        // lookups below call contains and toLowerCase without null checks, and -1 matches neither
        // MySQL major version test.
        String productName = "";
        String productVersion = "";
        int majorVersion = -1;
        int minorVersion = -1;
        String driverName = "";
        // Each metadata value is assigned as soon as it is read, so a failure midway keeps the
        // values already read. For example, if getDatabaseMajorVersion throws, productName and
        // productVersion are set but driverName stays empty, and the table below can then match
        // only through its productName tests.
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            // 获取数据库名称
            productName = Optional.ofNullable(metaData.getDatabaseProductName()).orElse("");
            // 获取数据库版本
            productVersion = Optional.ofNullable(metaData.getDatabaseProductVersion()).orElse("");
            // 获取数据库版本
            majorVersion = metaData.getDatabaseMajorVersion();
            // 获取数据库版本
            minorVersion = metaData.getDatabaseMinorVersion();
            // 获取驱动名称
            driverName = Optional.ofNullable(metaData.getDriverName()).orElse("");

        } catch (Throwable e) {
            // Catching Throwable means a failing driver call leads into the fallback chain instead
            // of aborting dialect detection.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        FineLoggerFactory.getLogger().debug("The productName is: "+productName +
                "\nthe productVersion is: "+productVersion +
                "\nthe database majorVersion is: "+majorVersion +
                "\nthe database minorVersion is: "+minorVersion +
                "\nthe driverName is: "+driverName +
                "\nthe driver is: "+driver+
                "\nthe databaseType is: "+databaseType+
                "\nthe url is: "+url
        );
        // Returns null when the url has no usable solbeRixDialect value, which lets the next steps
        // run.
        Dialect dialect = DialectAssign.handleAssign(url);

        if (dialect == null) {
            // databaseType must not be null here, because the lookup lowercases it before
            // comparing.
            dialect = getDialectFromDatabaseType(databaseType, productName);
        }
        // The emptiness check guards getDialectFromUrl, which lowercases the url.
        if (dialect == null && StringUtils.isNotEmpty(url)) {
            dialect = getDialectFromUrl(url);
        }
        if (dialect == null) {
            // majorVersion only affects the MySQL branch; productVersion drives the Sybase,
            // Oracle, DB2, SQL Server, Hive, MySQL and PostgreSQL version splits.
            dialect = getDialectFromMetaData(driverName, productName, productVersion, majorVersion);

        }
        // Reached only when no local rule matched; the factory receives the original arguments,
        // including the connection, and does its own detection.
        if (dialect == null) {
            FineLoggerFactory.getLogger().debug("This database is not in FineDirect's current supporting list. Looking up in SolbeRix's dialect list.");
            // 如果没有，从FineBI中选择对应的Dialect
            dialect = DialectFactory.generateDialect(connection, driver, databaseType, url);
        }
        FineLoggerFactory.getLogger().debug("The dialect class is :"+dialect.getClass().getName());
        return dialect;
    }

    /**
     * 根据驱动名称确定方言
     */
    public Dialect getDialectFromDriverName(@NotNull String driverName) {
        // Passing empty product values and -1 means only branches decided by the driver name can
        // match, and every version split takes its default arm. An Oracle driver gives
        // OracleDialect and a MySQL driver gives MySQLDialect. A SQL Server driver without 2005 in
        // its name gives MSSQL2012Dialect, because an empty version starts with neither 10 nor 9.
        return getDialectFromMetaData(driverName, "", "", -1);
    }

    /**
     * Branches are tested top to bottom and the first contains hit wins, so order decides
     * overlaps: spark plus hive gives SparkDialect, greenplum plus postgresql gives
     * GreenplumDialect, oracle is tested before oceanbase, and hdb before h2. Only driverName and
     * productName are lowercased. productVersion keeps its case, so SQL10, TiDB and Tbase are
     * case-sensitive, while analyticdb, adb and transwarp match only lowercase text.
     */
    private Dialect getDialectFromMetaData(@NotNull String driverName, @NotNull String productName, @NotNull String productVersion, int majorVersion) {
        //driverName和productName都需要转小写
        driverName = driverName.toLowerCase();
        productName = productName.toLowerCase();

        if (driverName.contains("redshift")) {
            return new RedShiftDialect();
        } else if (driverName.contains("kingbase")) {
            return new KingbaseDialect();
        } else if (driverName.contains("teradata")) {
            return new TeradataDialect();
        } else if (driverName.contains("hsql")) {
            return new HSQLDialect();
        } else if (driverName.contains("jconnect") || driverName.contains("sybase")) {
            // A substring test, so any version text containing 12.5 selects Sybase12Dot5Dialect.
            if (productVersion.contains("12.5")) {
                return new Sybase12Dot5Dialect();
            } else {
                return new SybaseDialect();
            }
        } else if (driverName.contains("oracle")) {
            if (productVersion.contains("12c")) {
                return new Oracle12cDialect();
            } else {
                return new OracleDialect();
            }
        } else if (driverName.contains("oceanbase")) {
            // One driver serves two modes: a product name mentioning mysql picks MySQL5Dialect,
            // and any other product name, including an empty one, picks OracleDialect.
            if (productName.toLowerCase().contains("mysql")) {
                return new MySQL5Dialect();
            } else {
                return new OracleDialect();
            }
        } else if (driverName.contains("ibm data server driver for jdbc and sqlj")) {
            // Version markers are checked newest first; a version matching none of SQL10, SQL09 or
            // SQL08 falls back to the generic DB2Dialect.
            if (productVersion.contains("SQL10")) {
                return new DB2V10Dialect();
            } else if (productVersion.contains("SQL09")) {
                return new DB2V9Dialect();
            } else if (productVersion.contains("SQL08")) {
                return new DB2V8Dialect();
            } else {
                return new DB2Dialect();
            }
        } else if (driverName.contains("db2") || productName.contains("db2")) {
            return new DB2Dialect();
        } else if (driverName.contains("sqlserver") || driverName.contains("sql server")) {
            // 2005 in the driver name wins over any version. Otherwise a productVersion of
            // 10.50.1600 or 9.00.1399 gives MSSQL2008Dialect. A productVersion of 11.0.2100 or
            // 15.00.2000 gives MSSQL2012Dialect, since neither starts with 10 or 9.
            if (driverName.contains("2005")) {
                return new MSSQL2000Dialect();
            } else if (productVersion.startsWith("10") || productVersion.startsWith("9")) {
                return new MSSQL2008Dialect();
            } else {
                return new MSSQL2012Dialect();
            }
        } else if (productName.contains("impala") || driverName.contains("impala")) {
            return new ImpalaDialect();
        } else if (productName.contains("spark sql") || driverName.contains("spark")) {
            return new SparkDialect();
        } else if (driverName.contains("hive")) {
            // transwarp is checked before 1.3.0, so version text containing both gives
            // TranswarpDialect.
            if (productVersion.contains("transwarp")) {
                return new TranswarpDialect();
            }
            if (productVersion.contains("1.3.0")) {
                return new HuaWeiHiveDialect();
            } else {
                return new HiveDialect();
            }
        } else if (driverName.contains("mysql")) {
            //mysql分成2个，ADB和MySQL
            if (productVersion.contains("analyticdb") || productVersion.contains("adb")) {
                return new ADSDialect();
            } else if (productVersion.contains("TiDB")) {
                return new TiDBDialect();
            } else {
                // When the version text names neither adb nor TiDB, majorVersion decides: 8 gives
                // MySQL8Dialect, 5 gives MySQL5Dialect, and anything else, including the -1
                // default, gives MySQLDialect.
                if (majorVersion == 8) {
                    return new MySQL8Dialect();
                } else if (majorVersion == 5) {
                    return new MySQL5Dialect();
                } else {
                    return new MySQLDialect();
                }
            }
        } else if (driverName.contains("yacht")) {
            return new MySQLDialect();
        } else if (driverName.contains("swift")) {
            return new SwiftDialect();
        } else if (driverName.contains("derby")) {
            return new DerbyDialect();
        } else if (driverName.contains("greenplum")) {
            return new GreenplumDialect();
        } else if (driverName.contains("postgresql") || driverName.contains("postgre")) {
            if (productVersion.contains("Tbase")) {
                return new TBaseDialect();
            } else {
                return new PostgreSQLDialect();
            }
        } else if (driverName.contains("sqlite")) {
            return new SQLiteDialect();
        } else if (driverName.contains("hdb")) {
            return new HanaDialect();
        } else if (driverName.contains("h2")) {
            return new H2Dialect();
        } else if (driverName.contains("vertica")) {
            return new VerticaDialect();
        } else if (driverName.contains("kylin")) {
            return new KylinDialect();
        } else if (driverName.contains("informix")) {
            return new InformixDialect();
        } else if (driverName.contains("phoenix")) {
            return new PhoenixDialect();
        } else if (driverName.contains("gbase")) {
            // Within gbase, a driver name that also contains server gives GBase8sDialect; every
            // other gbase driver gives GBase8aDialect.
            if (driverName.contains("server")) {
                return new GBase8sDialect();
            }
            return new GBase8aDialect();
        } else if (driverName.contains("clickhouse")) {
            return new ClickHouseDialect();
        } else if (driverName.contains("zenith")) {
            return new GaussDBDialect();
        } else if (driverName.contains("odps") || productName.contains("odps") || productName.contains("maxcompute")) {
            return new OdpsDialect();
        }else if (driverName.contains("dremio") || productName.contains("dremio")) {
            return new DremioDialect();
        }else if (driverName.contains("dmdriver") || productName.contains("dm dbms")) {
            return new DmDialect();
        } else if (driverName.contains("trino") || productName.contains("trino")) {
            return new TrinoDialect();
        }
        // null tells getDialect to move on to the factory lookup.
        return null;
    }

    private Dialect getDefaultDialect() {
        // Used only for the null-connection case.
        return DialectFactory.getDefaultDialect();
    }


    /**
     * 通过url来确定方言
     */
    private Dialect getDialectFromUrl(String url) {
        // Lowercasing makes both tests case-insensitive. .hologres. may appear anywhere in the
        // url, while the yasdb scheme must be at the very start.
        url = url.toLowerCase();
        if (url.contains(".hologres.")) {
            return new HologresDialect();
        } else if (url.startsWith("jdbc:yasdb")) {
            return new YashanDialect();
        }
        return null;
    }

    /**
     * 通过数据库类型来确定方言
     */
    private Dialect getDialectFromDatabaseType(String databaseType, String productName) {
        // Matching is exact after lowercasing, so Doris or DORIS match but doris-cluster does not.
        // Two different type strings map to GaussDB200Dialect.
        databaseType = databaseType.toLowerCase();
        productName = productName.toLowerCase();

        if ("doris".equals(databaseType)) {
            return new DorisDialect();
        }
        if ("starrocks".equals(databaseType)) {
            return new StarRocksDialect();
        }
        if ("kyligence".equals(databaseType)) {
            return new KyligenceDialect();
        }
        if ("hologres".equals(databaseType)) {
            return new HologresDialect();
        }
        if ("hw-libr-a".equals(databaseType)) {
            return new GaussDB200Dialect();
        }
        if ("hw-dws".equals(databaseType)) {
            return new GaussDB200Dialect();
        }
        if ("pivotal-greenplum-database".equals(databaseType)) {
            return new GreenplumDialect();
        }
        return null;
    }

}
