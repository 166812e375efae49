/*
 * Configures a MaxCompute source under the "odps" key. It uses schema-level naming and supports
 * NOT NULL but not logical primary keys. It also sets a fixed writer memory budget and checks
 * whether the connection has a tunnel endpoint set.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPMaxComputeDialect;
import com.fr.dp.datasource.ds.common.SchemaType;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * MaxCompute(odps) 数据源
 */
@DPBean
@DPScope("prototype")
@Datasource
public class MaxComputeDatasource extends AbstractMaxComputeDatasource<DPMaxComputeDialect>{

    /**
     * Default tunnel endpoint prefix. A connection that still holds exactly this value counts as
     * not configured.
     */
    private  static final String DEFAULT_TUNNEL_ENDPOINT = "http://dt.";

    public MaxComputeDatasource(String[] classes, PluginType[] pluginTypes, List<DPMaxComputeDialect> dpDialects) {
        super("odps", classes, pluginTypes, dpDialects);
    }

    @Override
    public String dsTypeName() {
        return "MaxCompute";
    }

    @Override
    public SchemaType getSchemaType() {
        return SchemaType.SCHEMA;
    }

    @Override
    public boolean isSupportNotNull() {
        return true;
    }

    @Override
    public Map<String, String> supportedPartitionedColumns(Map<String, String> columns) {
        return null;
    }

    /**
     * Fixed at 90 × 1024 × 1024 = 94,371,840 bytes, whatever the writer configuration holds.
     */
    @Override
    public long getWriterMemorySize(Configuration writerConfig) {
        // 90MB
        return 90L * 1024 * 1024;
    }

    @Override
    public boolean completedIntegrated(JDBCDatabaseConnection con) {
        // The result is true only when properties exist and tunnelEndpoint is non-empty and
        // differs from the default prefix, ignoring case. A missing property map gives false.
        Map<String, String> properties = con.getProperties();
        if(properties != null) {
            String tunnelEndpoint = properties.get("tunnelEndpoint");
            return !StringUtils.isEmpty(tunnelEndpoint) && !StringUtils.equalsIgnoreCase(tunnelEndpoint, DEFAULT_TUNNEL_ENDPOINT);
        }
        return false;
    }

    @Override
    public boolean isSupportLogicalPk() {
        return false;
    }
}
