/*
 * Walks one fetched page of BI rows, turning the row at the cursor into a Record using the column
 * type codes and the execute flag.
 */
package com.fr.dp.publicdata.bi.rs;

import com.solberix.burger.api.response.configuration.table.TablePagePreviewInfoResponseBean;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.publicdata.bi.convertor.BI2FDLDataConvertor;

import java.util.List;

class BIDirectTableDataPageIterator {
    private final List<List<Object>> pageData;
    private final int pageSize;
    private final List<Integer> tableMeta;
    private int readIndex = -1;
    private final boolean isExecute;

    public BIDirectTableDataPageIterator(TablePagePreviewInfoResponseBean pageBean, List<Integer> tableMeta, boolean isExecute) {
        pageData = pageBean.getData();
        pageSize = pageData.size();
        this.tableMeta = tableMeta;
        this.isExecute = isExecute;
    }

    /**
     * The post-increment compares the old index. With 2 rows the calls return true (index 0), true
     * (index 1) and then false. An empty page returns false on the first call.
     */
    public boolean next() {
        return readIndex++ < pageSize - 1;
    }

    public Record getRow() {
        return BI2FDLDataConvertor.getRecord(pageData.get(readIndex), tableMeta, isExecute);
    }
}
