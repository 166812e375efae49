/*
 * Carries a PipelineTaskTableBean as an RPC command whose result is a DealDirtyDataResult.
 * PipelineDirtyDataIgnoreCommandHandler unwraps it and asks the recover service to ignore unknown
 * dirty data for that bean.
 */
package com.fr.dp.work.distributed.rpc.command;

import com.fr.dp.bean.PipelineTaskTableBean;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcCommand;
import com.fr.dp.service.dto.DealDirtyDataResult;

/**
 * 未知脏数据忽略命令
 */
public class PipelineDirtyDataIgnoreCommand implements RpcCommand<DealDirtyDataResult> {

    private static final long serialVersionUID = -3415572511529531271L;

    private PipelineTaskTableBean taskTableBean;

    public PipelineDirtyDataIgnoreCommand(PipelineTaskTableBean taskTableBean) {
        this.taskTableBean = taskTableBean;
    }

    public PipelineTaskTableBean getTaskTableBean() {
        return taskTableBean;
    }

    public void setTaskTableBean(PipelineTaskTableBean taskTableBean) {
        this.taskTableBean = taskTableBean;
    }
}
