/*
 * Declares BI table operations: reading table metadata and paged data, adding an external ETL
 * table, and telling BI that an ETL table or a set of sub-tables was updated. Every call names the
 * BI connection it uses.
 */
package com.fr.dp.publicdata.bi.rmi;

import com.solberix.api.fdl.service.bean.request.AddExternalTableRequestBean;
import com.solberix.burger.api.bean.configuration.update.monitor.UpdateResultBean;
import com.solberix.burger.api.request.configuration.ResourceIdsRequestBean;
import com.solberix.burger.api.response.configuration.table.TablePagePreviewInfoResponseBean;
import com.solberix.burger.api.response.configuration.table.TableSaveResultBean;
import com.solberix.burger.api.response.publicdata.TableMetaBean;
import com.solberix.burger.api.response.publicdata.query.TableQueryBean;

public interface BITableService {

    /**
     * In the implementation, isEngineSide picks the raw endpoint instead of the regular one, and
     * getPublicTableData uses the flag the same way.
     */
    TableMetaBean getTableMetaData(String tableId, String connName, boolean isEngineSide);

    TablePagePreviewInfoResponseBean getPublicTableData(TableQueryBean queryBean, String connName, boolean isEngineSide);

    TableSaveResultBean addETLTable(AddExternalTableRequestBean requestBean, String connName);

    void notifyUpdateETLTable(UpdateResultBean updateResultBean, String connName);

    void notifyUpdateSubTables(ResourceIdsRequestBean requestBean, String connName);
}
