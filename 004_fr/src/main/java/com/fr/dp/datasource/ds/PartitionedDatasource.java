/*
 * Contract for datasources that report a table's partition metadata and pick out which of the
 * given columns can act as partition columns.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.PartitionMetaColumn;

import java.util.List;
import java.util.Map;

public interface PartitionedDatasource {
    List<PartitionMetaColumn> getPartitionedInfo(String connName, DBTable dbTable);

    Map<String, String> supportedPartitionedColumns(Map<String, String> columns);
}
