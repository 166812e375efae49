/*
 * Carries a dirty-data recovery request as an RPC command, holding either a tables bean or a types
 * bean depending on the constructor used. The handler checks the tables bean first, so a command
 * built from a types bean leaves tablesBean null and is routed to the types path.
 */
package com.fr.dp.work.distributed.rpc.command;

import com.fr.dp.bean.PipelineTablesBean;
import com.fr.dp.bean.PipelineTypesBean;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcCommand;
import com.fr.dp.service.dto.DealDirtyDataResult;

public class PipelineDirtyDataRecoverCommand implements RpcCommand<DealDirtyDataResult> {

    private static final long serialVersionUID = -9215172511549535071L;

    private PipelineTablesBean tablesBean;

    private PipelineTypesBean typesBean;

    public PipelineDirtyDataRecoverCommand() {
    }

    public PipelineDirtyDataRecoverCommand(PipelineTablesBean tablesBean) {
        this.tablesBean = tablesBean;
    }

    public PipelineDirtyDataRecoverCommand(PipelineTypesBean typesBean) {
        this.typesBean = typesBean;
    }

    public PipelineTablesBean getTablesBean() {
        return tablesBean;
    }

    public PipelineTypesBean getTypesBean() {
        return typesBean;
    }

}
