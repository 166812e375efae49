/*
 * Contract for sources that supply their data as a query Table.
 */
package com.solberix.selector.etl.flow.collector;

import com.solberix.api.criterion.Table;

public interface TableCollector {

    Table collectAsTable();

}
