/*
 * Declares three dirty-data handling operations, each taking one request bean and returning a
 * DealDirtyDataResult: one scoped by tables, one by types, and one for a single task table.
 */
package com.fr.dp.work.distributed.service;

import com.fr.dp.bean.PipelineTablesBean;
import com.fr.dp.bean.PipelineTaskTableBean;
import com.fr.dp.bean.PipelineTypesBean;
import com.fr.dp.service.dto.DealDirtyDataResult;

public interface PipelineDirtyDataRecoverServiceProxy {

    /**
     * 处理指定表的脏数据
     */
    DealDirtyDataResult dealTablesDirtyData(PipelineTablesBean request);

    /**
     * 处理指定类型的脏数据
     */
    DealDirtyDataResult dealDirtyData(PipelineTypesBean request);

    /**
     * 处理未知错误的脏数据
     */
    DealDirtyDataResult ignoreUnknownDirtyData(PipelineTaskTableBean request);

}
