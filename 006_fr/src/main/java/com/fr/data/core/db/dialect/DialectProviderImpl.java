/*
 * Chooses the SQL Dialect to use for a database from several clues: an explicit database-type
 * keyword, the JDBC URL, the driver class name, DialectCreator objects from plugins or from
 * registerDialectCreator, and finally the product name and major version in the JDBC metadata. The
 * public generateDialect overloads chain these sources in a fixed order, and the first one that
 * yields a dialect wins. Dialects built through the private getDialect(Class) are cached per class
 * name in a shared static map, and getDialectByName caches one dialect per connection name. The
 * metadata lookup table is filled once in the static initializer and is then only read.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.general.GeneralUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.injectable.PluginModule;
import com.fr.stable.StringUtils;
import com.fr.stable.UrlDriver;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.DialectCreator;
import com.fr.stable.plugin.ExtraClassManagerProvider;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stateless apart from the static caches, so the single eagerly created instance returned by
 * getInstance is shared by all callers.
 */
public class DialectProviderImpl implements DialectProvider {
	
	private static DialectProvider provider = new DialectProviderImpl();

	private DialectProviderImpl() {}
	
	public static DialectProvider getInstance() {
		return provider;
	}
	
	/**
	 * Compared with DatabaseMetaData.getDatabaseMajorVersion(), which getMajorVersion turns into
	 * -1 when the driver cannot report it.
	 */
	private final static int ORACLE9_MAJOR_VERSION = 9;
	private final static int MSSQL2000_MAJOR_VERSION = 8;
	private final static int MSSQL2005_MAJOR_VERSION = 9;
	private final static int MSSQL2008_MAJOR_VERSION = 10;
	private final static int MSSQL2012_MAJOR_VERSION = 11;
	private final static int MSSQL2014_MAJOR_VERSION = 12;
	private final static int MSSQL2016_MAJOR_VERSION = 13;
	private final static int DB2V6_MAJOR_VERSION = 6;
	private final static int DB2V7_MAJOR_VERSION = 7;
	private final static int DB2V8_MAJOR_VERSION = 8;
	private final static int DB2V9_MAJOR_VERSION = 9;
	private final static int DB2V10_MAJOR_VERSION = 10;
	private final static int MYSQLV5_MAJOR_VERSION = 5;
	private final static int MYSQLV8_MAJOR_VERSION = 8;

    /**
     * Null until getDefaultDialect() first runs. getDialect(null) and failed instantiations return
     * this field, so before that first call they can return null.
     */
    private static Dialect defaultDialect = null;

	/**
	 * One mapper is registered per product name. It may inspect the metadata (version, driver
	 * name) to choose between related dialects.
	 */
	private interface DBDialectMapper {
		Dialect getDialect(DatabaseMetaData meta);
	}
	
	/**
	 * Creators added by registerDialectCreator, consulted in insertion order by both
	 * getDialectFromRegisteredCreator overloads.
	 */
	private static List<DialectCreator> dialectCreators = new ArrayList<DialectCreator>();
	/**
	 * Keyed by the exact string from getDatabaseProductName(). The lookup is case-sensitive, so a
	 * product name that differs in case or spacing gets the default dialect.
	 */
	private static Map<String, DBDialectMapper> dialectMap = new ConcurrentHashMap<String, DBDialectMapper>();
	/**
	 * Connection name to Dialect, filled lazily by getDialectByName. Nothing here removes entries,
	 * so the first result for a name, even a fallback default, is kept for the life of the class.
	 */
	private static Map databaseNameDialectMap = new ConcurrentHashMap();
    /**
     * Class name to its single cached Dialect instance, used by getDialect(Class) with
     * double-checked locking.
     */
    private static Map<String,Dialect> dialectClassNameMap = new ConcurrentHashMap<String,Dialect>();


	static {
		// A driver that reports the product name "Oracle" may really be the DM driver, so the
		// driver name is checked first. If reading it throws, the error is logged and version
		// matching continues.
		dialectMap.put("Oracle", new DBDialectMapper() {
			public Dialect getDialect(DatabaseMetaData meta) {
				try {
					if (StringUtils.equals(meta.getDriverName(), "dm.jdbc.driver.DmDriver")) {
						return DialectProviderImpl.getDialect(DmDialect.class);
					}
				} catch (Exception e) {
					FineLoggerFactory.getLogger().warn(e, "Fail to get driver name.");
				}
				// Example: major 8 → Oracle8iDialect, 9 → OracleDialect, 11 → Oracle10gDialect. An
				// unreadable version (-1) is below 9 and gives Oracle8iDialect.
				int majorVersion = getMajorVersion(meta);
                if (majorVersion < ORACLE9_MAJOR_VERSION) {
                    return DialectProviderImpl.getDialect(Oracle8iDialect.class);
                }
                if (majorVersion > ORACLE9_MAJOR_VERSION) {
                    return DialectProviderImpl.getDialect(Oracle10gDialect.class);
                }
                return DialectProviderImpl.getDialect(OracleDialect.class);
			}
		});
		// Only majors 8, 9 and 10 have their own dialects. Every other value, including 11, 13 and
		// the -1 failure value, falls to MSSQL2012Dialect.
		dialectMap.put("Microsoft SQL Server", new DBDialectMapper() {
			public Dialect getDialect(DatabaseMetaData meta) {
				int majorVersion = getMajorVersion(meta);
                Dialect dialect;
				switch (majorVersion) {
					case MSSQL2000_MAJOR_VERSION: dialect = DialectProviderImpl.getDialect(MSSQL2000Dialect.class); break;
					case MSSQL2005_MAJOR_VERSION: dialect = DialectProviderImpl.getDialect(MSSQL2005Dialect.class); break;
					case MSSQL2008_MAJOR_VERSION: dialect = DialectProviderImpl.getDialect(MSSQL2008Dialect.class); break;
					default: dialect = DialectProviderImpl.getDialect(MSSQL2012Dialect.class); break;
				}

                return dialect;
			}
		});
		// These mappers hold only a class name and resolve it on every lookup. A bad name is
		// logged and yields the default dialect rather than failing the static initializer.
		dialectMap.put("Microsoft SQL Server Database", new VersionInsensitiveMapper(MSSQLDialect.class.getName()));
		dialectMap.put("ACCESS", new VersionInsensitiveMapper(AccessDialect.class.getName()));
		dialectMap.put("Sybase SQL Server", new VersionInsensitiveMapper(SybaseDialect.class.getName()));
		dialectMap.put("Sybase IQ", new VersionInsensitiveMapper(SybaseIQDialect.class.getName()));
		dialectMap.put("SQL Anywhere", new VersionInsensitiveMapper(SqlAnywhereDialect.class.getName()));
		dialectMap.put("Adaptive Server Enterprise", new VersionInsensitiveMapper(SybaseDialect.class.getName()));
		dialectMap.put("HSQL Database Engine", new VersionInsensitiveMapper(HSQLDialect.class.getName()));
		dialectMap.put("H2", new VersionInsensitiveMapper(H2Dialect.class.getName()));
		// Looks for derived products in the version string first. The contains checks are
		// case-sensitive, and a failure to read the version is ignored so that matching continues
		// by major version.
		dialectMap.put("MySQL", new DBDialectMapper() {
			public Dialect getDialect(DatabaseMetaData meta) {
				String name = null;
				try {
					name = meta.getDatabaseProductVersion();
				} catch (Exception ex) {
				}
				if (StringUtils.isNotEmpty(name) ) {
					if (name.contains("analyticdb") || name.contains("mysql-ads"))
						return DialectProviderImpl.getDialect(ADSDialect.class);
					if (name.contains("TiDB"))
						return DialectProviderImpl.getDialect(TiDBDialect.class);
				}

				// Example: major 5 → MySQL5Dialect, 8 → MySQL8Dialect, anything else (such as 4 or
				// -1) → MySQLDialect.
				int majorVersion = getMajorVersion(meta);
				if (majorVersion == MYSQLV5_MAJOR_VERSION) {
				    return DialectProviderImpl.getDialect(MySQL5Dialect.class);
                }
				if (majorVersion == MYSQLV8_MAJOR_VERSION) {
				    return DialectProviderImpl.getDialect(MySQL8Dialect.class);
                }
				return DialectProviderImpl.getDialect(MySQLDialect.class);
			}
		});
		// The version string decides between TBaseDialect and PostgreSQLDialect, and the match is
		// case-sensitive. If the version cannot be read, PostgreSQLDialect is used.
		dialectMap.put("PostgreSQL", new DBDialectMapper() {
			public Dialect getDialect(DatabaseMetaData meta) {
				String prodVersion = null;
				try {
					prodVersion = meta.getDatabaseProductVersion();
				} catch (Exception ex) {
				}
				if (StringUtils.isNotEmpty(prodVersion)) {
					if (prodVersion.contains("Tbase"))
						return DialectProviderImpl.getDialect(TBaseDialect.class);
				}
				return DialectProviderImpl.getDialect(PostgreSQLDialect.class);
			}});
		dialectMap.put("Apache Derby", new VersionInsensitiveMapper(DerbyDialect.class.getName()));
		dialectMap.put("Informix Dynamic Server", new VersionInsensitiveMapper(InformixDialect.class.getName()));
		dialectMap.put("IBM Informix Dynamic Server", new VersionInsensitiveMapper(GBase8tDialect.class.getName()));
		dialectMap.put("GBase Server", new VersionInsensitiveMapper(GBase8sDialect.class.getName()));
		dialectMap.put("SQLite", new VersionInsensitiveMapper(SQLiteDialect.class.getName()));
		
		// One mapper instance is shared by every DB2 platform name below. Majors 6 to 10 map
		// one-to-one, and any other value, including -1, uses DB2V10Dialect.
		DBDialectMapper db2DialectMapper = new DBDialectMapper() {
			public Dialect getDialect(DatabaseMetaData meta) {
				int majorVersion = getMajorVersion(meta);
				switch (majorVersion) {
					case DB2V6_MAJOR_VERSION: return DialectProviderImpl.getDialect(DB2V6Dialect.class);
					case DB2V7_MAJOR_VERSION: return DialectProviderImpl.getDialect(DB2V7Dialect.class);
					case DB2V8_MAJOR_VERSION: return DialectProviderImpl.getDialect(DB2V8Dialect.class);
					case DB2V9_MAJOR_VERSION: return DialectProviderImpl.getDialect(DB2V9Dialect.class);
					case DB2V10_MAJOR_VERSION: return DialectProviderImpl.getDialect(DB2V10Dialect.class);
					default: return DialectProviderImpl.getDialect(DB2V10Dialect.class);
				}
			}
		};
		// DB2 reports a platform-specific product name, so each variant needs its own key pointing
		// at the same mapper.
		dialectMap.put("DB2/NT", db2DialectMapper);
		dialectMap.put("DB2/LINUX", db2DialectMapper);
		dialectMap.put("DB2/6000", db2DialectMapper);
		dialectMap.put("DB2/HPUX", db2DialectMapper);
		dialectMap.put("DB2/SUN", db2DialectMapper);
		dialectMap.put("DB2/LINUX390", db2DialectMapper);
		dialectMap.put("DB2/AIX64", db2DialectMapper);
		dialectMap.put("DB2/LINUXX8664", db2DialectMapper);
        dialectMap.put("DB2/NT64", db2DialectMapper);
		dialectMap.put("Sybase ASE Server", new VersionInsensitiveMapper(ASEDialect.class.getName()));

		dialectMap.put("CUBRID", new VersionInsensitiveMapper(CubridDialect.class.getName()));
		dialectMap.put("FireBird", new VersionInsensitiveMapper(FireBirdDialect.class.getName()));
		// Both product names resolve to HanaDialect.
		dialectMap.put("Hana", new VersionInsensitiveMapper(HanaDialect.class.getName()));
		dialectMap.put("HDB", new VersionInsensitiveMapper(HanaDialect.class.getName()));
		dialectMap.put("Ingres", new VersionInsensitiveMapper(IngresDialect.class.getName()));
		dialectMap.put("MariaDB", new VersionInsensitiveMapper(MariaDialect.class.getName()));
		dialectMap.put("Teradata", new VersionInsensitiveMapper(TeradataDialect.class.getName()));
		dialectMap.put("Vertica Database", new VersionInsensitiveMapper(VerticaDialect.class.getName()));
		dialectMap.put("Kylin JDBC Driver", new VersionInsensitiveMapper(KylinDialect.class.getName()));
		dialectMap.put("Kylin", new VersionInsensitiveMapper(KylinDialect.class.getName()));
		dialectMap.put("PhoenixEmbeddedDriver", new VersionInsensitiveMapper(PhoenixDialect.class.getName()));
		dialectMap.put("KingbaseES", new VersionInsensitiveMapper(KingbaseDialect.class.getName()));
		dialectMap.put("GBase", new VersionInsensitiveMapper(GBase8aDialect.class.getName()));
		dialectMap.put("Presto", new VersionInsensitiveMapper(PrestoDialect.class.getName()));
		dialectMap.put("Impala", new VersionInsensitiveMapper(ImpalaDialect.class.getName()));
		dialectMap.put("Transwarp", new VersionInsensitiveMapper(TranswarpDialect.class.getName()));
		dialectMap.put("DM DBMS", new VersionInsensitiveMapper(DmDialect.class.getName()));
		dialectMap.put("Cache", new VersionInsensitiveMapper(CacheDialect.class.getName()));

		dialectMap.put("Odps", new VersionInsensitiveMapper(OdpsDialect.class.getName()));

		dialectMap.put("ClickHouse", new VersionInsensitiveMapper(ClickHouseDialect.class.getName()));
		dialectMap.put("Swift", new VersionInsensitiveMapper(SwiftDialect.class.getName()));

		// Refers to the class directly, so SparkDialect is not resolved through
		// GeneralUtils.classForName as the name-based mappers are.
		dialectMap.put("Spark SQL", new DBDialectMapper() {
			public Dialect getDialect(DatabaseMetaData meta) {
				return DialectProviderImpl.getDialect(SparkDialect.class);
			}
		});
		dialectMap.put("Livy JDBC", new VersionInsensitiveMapper(SparkDialect.class.getName()));
		// If the lowercase substring "transwarp" appears in the version string, TranswarpDialect
		// is used. Otherwise, or if the version is unreadable, HiveDialect is used.
		dialectMap.put("Apache Hive", new DBDialectMapper() {
			public Dialect getDialect(DatabaseMetaData meta) {
				String name = null;
				try {
					name = meta.getDatabaseProductVersion();
				} catch (Exception ex) {
				}
				if (StringUtils.isNotEmpty(name) && name.contains("transwarp"))
					return DialectProviderImpl.getDialect(TranswarpDialect.class);
				return DialectProviderImpl.getDialect(HiveDialect.class);
			}
		});
		dialectMap.put("OSCAR", new VersionInsensitiveMapper(OscarDialect.class.getName()));
		dialectMap.put("Dremio Server", new VersionInsensitiveMapper(DremioDialect.class.getName()));
		dialectMap.put("Trino", new VersionInsensitiveMapper(TrinoDialect.class.getName()));
		dialectMap.put("TDengine", new VersionInsensitiveMapper(TDEngineDialect.class.getName()));
		dialectMap.put("esProc", new VersionInsensitiveMapper(EsProcDialect.class.getName()));
	}
	
	/**
	 * A null class yields the current defaultDialect. Otherwise the cache is checked, then
	 * re-checked under the map's lock so that only one instance per class name is ever stored.
	 */
	private static Dialect getDialect(Class<? extends Dialect> dialectClass) {

        if (dialectClass == null) {
            return defaultDialect;
        }
        Dialect dialect = dialectClassNameMap.get(dialectClass.getName());
        if (dialect == null) {
            synchronized (dialectClassNameMap) {
                dialect = dialectClassNameMap.get(dialectClass.getName());
                if (dialect == null) {
                    try {
                        // Class.newInstance needs an accessible no-argument constructor. On any
                        // failure the default is returned but nothing is cached, so later calls
                        // retry the instantiation.
                        dialect = dialectClass.newInstance();
                        dialectClassNameMap.put(dialectClass.getName(), dialect);
                    } catch (Throwable e) {
                        //dialectClassName无效
                        dialect = defaultDialect;
                    }
                }
            }
        }
        return dialect;
	}

    /**
     * Public access to the cached per-class instances, with the same null and failure behaviour as
     * getDialect.
     */
    public Dialect getDialectByClass(Class<? extends  Dialect> dialectClass){

        return getDialect(dialectClass);
    }


    /**
     * Returns -1 when the driver throws, and each version-aware mapper sends that value to its
     * fallback branch.
     */
    private static int getMajorVersion(DatabaseMetaData meta) {
		int majorVersion = -1;
		try {
			majorVersion = meta.getDatabaseMajorVersion();
		} catch(Exception ex) {}
		return majorVersion;
	}

    /**
     * @return Dialect
     */
	public Dialect getDefaultDialect() {
        // The check is not locked, but getDialect caches by class name, so repeated or concurrent
        // first calls end up with the same DefaultDialect instance.
        if (defaultDialect == null){
            defaultDialect = getDialect(DefaultDialect.class);
        }
        return defaultDialect;
    }

    /**
     * 连接名称对应的Dialect
     * @param connectionName 连接名称
     */
    public Dialect getDialectByName(String connectionName) {
        // Double-checked on the map's lock. Only one thread opens a connection to detect a given
        // name's dialect, and the others reuse the stored result.
        Dialect dialect = (Dialect) databaseNameDialectMap.get(connectionName);
        if (dialect == null) {
            synchronized (databaseNameDialectMap) {
                dialect = (Dialect) databaseNameDialectMap.get(connectionName);
                if (dialect == null) {
                    dialect = this.generateDialect(connectionName);
                    databaseNameDialectMap.put(connectionName, dialect);
                }
            }
        }
        return dialect;
    }
    
    /**
     * Opens a real connection only to read its metadata. The finally block closes it on every
     * path. Any failure is logged and gives the default dialect, which getDialectByName then
     * caches for that name.
     */
    private Dialect generateDialect(String connectionName){
	    Connection con = null;
        try {
            con = new NameDatabaseConnection(connectionName).createConnection();
            return this.generateDialect(con);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
        	DBUtils.close(con);
        }
        
        return this.getDefaultDialect();
    }

    @Override
    @Deprecated
    public Dialect try2GenerateDialectByDriver(String driver) {
        // A blank driver gives null, leaving callers to fall back on connection metadata.
        if (StringUtils.isBlank(driver)) {
            return null;
        }

        // 获取附加数据库工厂
        Dialect dialect = getDialectFromExtraDriver(driver);
        if (null != dialect) {
            return dialect;
        }
        // 获取创建器
        dialect = getDialectFromRegisteredCreator(driver);
        if (null != dialect) {
            return dialect;
        }

        // The order matters: plugin creators win over registered creators, which win over the
        // built-in substring table.
        return getDialectFromEmbDriver(driver);
    }

    /**
     * The first creator that returns a class wins, and a fresh instance is built that is not
     * stored in the class-name cache. Any exception stops the loop, is logged, and gives null.
     */
    private Dialect getDialectFromExtraDriver(String driver) {
		try {
			DialectCreator[] dialectCreators = getExtraDialectCreators();
			for (DialectCreator dialectCreator : dialectCreators) {
			    Class dialectClass = dialectCreator.generate(UrlDriver.UrlDriverInstance.getInstance(driver));
			    if (dialectClass != null) {
			        return (Dialect) dialectClass.newInstance();
                }
			}
		} catch (Exception e) {
			FineLoggerFactory.getLogger().error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Plain substring tests, case-sensitive except for "oscar", and the first match wins. Because
	 * "gauss200" also contains "gauss", its branch must stay first. Likewise a name containing
	 * "gbasedbt" is inside the "gbase" branch and picks GBase8s rather than GBase8a.
	 */
	private Dialect getDialectFromEmbDriver(String driver) {
        if (driver.contains("hsqldb")) {
            return getDialect(HSQLDialect.class);
        } else if (driver.contains("oracle")) {
            return getDialect(OracleDialect.class);
        } else if (driver.contains("db2") || driver.contains("ibm.as400")) {
            return getDialect(DB2Dialect.class);
        } else if (driver.contains("sqlserver")) {
            return getDialect(MSSQLDialect.class);
        } else if (driver.contains("sybase")) {
            return getDialect(SybaseDialect.class);
        } else if (driver.contains("derby")) {
            return getDialect(DerbyDialect.class);
        } else if (driver.contains("pivotal")) {
            return getDialect(GreenplumDialect.class);
        } else if (driver.contains("sqlite")) {
            return getDialect(SQLiteDialect.class);
        } else if (driver.contains("kylin")) {
            return getDialect(KylinDialect.class);
        } else if (driver.contains("phoenix")) {
            return getDialect(PhoenixDialect.class);
        } else if (driver.contains("kingbase")) {
            return getDialect(KingbaseDialect.class);
        } else if (driver.contains("gbase")) {
            if (driver.contains("gbasedbt")) {
                return getDialect(GBase8sDialect.class);
            } else {
                return getDialect(GBase8aDialect.class);
            }
        } else if (driver.contains("redshift")) {
            return getDialect(RedShiftDialect.class);
        } else if (driver.contains("presto")) {
            return getDialect(PrestoDialect.class);
        } else if (driver.contains("rapidsdata")) {
            return getDialect(RapidsDialect.class);
        } else if (driver.contains("Cache")) {
            return getDialect(CacheDialect.class);
        } else if (driver.contains("impala")) {
            return getDialect(ImpalaDialect.class);
        } else if (driver.contains("odps")) {
            return getDialect(OdpsDialect.class);
        } else if (driver.contains("gauss200")) {
            return getDialect(GaussDB200Dialect.class);
        } else if (driver.contains("gauss")) {
            return getDialect(GaussDBDialect.class);
        } else if (driver.contains("clickhouse")) {
            return getDialect(ClickHouseDialect.class);
        } else if (driver.toLowerCase().contains("oscar")) {
            return getDialect(OscarDialect.class);
        } else if (driver.contains("dremio")) {
            return getDialect(DremioDialect.class);
        } else if (driver.contains("taosdata")) {
            return getDialect(TDEngineDialect.class);
        } else if (driver.contains("firebirdsql")) {
            return getDialect(FireBirdDialect.class);
        } else if (driver.contains("trino")) {
            return getDialect(TrinoDialect.class);
        } else if (driver.contains("esproc")) {
            return getDialect(EsProcDialect.class);
        }

        // No known substring matched, so the caller has to fall back on metadata.
        return null;
    }

	/**
	 * A driver match is returned directly unless the driver is one of the low-priority families.
	 * Example: an Oracle driver name first gives OracleDialect, but since it is low priority the
	 * metadata is consulted, and a major version of 11 yields Oracle10gDialect instead.
	 */
	public Dialect generateDialect(Connection conn, String driver) {
		Dialect dialectFromDriver = try2GenerateDialectByDriver(driver);
		// 先通过地址解析的驱动去识别，识别不到的再获取元数据
		if (dialectFromDriver != null && !driverLowPriorityCheck(driver)) {
			return dialectFromDriver;
		} else {
			// 先尝试获取注册的方言创建器
			Dialect dialectFromRegisteredCreator = getDialectFromRegisteredCreator(conn);
			if (dialectFromRegisteredCreator != null) {
				return dialectFromRegisteredCreator;
			} else {
				// 再通过元数据获取方言
				Dialect dialectFromConn = generateDialect(conn);
				// An identity check against the shared default. If metadata only produced the
				// generic dialect, the driver-based guess, when there is one, is preferred.
				if (defaultDialect == dialectFromConn && dialectFromDriver != null) {
					return dialectFromDriver;
				} else {
					return dialectFromConn;
				}
			}
		}
	}

    /**
     * Explicit hints are tried first: the database-type keyword, then the URL. Only when both give
     * nothing is the connection or driver detection in generateDialect(Connection, String) used.
     */
    @Override
    public Dialect generateDialect(Connection connection, String driver, String databaseType, String url) {
        Dialect dialect = getDialectFromDatabaseType(databaseType);
        if (null != dialect) {
            return dialect;
        }
        dialect = getDialectFromUrl(url);
        if (null != dialect) {
            return dialect;
        }
        return generateDialect(connection, driver);
    }

    @Override
    public Class<? extends Dialect> classForName(String className) throws ClassNotFoundException, NoClassDefFoundError {
        return GeneralUtils.classForName(className);
    }

    /**
     * No duplicate check, so adding the same creator twice makes it run twice. Creators are tried
     * in the order they were added.
     */
    public void registerDialectCreator(DialectCreator dialectCreator) {
		dialectCreators.add(dialectCreator);
	}

    /**
     * Matches whole keywords without regard to case. Example: "StarRocks" becomes "starrocks" and
     * gives StarRocksDialect. Unknown or blank types give null.
     */
    private Dialect getDialectFromDatabaseType(String databaseType) {
        if (StringUtils.isBlank(databaseType)) {
            return null;
        }
        String databaseTypeLowerCase = databaseType.toLowerCase();
        if ("doris".equals(databaseTypeLowerCase)) {
            return getDialect(DorisDialect.class);
        }
        if ("starrocks".equals(databaseTypeLowerCase)) {
            return getDialect(StarRocksDialect.class);
        }
        if ("kyligence".equals(databaseTypeLowerCase)) {
            return getDialect(KyligenceDialect.class);
        }
        if ("hologres".equals(databaseTypeLowerCase)) {
            return getDialect(HologresDialect.class);
        }
        if ("hw-libr-a".equals(databaseTypeLowerCase) || "hw-dws".equals(databaseTypeLowerCase)) {
            return getDialect(GaussDB200Dialect.class);
        }
        if ("argodb".equals(databaseTypeLowerCase)) {
            return getDialect(ArgodbDialect.class);
        }
        if ("pivotal-greenplum-database".equals(databaseTypeLowerCase)) {
            return getDialect(GreenplumDialect.class);
        }
        return null;
    }

    /**
     * Only a URL containing ".hologres." (in any case) is recognised, and every other URL gives
     * null.
     */
    private Dialect getDialectFromUrl(String url) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        String urlLowerCase = url.toLowerCase();
        if (urlLowerCase.contains(".hologres.")) {
            return getDialect(HologresDialect.class);
        }
        return null;
    }

    /**
     * For these driver families, or a blank driver, a driver-based guess is kept only as a
     * fallback, so that the metadata path can pick a version-specific dialect.
     */
    private boolean driverLowPriorityCheck(String driver) {
        if (StringUtils.isBlank(driver)) {
            return true;
        }
        return driver.contains("sybase")
                || driver.contains("sqlserver")
                || driver.contains("oracle")
                || driver.contains("db2") || driver.contains("ibm.as400");
    }

    /**
     * Plugin creators get the first chance at the live connection, and only if none claims it is
     * the product-name table consulted.
     */
    @Override
    @Deprecated
    public Dialect generateDialect(Connection conn) {
        // 先获取额外工厂中的数据库
        Dialect dialect = getDialectFromExtraMetadata(conn);
        if (dialect != null) {
            return dialect;
        }
        dialect = getDialectFromMetadata(conn);
        return dialect;
    }

    /**
     * Unlike the driver-based plugin path, a matched class goes through getDialect and so is
     * cached. A class that cannot be instantiated gives the default dialect rather than null.
     */
    private Dialect getDialectFromExtraMetadata(Connection conn) {
        try {
            DialectCreator[] dialectCreators = getExtraDialectCreators();
            for (DialectCreator dialectCreator : dialectCreators) {
                Class dialectClass = dialectCreator.generate(conn);
                if (dialectClass != null) {
                    return getDialect(dialectClass);
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        return null;
    }

    /**
     * Each match builds a new uncached instance. An exception from any creator ends the search
     * with null.
     */
    private Dialect getDialectFromRegisteredCreator(Connection conn) {
        try {
            for (DialectCreator dialectCreator : dialectCreators) {
                Class dialectClass = dialectCreator.generate(conn);
                if (dialectClass != null) {
                    return (Dialect)dialectClass.newInstance();
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        return null;
    }

    /**
     * Wraps the driver name in a UrlDriver so that creators can inspect it. It follows the same
     * first-match, null-on-exception rules as the connection overload.
     */
    private Dialect getDialectFromRegisteredCreator(String driver) {
        try {
            for (DialectCreator dialectCreator : dialectCreators) {
                Class dialectClass = dialectCreator.generate(UrlDriver.UrlDriverInstance.getInstance(driver));
                if (dialectClass != null) {
                    return (Dialect)dialectClass.newInstance();
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        return null;
    }

    /**
     * Merges creators from the plugin agent and from StableFactory into a HashSet, which drops
     * duplicates. Its iteration order is unspecified, so if two creators both match, which one
     * wins is not defined.
     */
    private DialectCreator[] getExtraDialectCreators() {
        Set<DialectCreator> extra = new HashSet<DialectCreator>();

        ExtraClassManagerProvider manager = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
        if (manager != null) {
        	Set<DialectCreator> creators = manager.getArray("DialectCreator");
        	extra.addAll(creators);
        }

        // 从stable中获取
        DialectCreator[] fromStable = StableFactory.getMarkedObjectsFromCollection("DialectCreator", DialectCreator.class);
        if (fromStable != null) {
            extra.addAll(Arrays.asList(fromStable));
        }

        return extra.toArray(new DialectCreator[extra.size()]);
    }

    /**
     * A blank or unmapped product name and any SQLException all give the default dialect.
     * Otherwise the registered mapper refines the choice using the same metadata object.
     */
    private Dialect getDialectFromMetadata(Connection conn) {
        try {
            final DatabaseMetaData meta = conn.getMetaData();
            String name = meta.getDatabaseProductName();
            if (StringUtils.isBlank(name)) {
                return DialectProviderImpl.getInstance().getDefaultDialect();
            }

            DBDialectMapper mapper = dialectMap.get(name);
            if (mapper == null) {
                return DialectProviderImpl.getInstance().getDefaultDialect();
            }

            return mapper.getDialect(meta);
        } catch (SQLException e) {
            return getDefaultDialect();
        }
    }


	/**
	 * Maps a product name to one dialect class, given by name, whatever the database version. The
	 * class is resolved on each call, and resolution failures are logged and answered with the
	 * default dialect.
	 */
	private static class VersionInsensitiveMapper implements DBDialectMapper {
		String dialectClass = null;
		
		public VersionInsensitiveMapper(String dialectClass) {
			this.dialectClass = dialectClass;
		}
		
		public Dialect getDialect(DatabaseMetaData meta) {
			try {
                return DialectProviderImpl.getDialect(GeneralUtils.classForName(dialectClass));
			} catch (Exception e) {
				FineLoggerFactory.getLogger().error(e.getMessage(), e);
				return DialectProviderImpl.getInstance().getDefaultDialect();
			}
		}
		
	}
}
