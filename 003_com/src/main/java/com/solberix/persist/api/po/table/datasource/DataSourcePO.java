package com.solberix.persist.api.po.table.datasource;

import com.solberix.persist.api.po.PO;

/**
 * The stored data source of a table; the type is the name of its driver type.
 */
public interface DataSourcePO extends PO {

    String getType();
}
