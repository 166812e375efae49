/*
 * Runs a published data-service task for one page of results and returns the rows as a response
 * map. execute gets a data source executor for the task's input type from buildExecutor and runs a
 * paging query with the caller's parameters. It then turns the rows into column-name-to-value maps
 * through resultSetToDataList, which converts each cell with getColumnValue. The enum has one
 * constant and no fields, so calls share no state.
 */
package com.fr.dp.service.instance.application.service;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPCountResultSet;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.log.DPLogger;
import com.fr.dp.property.PropertyType;
import com.fr.dp.property.PropertyTypes;
import com.fr.dp.property.input.InputProperty;
import com.fr.dp.property.input.db.DBInputProperty;
import com.fr.dp.property.input.publicdataset.PublicDatasetInputProperty;
import com.fr.dp.property.publish.PublishProperty;
import com.fr.dp.service.instance.domain.entity.DataServiceTask;
import com.fr.dp.service.instance.domain.executor.DataSetDataSourceExecutor;
import com.fr.dp.service.instance.domain.executor.DataSourceExecutor;
import com.fr.dp.service.instance.domain.executor.RdbmsDataSourceExecutor;
import com.fr.dp.service.work.domain.dataobject.Paging;
import com.fr.dp.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据发布-服务管理执行 服务.
 *
 */
public enum DataPublishExecuteService {
    /**
     * 该类的唯一实例
     */
    INSTANCE;

    /**
     * conf must hold a "paging" map with "pageNum" and "pageSize" and may hold a "params" list.
     * The result map carries data, rowCount, pageNum, pageSize and totalNum.
     */
    public Map<String, Object> execute(DataServiceTask task, Map<String, Object> conf) throws Exception {
        Map<String, Object> returnData = new HashMap<>();
        DataSourceExecutor dataSourceExecutor = buildExecutor(task);
        Map<String, Long> pagingConf = (Map<String, Long>) conf.get("paging");
        // Each value is passed through String.valueOf before parsing, so Integer, Long or
        // numeric-string values all work despite the Map<String, Long> cast. A missing key becomes
        // "null", and Long.parseLong throws NumberFormatException.
        Paging paging = new Paging(Long.parseLong(String.valueOf(pagingConf.get("pageNum"))),
                Long.parseLong(String.valueOf(pagingConf.get("pageSize"))));
        // Try-with-resources closes the result set when the block ends, also when reading throws.
        try (DPResultSet<Column, Record> resultSet = dataSourceExecutor.pagingQuery(paging, (List) conf.get("params"))) {
            List<Map<String, Object>> dataList = resultSetToDataList(resultSet);
            returnData.put("data", dataList);
            // rowCount is the number of rows read for this page after the 10000-row cap, not the
            // overall total.
            returnData.put("rowCount", dataList.size());
            returnData.put("pageNum", paging.getPageNum());
            returnData.put("pageSize", paging.getPageSize());
            // The total is known only when the executor returns a counting result set; any other
            // result set reports 0.
            returnData.put("totalNum", resultSet instanceof DPCountResultSet ? ((DPCountResultSet) resultSet).getTotalCount() : 0);
        }

        return returnData;
    }

    /**
     * DB input builds an RDBMS executor from the connection name and query SQL. Public-dataset
     * input builds a dataset executor. Any other input type throws UnsupportedOperationException.
     */
    private DataSourceExecutor buildExecutor(DataServiceTask task) {
        PublishProperty publishProperty = (PublishProperty) task.getDetail();
        InputProperty inputProperty = publishProperty.getInputProperty();
        PropertyType propertyType = PropertyTypes.valueOf(inputProperty.getType());
        if (propertyType == PropertyTypes.DBInput) {
            DBInputProperty dbInputProperty = (DBInputProperty) inputProperty;
            String connName = dbInputProperty.getFromConnectionName();
            return new RdbmsDataSourceExecutor(publishProperty.getDsType(), connName, dbInputProperty.getQuerySql());
        } else if (propertyType == PropertyTypes.PublicDatasetInput) {
            PublicDatasetInputProperty publicDatasetInputProperty = (PublicDatasetInputProperty) inputProperty;
            String connectionName = publicDatasetInputProperty.getConnectionName();
            // With an empty connection name the executor gets type "publicdataset" and a null
            // connection; otherwise it gets "finepublicdataset" and the named connection.
            if (StringUtils.isEmpty(connectionName)) {
                return new DataSetDataSourceExecutor("publicdataset", publicDatasetInputProperty.getDatasetName(), null);
            }
            return new DataSetDataSourceExecutor("finepublicdataset", publicDatasetInputProperty.getDatasetName(), connectionName);
        }
        throw new UnsupportedOperationException();
    }

    private List<Map<String, Object>> resultSetToDataList(DPResultSet<Column, Record> resultSet) {
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        List<DialectMetaColumn> metaColumns = resultSet.getMetaColumns();
        // 防止有"FDL_ROW_NUM_X"
        int rowNumColumnIndex = -1;
        for (int i = 0; i < metaColumns.size(); i++) {
            if (metaColumns.get(i).getName().equalsIgnoreCase("FDL_ROW_NUM_X")) {
                rowNumColumnIndex = i;
            }
        }
        // next() is checked before the size cap, so reading stops at 10000 maps. For example, a
        // page of 12000 rows yields 10000 maps.
        while (resultSet.next() && dataList.size() < 10000) {
            Map<String, Object> rowMap = new HashMap<String, Object>();
            Record row = resultSet.getRow();

            for (int i = 0; i < metaColumns.size(); i++) {
                if (i != rowNumColumnIndex) {
                    // Rows are keyed by column name in a HashMap, so two columns with the same
                    // name leave only the later value.
                    rowMap.put(metaColumns.get(i).getName(), getColumnValue(row.getColumn(i)));
                }
            }
            dataList.add(rowMap);
        }

        // A close failure is only logged, and the rows already read are still returned.
        try {
            resultSet.close();
        } catch (IOException e) {
            DPLogger.getLogger().error("Close dataset error");
        }
        return dataList;
    }

    /**
     * A null column gives null. INT and LONG both come back as a long, DOUBLE as a double, BOOL as
     * a boolean, and every other type as a string.
     */
    private Object getColumnValue(Column column) {
        if (column == null) return null;

        switch (column.getType()) {
            case INT:
            case LONG:
                return column.asLong();
            case DOUBLE:
                return column.asDouble();
            case BOOL:
                return column.asBoolean();
            default:
                return column.asString();
        }
    }
}
