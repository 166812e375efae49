/*
 * Runs a component job as a fixed sequence. It parses the component from the job configuration and
 * stops at once if it is disabled, then calls doPreAction and renders parameters into a new
 * component. It publishes one log entry per parameter log and finally calls doExecute. Subclasses
 * supply componentClass and may override the two hooks, which do nothing by default.
 */
package com.fr.dp.component.infrastructure.executor;

import com.fr.dp.component.infrastructure.utils.ExecuteLogUtils;
import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.devwork.work.param.impl.ExecutorParam;
import com.fr.dp.devwork.work.param.impl.UsedParam;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.scheduler.distributed.worker.executor.JobExecutor;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractJobExecutor<T extends Component> extends AbstractJobConfigurator<T> implements JobExecutor {
    @Override
    public void execute(Configuration jobConf, ParamGroup params, JobContext context) throws InterruptedException {
        // 构造componennt对象
        T componentFromConfigure = getComponentFromConfigure(jobConf);
        // A disabled component logs an error and returns without rendering parameters or running
        // either hook.
        if (componentFromConfigure.isDisabled()) {
            DPLogger.getLogger().error(String.format("The node has been disabled and should not enter the execution phase:%s", componentFromConfigure.getId()));
            return;
        }

        // doPreAction
        doPreAction(componentFromConfigure);
        // renderParam
        List<TypeLogInfo> paramLogs = new ArrayList<>();
        // Later steps use the rendered component returned here, not the parsed one; doPreAction
        // sees only the unrendered component.
        T component = renderParam(componentFromConfigure, params, paramLogs, context);
        // 输出参数的使用情况
        paramLogs.forEach(log -> log(context, log));
        // doExecute
        doExecute(jobConf, component, context);
    }
    
    protected T renderParam(T component, ParamGroup params, List<TypeLogInfo> paramLogs, JobContext context) {
        List<UsedParam> dpParams = Arrays.stream(params.getParams()).map(p -> new UsedParam(new ExecutorParam(p))).collect(Collectors.toList());
        // The list copy holds the same UsedParam objects as dpParams, so any used value set on
        // them during rendering can be read back through dpParams below.
        T result = (T) component.executeRender(new ArrayList<>(dpParams));
        // 去除没有使用过的参数
        List<UsedParam> usedParams = dpParams.stream().filter(p -> StringUtils.isNotEmpty(p.getUsedValue())).collect(Collectors.toList());
        // Parameters with an empty used value were dropped above; if none remain, no parameter log
        // entry is added.
        if (!usedParams.isEmpty()) {
            paramLogs.add(ExecuteLogUtils.formatParamLog(usedParams));
        }
        return result;
    }
    
    protected void doPreAction(T component) {
    }
    
    protected void doExecute(Configuration jobConf, T component, JobContext context) {
    }
}
