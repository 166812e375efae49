/*
 * Describes the Oscar relational datasource. It registers the driver class, supplies the
 * display-name key, and reports which SQL operations and DDL features the base datasource may use;
 * tables are addressed by bare name, with a null catalog and a null schema.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPOscarDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.List;

@DPBean
@DPScope("prototype")
@Datasource
public class OscarDatasource extends AbstractRdbmsDatasource<DPOscarDialect> {
    public OscarDatasource(String[] stepClasses, PluginType[] stepTypes, List<DPOscarDialect> dpDialects) {
        // The type string "oscar" matches the key used by OscarDatasourceFacade, so both refer to
        // the same datasource type.
        super("oscar", new String[]{"com.oscar.Driver"}, stepClasses, stepTypes, dpDialects);
    }

    public String dsTypeName() {
        return "FDL_Datasource_Type_Name_Oscar";
    }

    protected String getCatalog(JDBCExecutor connectionExecutor, DBTable table) {
        return null;
    }

    @Override
    protected Pair<String, String> getSchemaAndTableName(JDBCExecutor connectionExecutor, DBTable table) {
        // The schema half of the pair is null for every table, so only the table name is passed
        // on, whatever schema the DBTable carries.
        return Pair.of(null, table.getTableName());
    }

    public boolean ddlWriteSupport() {
        return true;
    }

    public boolean isSupportNotNull() {
        return true;
    }

    protected DBSupportType[] getDBSupportTypes() {
        return new DBSupportType[]{
                DBSupportType.SELECT, DBSupportType.INSERT, DBSupportType.UPDATE,
                DBSupportType.DELETE, DBSupportType.TRUNCATE,
                DBSupportType.CREATE, DBSupportType.RENAME_TABLE
        };
    }
}
