/*
 * Carries a ReSyncBean as an RPC command with no result; PipelineReSyncTableCommandHandler hands
 * the bean unchanged to the execute service's reSyncTable.
 */
package com.fr.dp.work.distributed.rpc.command;

import com.fr.dp.scheduler.distributed.spi.rpc.RpcCommand;
import com.fr.dp.work.domain.dataobject.ReSyncBean;

public class PipelineReSyncTableCommand implements RpcCommand<Void> {

    private static final long serialVersionUID = 4724161827025536086L;

    private ReSyncBean reSyncBean;

    private PipelineReSyncTableCommand() {
    }

    public PipelineReSyncTableCommand(ReSyncBean reSyncBean) {
        this.reSyncBean = reSyncBean;
    }

    public ReSyncBean getReSyncBean() {
        return reSyncBean;
    }
}
