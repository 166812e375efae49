package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPTiDBDialect;

import java.util.List;

/**
 * Relational datasource for TiDB, which speaks the MySQL protocol and is reached with the MySQL
 * JDBC driver. Prototype scope gives each injection its own instance.
 */
@DPBean
@DPScope("prototype")
@Datasource
public class TiDBDatasource extends AbstractMysqlDatasource<DPTiDBDialect> {

    public TiDBDatasource(String[] stepClasses, PluginType[] stepTypes, List<DPTiDBDialect> dpDialects) {
        // Both the older and the newer Connector/J driver class names are accepted.
        super("tidb", new String[]{"com.mysql.jdbc.Driver", "com.mysql.cj.jdbc.Driver"},
                stepClasses, stepTypes, dpDialects);
    }

    @Override
    public String dsTypeName() {
        return "TiDB";
    }
}
