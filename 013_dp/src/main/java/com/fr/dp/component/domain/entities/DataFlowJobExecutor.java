/*
 * Runs a data component as a scheduled job. Before execution the component id and name are bound
 * for the component and each of its nodes, and the scheduler parameters are rendered into a new
 * component. Execution first logs the scripts of script nodes. It then builds a job configuration
 * from the nodes and lines, and registers and runs that configuration through the cron job
 * service. A listener forwards logs and statistics to the job context during the run, and after a
 * run that throws nothing the dynamic parameters it produced are published. Every failure leaves
 * as a FineDPException, and a StepErrorException first logs which step failed.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.bind.BindService;
import com.fr.dp.component.infrastructure.executor.AbstractJobExecutor;
import com.fr.dp.component.infrastructure.utils.ExecuteLogUtils;
import com.fr.dp.datasource.di.param.DynamicParameter;
import com.fr.dp.datasource.di.param.ParamResultSender;
import com.fr.dp.devwork.work.param.impl.ExecutorParam;
import com.fr.dp.exception.ExecutorErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.integration.job.FineCronJobService;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.monitor.log.StepLogHelper;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.monitor.statistic.StepExtractCounter;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.ScriptNode;
import com.fr.dp.node.exception.StepErrorException;
import com.fr.dp.node.infrastructure.conf.DataFlowConfCreator;
import com.fr.dp.param.DPParam;
import com.fr.dp.scheduler.distributed.spi.metadata.Param;
import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.util.Configuration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public abstract class DataFlowJobExecutor<T extends DataComponent> extends AbstractJobExecutor<T> {

    @Override
    protected void doPreAction(T component) {
        bind(component);
    }

    private void bind(T component) {
        // The component id is bound to its name, then every node is bound with the same id and
        // name.
        BindService.TASK_NAME.bind(component.getId(), component.getName());
        List<DataFlowNode> dataFlowNodes = component.getDataFlowNodes();
        for (DataFlowNode dataFlowNode : dataFlowNodes) {
            dataFlowNode.bind(component.getId(), component.getName());
        }
    }

    @Override
    protected T renderParam(T component, ParamGroup params, List<TypeLogInfo> paramLogs, JobContext context) {
        try {
            // Each scheduler Param is wrapped as an ExecutorParam so it can be passed as a
            // DPParam.
            List<DPParam> dpParams = Arrays.stream(params.getParams()).map(ExecutorParam::new).collect(Collectors.toList());
            // The unchecked cast depends on executeRender returning the same concrete type, as
            // DataSyncComponent does by building a new DataSyncComponent.
            return (T) component.executeRender(dpParams, paramLogs);
        } catch (StepErrorException ex) {
            // The exception carries the failing node id, which is logged as a step error before
            // the cause is wrapped as a parameter-render exception.
            log(context, StepLogHelper.getStepErrorLogInfo(ex.getStepId(), ex.getCause()));
            throw FineDPException.wrapParamRenderException((Exception) ex.getCause());
        }
    }


    @Override
    public void doExecute(Configuration conf, T component, JobContext context) {
        try {
            // The work id and name come from the keys "workId" and "workName" of the incoming
            // configuration.
            BindService.WORK_NAME.bind(conf.getString("workId"), conf.getString("workName"));
            //脚本输出
            component.getDataFlowNodes().stream()
                    .filter(dataFlowNode -> dataFlowNode instanceof ScriptNode && ((ScriptNode) dataFlowNode).script() != null)
                    .forEach(dataFlowNode -> {
                        // Only script nodes whose script is not null reach this point, and each is
                        // logged under its node id.
                        log(context, ExecuteLogUtils.formatScriptLog(dataFlowNode.getId(), ((ScriptNode) dataFlowNode).script(), null));
                    });
            // The configuration is built from the component id, its nodes, its lines and the
            // incoming conf. It is registered before executeJob, which runs the job identified by
            // the integer under "jobid".
            Configuration jobConf = DataFlowConfCreator.createExecuteConf(component.getId(), component.getDataFlowNodes(), component.getLines(), conf);
            FineCronJobService.INSTANCE.createJobConf(jobConf);
            FineCronJobService.INSTANCE.executeJob(jobConf.getInt("jobid"), new DataFlowLogChangeListener(context));
            // Runs only when executeJob returns without throwing, so a failed run publishes no
            // parameters.
            pushParam(component, context);
        } catch (StepErrorException ex) {
            log(context, StepLogHelper.getStepErrorLogInfo(ex.getStepId(), ex.getCause()));
            throw FineDPException.asException(ExecutorErrorCode.EXECUTE_ERROR, ex.getCause());
        } catch (Throwable throwable) {
            // Any other throwable goes through the cancel handling first and is then wrapped as
            // EXECUTE_ERROR.
            TerminableExceptionUtils.handleCancelException(throwable);
            throw FineDPException.asException(ExecutorErrorCode.EXECUTE_ERROR, throwable);
        }
    }

    private void pushParam(T component, JobContext context) {
        // A null result becomes an empty map, so an empty ParamGroup is still published.
        Map<String, DynamicParameter> paramResult = Optional.ofNullable(ParamResultSender.INSTANCE.getParamResult(component.getId())).orElseGet(HashMap::new);
        Param[] params = paramResult.entrySet().stream()
                .map(entry -> new Param(entry.getKey(), entry.getValue(), "DYNAMIC"))
                .toArray(Param[]::new);
        context.publishParams(new ParamGroup(params));
    }


    /**
     * A non-static inner class, so it can reach the executor's log method for the job context it
     * was created with.
     */
    private class DataFlowLogChangeListener implements LogChangeListener {

        private final JobContext context;

        public DataFlowLogChangeListener(JobContext context) {
            this.context = context;
        }

        @Override
        public void log(TypeLogInfo logInfo) {
            // The qualification is required because an unqualified two-argument log call would
            // look only at this class's one-argument log and fail to compile.
            DataFlowJobExecutor.this.log(context, logInfo);
        }

        @Override
        public void statisticLog(StepExtractCounter stepExtractCounter) {
            // Statistics are sent as an instant message under the key "statisticInfo".
            context.publishInstantMessage("statisticInfo", stepExtractCounter.toStatisticInfo());
        }
    }

}
