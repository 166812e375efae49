/*
 * Running an undefined node always fails: doExecute throws EXECUTE_ERROR with a localized message.
 */
package com.fr.dp.component.infrastructure.executor;

import com.fr.dp.component.domain.entities.UndefinedComponent;
import com.fr.dp.exception.ExecutorErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;

public class UndefinedJobExecutor  extends AbstractJobExecutor<UndefinedComponent> {

    public String name() {
        return "UndefinedNode";
    }

    public String preferPool() {
        return "FlowJobPool";
    }

    @Override
    protected Class<UndefinedComponent> componentClass() {
        return UndefinedComponent.class;
    }

    @Override
    protected void doExecute(Configuration jobConf, UndefinedComponent component, JobContext context) {
        // The component's name fills the message's placeholder, so the error identifies which node
        // is undefined.
        throw FineDPException.asException(ExecutorErrorCode.EXECUTE_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Undefined_Node_Error", new String[]{component.getName()}));
    }
}
