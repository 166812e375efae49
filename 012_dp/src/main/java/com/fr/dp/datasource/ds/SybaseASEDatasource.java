package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPSybaseASEDialect;

import java.util.List;

/**
 * Relational datasource for SAP Sybase ASE. Both the Sybase jConnect driver and the jTDS driver
 * are accepted. Prototype scope gives each injection its own instance.
 */
@DPBean
@DPScope("prototype")
@Datasource
public class SybaseASEDatasource extends AbstractRdbmsDatasource<DPSybaseASEDialect> {

    public SybaseASEDatasource(String[] stepClasses, PluginType[] stepTypes, List<DPSybaseASEDialect> dpDialects) {
        super("sybasease", new String[]{"com.sybase.jdbc4.jdbc.SybDriver", "net.sourceforge.jtds.jdbc.Driver"},
                stepClasses, stepTypes, dpDialects);
    }

    @Override
    public String dsTypeName() {
        return "Sybase ASE";
    }
}
