/*
 * Registers GBase 8s as a relational datasource using the com.gbasedbt.jdbc.IfxDriver driver
 * class, with no primary keys reported and NOT NULL supported; everything else comes from
 * AbstractRdbmsDatasource.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPGBase8sDialect;
import com.fr.dp.datasource.meta.DBTable;

import java.util.Collections;
import java.util.List;

@DPBean
@DPScope(value = "prototype")
@Datasource
public class GBase8sDatasource extends AbstractRdbmsDatasource<DPGBase8sDialect> {

    protected GBase8sDatasource(String[] nodes, PluginType[] supportedPlugTypes, List<DPGBase8sDialect> dpDialect) {
        super("gbase8s", new String[]{"com.gbasedbt.jdbc.IfxDriver"}, nodes, supportedPlugTypes, dpDialect);
    }

    @Override
    public String dsTypeName() {
        return "GBase 8s";
    }

    @Override
    public List<String> getPkNames(String dbName, DBTable dbTable) {
        // Every table is treated as having no primary key, without a database lookup.
        return Collections.emptyList();
    }

    @Override
    public boolean isSupportNotNull() {
        return true;
    }

}
