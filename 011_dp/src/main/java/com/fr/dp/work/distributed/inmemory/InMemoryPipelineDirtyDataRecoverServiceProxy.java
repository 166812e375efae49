/*
 * Serves dirty-data recovery requests in the same process when the StandaloneLoadCondition holds,
 * handing each call straight to the injected PipelineDirtyDataRecoverService instead of sending an
 * RPC command. Each method passes its argument through unchanged and returns the service's
 * DealDirtyDataResult as is.
 */
package com.fr.dp.work.distributed.inmemory;

import com.fr.dp.bean.PipelineTablesBean;
import com.fr.dp.bean.PipelineTaskTableBean;
import com.fr.dp.bean.PipelineTypesBean;
import com.fr.dp.service.PipelineDirtyDataRecoverService;
import com.fr.dp.service.dto.DealDirtyDataResult;
import com.fr.dp.util.bean.StandaloneLoadCondition;
import com.fr.dp.work.distributed.service.PipelineDirtyDataRecoverServiceProxy;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Service;

@Service
@Conditional(StandaloneLoadCondition.class)
public class InMemoryPipelineDirtyDataRecoverServiceProxy implements PipelineDirtyDataRecoverServiceProxy {
    @Autowired
    private PipelineDirtyDataRecoverService service;

    @Override
    public DealDirtyDataResult dealTablesDirtyData(PipelineTablesBean pipelineTablesBean) {
        return service.dealTablesDirtyData(pipelineTablesBean);
    }

    @Override
    public DealDirtyDataResult dealDirtyData(PipelineTypesBean pipelineTypesBean) {
        // The interface method dealDirtyData maps to the service's dealTypesDirtyData; the
        // tables-based call above is a separate path.
        return service.dealTypesDirtyData(pipelineTypesBean);
    }

    @Override
    public DealDirtyDataResult ignoreUnknownDirtyData(PipelineTaskTableBean taskTableBean) {
        return service.ignoreUnknownDirtyData(taskTableBean);
    }
}
