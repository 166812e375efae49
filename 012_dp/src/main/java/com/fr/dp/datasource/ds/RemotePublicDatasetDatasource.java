/*
 * Remote public-dataset source that reports itself in the dataset category and without DDL write
 * support. Pipeline column metadata for a table is obtained from the PublicDataService found
 * through DPServiceFactory.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.publicdata.fdl.service.PublicDataService;

import java.util.List;

@DPBean
@DPScope("prototype")
@Datasource()
public class RemotePublicDatasetDatasource extends AbstractPublicDatasetDatasource {


    public RemotePublicDatasetDatasource(String[] stepClasses, PluginType[] stepTypes) {
        super("finepublicdataset", stepClasses, stepTypes);
    }

    @Override
    public String dsTypeName() {
        return "FDL_Webui_Datalink_Remote_Public_Dataset";
    }

    @Override
    public boolean ddlWriteSupport() {
        return false;
    }

    @Override
    public List<DialectMetaColumn> getPipeColumnMetaDataByTable(String connName, DBTable dbTable) {
        // Only the table name and the connection name are passed to the service, so dbTable's
        // schema plays no part in the lookup.
        return DPServiceFactory.getService(PublicDataService.class).getColumnMetaData(dbTable.getTableName(), connName, false );
    }

    @Override
    public String dsCategory() {
        return "dataset";
    }
}
