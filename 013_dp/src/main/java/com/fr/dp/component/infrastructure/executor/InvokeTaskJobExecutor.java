/*
 * Calls another work as a sub-work in two steps. On the first step there is no step variable, so
 * it reads the component, works out which params to pass down, and hands off to the target work
 * id. On the next step the sub-work's result is present as the step variable. A "fail" result ends
 * the job with a QuietDPException, and any other result completes it. getSpreadParam chooses
 * between the configured node and work parameter mappings and a default that passes dynamic and
 * work params on as INCOME params.
 */
package com.fr.dp.component.infrastructure.executor;

import com.fr.dp.component.domain.entities.InvokeTaskComponent;
import com.fr.dp.component.infrastructure.param.ParamTransferUtils;
import com.fr.dp.datasource.di.param.DynamicParameter;
import com.fr.dp.scheduler.distributed.spi.metadata.Param;
import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.scheduler.distributed.worker.executor.MultiStepJobExecutor;
import com.fr.dp.scheduler.distributed.worker.executor.StepCompleteResult;
import com.fr.dp.scheduler.distributed.worker.executor.exception.QuietDPException;
import com.fr.dp.scheduler.distributed.worker.executor.utils.SubWorkExecutorUtils;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * @Description:任务调用Executor
 */
public class InvokeTaskJobExecutor extends AbstractJobConfigurator<InvokeTaskComponent> implements MultiStepJobExecutor {

    @Override
    public String name() {
        return "InvokeTask";
    }

    @Override
    public StepCompleteResult executeStep(Configuration jobConf, ParamGroup params, JobContext context) throws InterruptedException {
        // This is null on the first call and holds the sub-work's outcome on the call after the
        // sub-work returns.
        Configuration stepResult = context.getStepVariable();
        if (stepResult != null) {
            SubWorkExecutorUtils.handleOnNextStep(stepResult);
            // Only the exact string "fail" fails the job. A missing or different value completes
            // the step.
            if ("fail".equals(stepResult.getString("INVOKE_TASK_RESULT"))) {
                throw new QuietDPException();
            } else {
                return StepCompleteResult.complete();
            }
        } else {
            InvokeTaskComponent component = this.getComponentFromConfigure(jobConf);
            ParamGroup spreadParam = getSpreadParam(component, params);
            return SubWorkExecutorUtils.callSubWorkAndEndStep(component.getTargetWorkId(), spreadParam, false, context);
        }
    }

    @Override
    public String preferPool() {
        return "DefaultJobPool";
    }

    @Override
    protected Class<InvokeTaskComponent> componentClass() {
        return InvokeTaskComponent.class;
    }

    /**
     * 获取待下发的参数组
     *
     * @param component 组件
     * @param paramGroup 参数组
     * @return 待下发的参数组
     */
    public ParamGroup getSpreadParam(InvokeTaskComponent component, ParamGroup paramGroup) {
        ParamGroup.Builder builder = ParamGroup.Builder.create();
        // When spreading is turned off, the builder stays empty and the sub-work gets an empty
        // ParamGroup.
        if (component.isSpreadParam()) {
            // groupingBy rejects null keys, so a param with a null scope makes this throw
            // NullPointerException.
            Map<String, List<Param>> scopeParams = Arrays.stream(paramGroup.getParams()).collect(Collectors.groupingBy(Param::getScope));
            // If either list is configured, only the configured mappings are sent and the default
            // path is skipped. A null list in the other slot yields nothing.
            if (component.getNodeParams() != null || component.getWorkParams() != null) {
                //有配置节点参数/作业参数，则转换为下发参数
                buildNodeParams(scopeParams, component.getNodeParams()).forEach(param -> builder.addParam(param));
                buildWorkParams(scopeParams, component.getWorkParams()).forEach(param -> builder.addParam(param));
            } else {
                //默认情况：将动态参数和作业参数转换为只读参数下发
                getDefaultParams(scopeParams).forEach(param -> builder.addParam(param));
            }
        }
        return builder.build();
    }

    private List<Param> getDefaultParams(Map<String, List<Param>> scopeParams) {
        // DYNAMIC params are passed down converted to INCOME params.
        List<Param> jobParams = scopeParams.getOrDefault("DYNAMIC", Collections.emptyList())
                .stream()
                .map(Param::toIncome)
                .collect(Collectors.toList());
        // toMap is used here with no merge function, so two INCOME params with the same name throw
        // IllegalStateException.
        Map<String, Param> incomeParams = scopeParams.getOrDefault("INCOME", Collections.emptyList())
                .stream()
                .collect(Collectors.toMap(Param::getName, param -> param));
        // Each WORK param is replaced by the INCOME param of the same name when one exists. For
        // example, WORK a=1 and INCOME a=2 send a=2. INCOME params with no matching WORK name are
        // not sent.
        List<Param> workParams = scopeParams.getOrDefault("WORK", Collections.emptyList())
                .stream()
                .map(param -> incomeParams.getOrDefault(param.getName(), param).toIncome())
                .collect(Collectors.toList());
        // Dynamic params come first, then work params. A name found in both DYNAMIC and WORK
        // appears twice.
        jobParams.addAll(workParams);
        return jobParams;
    }

    /**
     * 根据前一个节点下发的参数和节点设置的参数信息生成需要下发的参数
     *
     * @param scopeParams 前一个节点下发的参数
     * @param nodeParams 节点参数配置
     * @return 需要下发的参数
     */
    private List<Param> buildNodeParams(Map<String, List<Param>> scopeParams, List<Map<String, String>> nodeParams) {
        if (nodeParams == null) {
            return Collections.emptyList();
        }
        // When DYNAMIC names repeat, the first param is kept.
        Map<String, Param> dynamicParams = scopeParams.getOrDefault("DYNAMIC", Collections.emptyList())
                .stream()
                .collect(Collectors.toMap(Param::getName, p -> p, (oldValue, newValue) -> oldValue));
        // The configured node mappings turn the incoming dynamic params into the params to send,
        // and each one is sent with DYNAMIC scope.
        Map<String, DynamicParameter> transferParameter = ParamTransferUtils.getTransferParameter(dynamicParams, nodeParams);
        return transferParameter.entrySet().stream().map(entry -> new Param(entry.getKey(), entry.getValue(), "DYNAMIC"))
                .collect(Collectors.toList());
    }

    /**
     * 根据前一个节点下发的参数和作业参数配置信息生成需要下发的参数
     *
     * @param scopeParams 前一个节点下发的参数
     * @param workParams 作业参数配置
     * @return 需要下发的参数
     */
    private List<Param> buildWorkParams(Map<String, List<Param>> scopeParams, List<Map<String, String>> workParams) {
        List<Param> params = new ArrayList<>();
        if (workParams == null) {
            return params;
        }
        // WORK params go in first and INCOME params second, so INCOME wins on a shared name.
        // Within each scope, the first of any duplicates is kept.
        Map<String, Param> paramMap = new HashMap<>();
        //同名时INCOME参数覆盖WORK参数
        paramMap.putAll(scopeParams.getOrDefault("WORK", Collections.emptyList())
                .stream()
                .collect(Collectors.toMap(Param::getName, p -> p, (oldValue, newValue) -> oldValue)));
        paramMap.putAll(scopeParams.getOrDefault("INCOME", Collections.emptyList())
                .stream()
                .collect(Collectors.toMap(Param::getName, p -> p, (oldValue, newValue) -> oldValue)));
        // Only names listed in the configuration are sent, in configuration order. A listed name
        // that has no incoming param is skipped silently.
        for (Map<String, String> workParam : workParams) {
            String name = workParam.get("name");
            Param param = paramMap.get(name);
            if (param != null) {
                params.add(param);
            }
        }
        return params;
    }
}
