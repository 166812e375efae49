/*
 * Declares the pipeline's data-source operations: supported sources for a schema id, schemas of a
 * data source, running a create-table SQL bean, and target-library support. Only the first method
 * declares a checked exception.
 */
package com.fr.dp.service;

import com.fr.dp.bean.DataSourceSupportBean;
import com.fr.dp.bean.PipelineCreateTableSqlBean;
import com.fr.dp.bean.PipelineTargetSupportBean;

import java.util.List;

public interface PipelineDatasourceService {

    /**
     * 获取管道所支持的数据源列表
     */
    DataSourceSupportBean getPipelineSupportedDataSources(String schemaId) throws Exception;

    /**
     * 获取schemas
     *
     * @param dataSourceId
     */
    List<String> getPipelineSchemas(String dataSourceId);

    /**
     * 执行建表sql
     *
     * @param bean
     */
    String createTableSql(PipelineCreateTableSqlBean bean);

    /**
     * 获取管道目标库支持情况
     *
     * @param targetSourceId
     */
    PipelineTargetSupportBean getPipelineTargetSupport(String targetSourceId);

}
