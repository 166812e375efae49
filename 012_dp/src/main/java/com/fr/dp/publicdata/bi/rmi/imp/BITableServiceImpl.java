/*
 * Reads BI table metadata and paged data, adds external ETL tables, and tells BI about ETL
 * updates. Each call is a POST through the shared HTTP base with no user id. The isEngineSide flag
 * switches the metadata and query calls to the raw endpoints. The two notify calls parse the reply
 * as Void, so the caller only sees success or an exception.
 */
package com.fr.dp.publicdata.bi.rmi.imp;

import com.solberix.api.fdl.service.bean.request.AddExternalTableRequestBean;
import com.solberix.burger.api.bean.configuration.update.monitor.UpdateResultBean;
import com.solberix.burger.api.request.configuration.ResourceIdsRequestBean;
import com.solberix.burger.api.response.configuration.table.TablePagePreviewInfoResponseBean;
import com.solberix.burger.api.response.configuration.table.TableSaveResultBean;
import com.solberix.burger.api.response.publicdata.TableMetaBean;
import com.solberix.burger.api.response.publicdata.query.TableQueryBean;
import com.fr.dp.interfaces.domain.beans.TableIdBean;
import com.fr.dp.publicdata.bi.rmi.BITableService;
import com.fr.third.springframework.stereotype.Service;

@Service
public class BITableServiceImpl extends AbstractBIHttpConnection implements BITableService {
    /**
     * On the engine side, the TableIdBean is posted to /public/data/raw/table/meta. Otherwise the
     * id also goes in the query string: tableId t1 gives /public/data/table/meta?tableId=t1, and
     * the same bean is still posted as the body.
     */
    @Override
    public TableMetaBean getTableMetaData(String tableId, String connName, boolean isEngineSide) {
        TableIdBean tableIdBean = new TableIdBean(tableId);
        String failedMessage = "Failed to get bi table metadata";
        String urlSuffix;
        if (isEngineSide) {
            urlSuffix = "/public/data/raw/table/meta";
        } else {
            urlSuffix = String.format("/public/data/table/meta?tableId=%s", tableId);
        }
        return executeTableOperation(tableIdBean, postOperation, connName, null, urlSuffix, TableMetaBean.class, failedMessage);
    }

    /**
     * queryBean is posted unchanged; only the path differs, /public/data/raw/query on the engine
     * side and /public/data/query otherwise.
     */
    @Override
    public TablePagePreviewInfoResponseBean getPublicTableData(TableQueryBean queryBean, String connName, boolean isEngineSide) {
        String failedMessage = "Failed to get bi table metadata";
        String urlSuffix;
        if(isEngineSide){
            urlSuffix = "/public/data/raw/query";
        } else {
            urlSuffix = "/public/data/query";
        }
        return executeTableOperation(queryBean, postOperation, connName, null, urlSuffix, TablePagePreviewInfoResponseBean.class, failedMessage);
    }

    /**
     * The table name is put into the failure message so a failed creation can be traced to its
     * table.
     */
    @Override
    public TableSaveResultBean addETLTable(AddExternalTableRequestBean requestBean, String connName) {
        String failedMessage = String.format("Failed to create etl table, table name: %s", requestBean.getTableName());
        String urlSuffix = "/public/data/add/external/table";
        return executeTableOperation(requestBean, postOperation, connName, null, urlSuffix, TableSaveResultBean.class, failedMessage);
    }

    /**
     * Forwards the update result to BI; the tableId in the failure message shows which ETL table
     * the failed notice was for.
     */
    @Override
    public void notifyUpdateETLTable(UpdateResultBean updateResultBean, String connName) {
        String failedMessage = String.format("Failed to notify BI update etl table, tableId: %s", updateResultBean.getTableId());
        String urlSuffix = "/public/data/insert/update/result";
        executeTableOperation(updateResultBean, postOperation, connName, null, urlSuffix, Void.class, failedMessage);
    }

    /**
     * The whole id list is formatted into the failure message through its string form.
     */
    @Override
    public void notifyUpdateSubTables(ResourceIdsRequestBean requestBean, String connName) {
        String failedMessage = String.format("Failed to notify BI update etl tables, tableIds: %s", requestBean.getIds());
        String urlSuffix = "/public/data/table/update/trigger";
        executeTableOperation(requestBean, postOperation, connName, null, urlSuffix, Void.class, failedMessage);
    }
}
