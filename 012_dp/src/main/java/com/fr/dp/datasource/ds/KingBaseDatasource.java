/*
 * Describes a KingbaseES source on top of the PostgreSQL-style base class. It sets the driver and
 * type name, lists the expected product name and returns a fixed dirty-data provider. It also adds
 * a case-sensitivity flag to the product info. getDatabaseProductInfo first reads the base info,
 * then passes the major and minor version to getDialectWithVersion. That method runs SHOW queries
 * on the same connection to read the flag.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.db.SimpleDatabaseProductInfo;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPKingBaseDialect;
import com.fr.dp.datasource.dirty.DirtyDataProvider;
import com.fr.dp.datasource.dirtydata.KingBaseDirtyDataProvider;
import com.fr.dp.log.DPLogger;
import com.fr.third.guava.collect.Lists;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DPBean
@DPScope("prototype")
@Datasource
public class KingBaseDatasource extends AbstractPostgresqlDatasource<DPKingBaseDialect> {

    protected KingBaseDatasource(String[] jdbcPluginClasses, PluginType[] pluginTypes, List<DPKingBaseDialect> dpDialects) {
        super("kingbase", new String[]{"com.kingbase8.Driver"}, jdbcPluginClasses, pluginTypes, dpDialects);
    }

    @Override
    public String dsTypeName() {
        return "KingbaseES";
    }

    @Override
    public DatabaseProductInfo getDatabaseProductInfo(Connection conn) {
        DatabaseProductInfo info = super.getDatabaseProductInfo(conn);
        Map<String, String> ext = new HashMap<>();
        // The flag is stored as the string "true" or "false" under "caseSensitive". Every other
        // field is copied unchanged into a new SimpleDatabaseProductInfo.
        ext.put("caseSensitive", getDialectWithVersion(conn, info.getMajorVersion(), info.getMinorVersion()));
        return new SimpleDatabaseProductInfo(info.getProductName(), info.getProductVersion(),
                info.getDetailVersion(), info.getMajorVersion(), info.getMinorVersion(), ext);
    }

    public String getDialectWithVersion(Connection conn, int majorVersion, int minorVersion) {
        // Major and minor are tested separately: 12.1 runs the queries, while 11.5 skips them and
        // gets "false".
        if (majorVersion >= 12 && minorVersion >= 1) {
            //主版本>=12且次版本>=1时，查询是否区分大小写，查询失败时改用case_sensitive参数
            try (Statement statement = conn.createStatement();
                 ResultSet rs = statement.executeQuery("show enable_ci")
            ) {
                // An empty result falls through to the final "false". The case_sensitive query is
                // tried only when the first query throws.
                if (rs.next()) {
                    // 为off时，表示区分大小写
                    if ("off".equals(rs.getString(1))) {
                        return Boolean.TRUE.toString();
                    } else {
                        return Boolean.FALSE.toString();
                    }
                }
            } catch (Exception e) {
                // Errors are logged, not thrown, so a server without these settings still yields a
                // product info.
                DPLogger.getLogger().error(e.getMessage(), e);
                try (Statement statement = conn.createStatement();
                     ResultSet rs = statement.executeQuery("show case_sensitive")
                ) {
                    if (rs.next()) {
                        // The two settings read in opposite directions: enable_ci off and
                        // case_sensitive on both mean case-sensitive.
                        if ("on".equals(rs.getString(1))) {
                            return Boolean.TRUE.toString();
                        } else {
                            return Boolean.FALSE.toString();
                        }
                    }
                } catch (Exception ex) {
                    // If both queries fail, the method ends with "false".
                    DPLogger.getLogger().error(ex.getMessage(), ex);
                }
            }
        }
        return Boolean.FALSE.toString();
    }

    @Override
    public DirtyDataProvider getDirtyDataProvider() {
        return KingBaseDirtyDataProvider.INSTANCE;
    }

    @Override
    public List<String> getExpectedDatabaseProductNames() {
        return Lists.newArrayList("KingbaseES");
    }
}
