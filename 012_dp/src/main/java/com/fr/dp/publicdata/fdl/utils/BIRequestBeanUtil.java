/*
 * Builds a paged table query for the BI service from page position, page size, a row limit, table
 * id and parameters.
 */
package com.fr.dp.publicdata.fdl.utils;

import com.solberix.burger.api.response.publicdata.Parameter;
import com.solberix.burger.api.response.publicdata.query.TableQueryBean;

import java.util.List;

public class BIRequestBeanUtil {
    public static TableQueryBean createTableQueryBean(int pageIndex, int pageSize, int maxQuerySize,String tableId, List<Parameter> parameters) {
        TableQueryBean tableQueryBean = new TableQueryBean();
        // maxQuerySize becomes the overall limit, kept separate from the per-page size set below.
        tableQueryBean.setLimit(maxQuerySize);
        tableQueryBean.setTableId(tableId);
        tableQueryBean.setPageIndex(pageIndex);
        tableQueryBean.setPageSize(pageSize);
        tableQueryBean.setParameters(parameters);
        return tableQueryBean;
    }
}
