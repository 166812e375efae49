/*
 * Streams a BI public table as Records, one page at a time. The constructor looks up the BI table
 * service, reads the field type codes once and fetches the first page. next() drains the current
 * page iterator and only then asks for the next page, and only while hasNextPage is still true. A
 * short page clears that flag. A null reply makes the fetch report false. Column metadata comes
 * from the public data service, not from the BI service.
 */
package com.fr.dp.publicdata.bi.rs;

import com.solberix.burger.api.response.configuration.table.TablePagePreviewInfoResponseBean;
import com.solberix.burger.api.response.publicdata.FieldMetaBean;
import com.solberix.burger.api.response.publicdata.Parameter;
import com.solberix.burger.api.response.publicdata.TableMetaBean;
import com.solberix.burger.api.response.publicdata.query.TableQueryBean;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.log.DPLogger;
import com.fr.dp.publicdata.bi.rmi.BITableService;
import com.fr.dp.publicdata.fdl.service.PublicDataService;
import com.fr.dp.publicdata.fdl.utils.BIRequestBeanUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BIDirectTableDataResultSet extends AbstractBITableResultSet {

    private final int maxQuerySize;
    private final int pageSize;
    private int pageIndex = 1;
    private final List<Integer> tableMeta;
    private final List<Parameter> parameters;
    private BIDirectTableDataPageIterator dataPageIterator;
    private boolean hasNextPage;
    private final BITableService tableService;

    public BIDirectTableDataResultSet(String tableId, String connName, int pageSize, int pageIndex,
                                      int maxQuerySize, boolean isExecute, boolean hasNextPage,
                                      List<Parameter> parameters) {
        super(tableId, connName, isExecute);
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.maxQuerySize = maxQuerySize;
        this.parameters = parameters;
        this.hasNextPage = hasNextPage;

        this.tableService = DPServiceFactory.getService(BITableService.class);

        // Field type codes are read once, in field order, and handed to every page iterator to
        // convert its rows.
        this.tableMeta = getTableMetaData(tableService.getTableMetaData(tableId, connName, isExecute));
        // The first page is fetched eagerly, using the pageIndex given to the constructor. If the
        // reply is null, dataPageIterator stays null and the first next() call fetches again.
        initOrNextDataPage(isExecute);
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        PublicDataService dataService = DPServiceFactory.getService(PublicDataService.class);
        return dataService.getColumnMetaData(tableId, connName, true);
    }

    @Override
    public boolean next() {
        if (dataPageIterator != null && dataPageIterator.next()) {
            return true;
        }

        if (!hasNextPage) {
            return false;
        }

        if (initOrNextDataPage(isExecute)) {
            return dataPageIterator.next();
        }
        return false;
    }

    @Override
    public Record getRow() {
        return dataPageIterator.getRow();
    }

    @Override
    public void close() throws IOException {

    }

    private boolean initOrNextDataPage(boolean isExecute) {
        try {
            // The post-increment sends the current page number and moves pageIndex on by one, so
            // the first fetch uses the constructor's value. An empty parameter list is replaced by
            // an immutable empty list.
            TableQueryBean requestBean = BIRequestBeanUtil.createTableQueryBean(pageIndex++, pageSize, maxQuerySize,
                    tableId, parameters.isEmpty() ? Collections.emptyList() : parameters);
            TablePagePreviewInfoResponseBean pageData = tableService.getPublicTableData(requestBean, connName, isExecute);

            if (pageData == null || pageData.getData() == null) {
                DPLogger.getLogger().warn("The return value of public data to get the next page of data is null");
                return false;
            }

            dataPageIterator = new BIDirectTableDataPageIterator(pageData, tableMeta, isExecute);

            // a page shorter than the page size is the last one
            if (pageData.getData().size() < pageSize) {
                // With pageSize 100, a 37-row page clears the flag. A full 100-row page keeps it
                // set, and the following fetch may come back empty.
                hasNextPage = false;
            }

            return true;
        } catch (Exception exception) {
            DPLogger.getLogger().error("fetch bi data error", exception);
            // The error is logged and then rethrown unchanged, so it reaches the constructor's
            // caller or the caller of next().
            throw exception;
        }
    }


    private List<Integer> getTableMetaData(TableMetaBean metaBean) {
        List<Integer> typeList = new ArrayList<>();
        for (FieldMetaBean fieldMeta : metaBean.getFields()) {
            typeList.add(Integer.valueOf(fieldMeta.getType()));
        }
        return typeList;
    }
}
