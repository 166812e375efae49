/*
 * Declares dirty-data handling for a pipeline, chosen by tables, by types, or for unknown dirty
 * data, each returning a DealDirtyDataResult.
 */
package com.fr.dp.service;

import com.fr.dp.bean.PipelineTablesBean;
import com.fr.dp.bean.PipelineTaskTableBean;
import com.fr.dp.bean.PipelineTypesBean;
import com.fr.dp.service.dto.DealDirtyDataResult;

/**
 * @Title: PipelineDirtyDataRecoverService
 * @Description: 处理脏数据相关
 **/
public interface PipelineDirtyDataRecoverService {

    DealDirtyDataResult dealTablesDirtyData(PipelineTablesBean dto);

    DealDirtyDataResult dealTypesDirtyData(PipelineTypesBean dto);

    //只提供忽略
    DealDirtyDataResult ignoreUnknownDirtyData(PipelineTaskTableBean dto);
}
