/*
 * Runs paged and sample queries against a named dataset. Each call looks up the datasource for the
 * type, builds a string-keyed config map and hands that map to the datasource. The dataset name
 * placed in the map is the one returned after registering the name and parameters with
 * PublicDatasetContainer, so every query registers again.
 */
package com.fr.dp.service.instance.domain.executor;

import com.fr.dp.datasource.container.PublicDatasetContainer;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.service.impl.DatasourceServiceImpl;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.service.work.domain.dataobject.Paging;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSetDataSourceExecutor extends AbstractDataSourceExecutor {

    private final String datasetName;

    private final String connectionName;

    public DataSetDataSourceExecutor(String dsType, String datasetName, String connectionName){
        super(dsType);
        this.datasetName = datasetName;
        this.connectionName = connectionName;
    }

    /**
     * Also passes the raw parameter list, next to paging numbers taken from Paging as they are:
     * for example, page 2 with size 20 becomes pageNum 2 and pageSize 20.
     */
    @Override
    public DPResultSet<Column, Record> pagingQuery(Paging paging, List<DPParam> params) {
        DPDatasource datasource = DatasourceServiceImpl.INSTANCE.getDatasourceByDsType(dsType);
        Map<String, Object> conf = new HashMap<>();
        conf.put("params", params);
        conf.put("pageNum", paging.getPageNum());
        conf.put("pageSize", paging.getPageSize());
        conf.put("datasetName", cacheParameters(datasetName, params));
        conf.put("connectionName", connectionName);
        return datasource.pagingQuery(conf);
    }

    /**
     * Unlike pagingQuery, sends no params or paging keys, so in this map the parameters reach the
     * datasource only through the registered dataset name.
     */
    @Override
    public DPResultSet<Column, Record> preview(List<DPParam> params) {
        DPDatasource datasource = DatasourceServiceImpl.INSTANCE.getDatasourceByDsType(dsType);
        Map<String, Object> conf = new HashMap<>();
        conf.put("datasetName", cacheParameters(datasetName, params));
        conf.put("connectionName", connectionName);
        return datasource.streamSample(conf);
    }

    /**
     * Returns the name that addPublicDataEntity gives back for this dataset and parameter list,
     * which both query methods put under datasetName.
     */
    private String cacheParameters(String datasetName, List<DPParam> params){
        ParamRenderUtil.renderParam(datasetName, params);
        return PublicDatasetContainer.INSTANCE.addPublicDataEntity(datasetName, params);
    }
}
