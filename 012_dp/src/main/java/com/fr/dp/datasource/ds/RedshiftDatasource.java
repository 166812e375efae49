/*
 * Amazon Redshift JDBC source built on the PostgreSQL datasource base. It passes several candidate
 * Redshift driver class names to the base and reports Redshift as the expected product name. It
 * decides from a connection's properties whether its integration settings are complete. It refuses
 * to produce view SQL.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.annotation.FRDatabase;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPRedshiftDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 亚马逊redshift连接
 */
@DPBean
@DPScope("prototype")
@Datasource
@FRDatabase("amazon-redshift")
public class RedshiftDatasource extends AbstractPostgresqlDatasource<DPRedshiftDialect> {

    /**
     * The five driver class names span the jdbc4, jdbc41 and jdbc42 packages, the plain jdbc
     * package and the package root of the Redshift driver.
     */
    protected RedshiftDatasource(String[] stepClasses, PluginType[] stepTypes, List<DPRedshiftDialect> dialects) {
        super(
                "redshift",
                new String[]{
                        "com.amazon.redshift.jdbc4.Driver",
                        "com.amazon.redshift.jdbc41.Driver",
                        "com.amazon.redshift.Driver",
                        "com.amazon.redshift.jdbc.Driver",
                        "com.amazon.redshift.jdbc42.Driver"
                },
                stepClasses,
                stepTypes,
                dialects);
    }

    @Override
    public boolean completedIntegrated(JDBCDatabaseConnection connection) {
        // The mode property picks which rule applies. A missing mode key gives null, which
        // Objects.equals treats as not equal to default.
        Map<String, String> properties = connection.getProperties();
        String mode = properties.get("mode");

        if (!Objects.equals(mode, "default")) {
            // Outside default mode, every property except tempPath must be non-empty. Example:
            // mode=iam, tempPath="", bucket=b gives true, but adding region="" gives false. A mode
            // key with an empty value also gives false.
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                if (!Objects.equals(entry.getKey(), "tempPath")
                        && StringUtils.isEmpty(entry.getValue())) {
                    return false;
                }
            }
            return true;
        }
        // In default mode only bucket and region are checked. For example, bucket=x with
        // region=us-east-1 gives true even if other properties are empty.
        return StringUtils.isNotEmpty(properties.get("bucket"))
                && StringUtils.isNotEmpty(properties.get("region"));
    }

    @Override
    public String dsTypeName() {
        return "Amazon Redshift";
    }

    @Override
    public List<String> getExpectedDatabaseProductNames() {
        // A new single-element list holding "Redshift" is returned on each call.
        return Lists.newArrayList("Redshift");
    }

    @Override
    public String getCreateViewSql(String connName, DBTable dbTable) {
        // Any call throws UnsupportedOperationException, so no view DDL is ever produced for this
        // source.
        throw new UnsupportedOperationException();
    }
}
