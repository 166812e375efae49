/*
 * Adapts a plugin's JobExecutorProvider to the scheduler's JobExecutor interface. A job is
 * accepted when its "type" setting equals the simple name of the provider's component class.
 * execute then parses the "component" JSON into that class and substitutes the ParamGroup values
 * into every string the component exposes through renderConf. It publishes a parameter log and
 * only then calls the subclass's doExecute with the rendered component. The executor name and the
 * component class both come from the wrapped provider, which subclasses reach through the provider
 * field.
 */
package com.fr.dp.devwork.work.component.executor.api;

import com.fr.dp.devwork.work.component.api.ComponentProvider;
import com.fr.dp.devwork.work.param.impl.ExecutorParam;
import com.fr.dp.devwork.work.param.impl.UsedParam;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.monitor.log.message.TypeLogInfo;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.scheduler.distributed.worker.executor.JobExecutor;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 插件执行器代理
 *
 * @param <T> ComponentProvider
 * @param <E> 插件JobExecutorProvider
 */
public abstract class PluginJobExecutorProxy<T extends ComponentProvider, E extends JobExecutorProvider<T>> implements JobExecutor {

    protected final E provider;

    public PluginJobExecutorProxy(E provider) {
        this.provider = provider;
    }

    @Override
    public String name() {
        return provider.name();
    }

    @Override
    public boolean accept(Configuration jobConf) {
        String type = jobConf.getString("type");
        // Only the simple class name is compared, so two component classes with the same simple
        // name in different packages would both match the same type.
        return StringUtils.equals(this.provider.componentClass().getSimpleName(), type);
    }

    @Override
    public String preferPool() {
        return "PluginJobPool";
    }


    @Override
    public void execute(Configuration jobConf, ParamGroup params, JobContext context) throws InterruptedException {
        String componentString = jobConf.getString("component");
        T componentProvider = JsonUtil.parseToObject(componentString, provider.componentClass());
        final List<TypeLogInfo> paramLogs = new ArrayList<>();
        // Rendering finishes before any log is published and before doExecute runs; doExecute
        // receives the object returned by renderParam, not componentProvider itself.
        T component = this.renderParam(componentProvider, params, paramLogs, context);
        paramLogs.forEach(logInfo -> log(context, logInfo));
        doExecute(jobConf, component, context);
    }

    protected T renderParam(T component, ParamGroup params, List<TypeLogInfo> paramLogs, JobContext context) {
        List<UsedParam> dpParams = Arrays.stream(params.getParams()).map(param -> new UsedParam(new ExecutorParam(param))).collect(Collectors.toList());
        Map<String, String> toRenderConf = component.renderConf();
        final Map<String, String> renderedConf = new HashMap<>();
        toRenderConf.forEach((key, value) -> {
            // Each value is rendered against a new list that holds the same UsedParam objects, so
            // the filter below reads getUsedValue from the very objects the renderer was given.
            String s = renderedConf.put(key, ParamRenderUtil.renderParam(value, new ArrayList<>(dpParams)));
        });
        T render = (T) component.render(renderedConf);
        // A parameter appears in the log only if its used value is non-empty; when none qualifies,
        // paramLogs stays empty and execute publishes nothing.
        List<UsedParam> usedParams = dpParams.stream().filter(dpParam -> StringUtils.isNotEmpty(dpParam.getUsedValue())).collect(Collectors.toList());
        if (!usedParams.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (UsedParam usedParam : usedParams) {
                // One localized detail entry per used parameter, filled with its name and value,
                // is concatenated and then wrapped in a single summary message logged at INFO with
                // type "Param".
                builder.append(InterProviderFactory.getProvider().getLocText("FDL_DataDev_Param_Detail_Log",
                        new String[]{usedParam.getName(), usedParam.getUsedValue()}));
            }
            String paramLog = InterProviderFactory.getProvider().getLocText("FDL_DataDev_Use_Param_Log",
                    new String[]{builder.toString()});
            TypeLogInfo param = new TypeLogInfo(LogLevel.INFO.getName(), paramLog, "Param");
            paramLogs.add(param);
        }
        return render;
    }

    protected abstract void doExecute(Configuration jobConf, T component, JobContext context);

    public void log(JobContext context, TypeLogInfo logInfo) {
        // When a new "logInfo" message meets an existing one, this merge function overrides the
        // old message with the new content and keeps the old instance.
        context.publishInstantMessage("logInfo", logInfo, (oldMessage, newMessage) -> {
            oldMessage.override(newMessage);
            return oldMessage;
        });
    }
}
