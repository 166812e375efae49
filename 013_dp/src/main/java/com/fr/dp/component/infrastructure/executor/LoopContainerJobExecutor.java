/*
 * Runs a loop container as a series of job steps, each step starting one sub-work iteration or
 * ending the loop. A LoopExecutor stored in the job context keeps the counter and params between
 * steps. It is created on the first step from that step's params. A DO_WHILE loop evaluates its
 * condition against the params, merged with each sub-work's output params after an iteration
 * returns. Other loop types run once per element of the longest loop-parameter value list. A
 * failed iteration ends the job unless the component allows continuing, in which case the failure
 * is raised after the loop finishes.
 */
package com.fr.dp.component.infrastructure.executor;

import com.fr.dp.component.domain.entities.LoopComponent;
import com.fr.dp.component.infrastructure.param.LoopParameter;
import com.fr.dp.component.infrastructure.param.ParamTransferUtils;
import com.fr.dp.condition.create.ConditionConfCreator;
import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.condition.executor.DPExecutorCondition;
import com.fr.dp.datasource.di.param.DynamicParameter;
import com.fr.dp.devwork.work.param.impl.ExecutorParam;
import com.fr.dp.exception.ExecutorErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.embed.EmbeddedLoopTimesParam;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.master.utils.loop.LoopContainerUtils;
import com.fr.dp.scheduler.distributed.spi.metadata.Param;
import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.scheduler.distributed.worker.executor.JobContext;
import com.fr.dp.scheduler.distributed.worker.executor.MultiStepJobExecutor;
import com.fr.dp.scheduler.distributed.worker.executor.StepCompleteResult;
import com.fr.dp.scheduler.distributed.worker.executor.exception.QuietDPException;
import com.fr.dp.scheduler.distributed.worker.executor.utils.SubWorkExecutorUtils;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class LoopContainerJobExecutor extends AbstractJobConfigurator<LoopComponent> implements MultiStepJobExecutor {
    private static final ScheduleLogger LOG = ScheduleLogger.withWorker(LoopContainerJobExecutor.class.getSimpleName());
    private static final String V_LOOP_EXECUTOR = "LoopExecutor";
    private static final String LOOP_TIMES = "loopTimes";

    @Override
    public StepCompleteResult executeStep(Configuration jobConf, ParamGroup params, JobContext context) throws InterruptedException {
        LoopComponent component = getComponentFromConfigure(jobConf);
        // Stored as a context variable so the counter and params carry over between steps. Params
        // given on later steps are ignored.
        LoopExecutor executor = (LoopExecutor) context.getVariable(V_LOOP_EXECUTOR);
        if (executor == null) {
            executor = new LoopExecutor(component, params);
            context.setVariable(V_LOOP_EXECUTOR, executor);
        }
        return executor.doLoop(context);
    }

    @Override
    public String name() {
        return "LoopContainer";
    }


    @Override
    public String preferPool() {
        return "DefaultJobPool";
    }

    @Override
    protected Class<LoopComponent> componentClass() {
        return LoopComponent.class;
    }


    class LoopExecutor {
        private final LoopComponent component;
        /**
         * This same counter is handed to EmbeddedLoopTimesParam and LoopParameter, so the loop
         * params receive the live count.
         */
        private final AtomicInteger loopTimes;
        private final List<DynamicParameter> loopParam;
        /**
         * Params taken after loop substitution. They are the baseline that each sub-work's output
         * params are merged onto.
         */
        private final Param[] param2Sub;
        private boolean existException;
        /**
         * Params used for the DO_WHILE condition and sent to the next sub-work. They are replaced
         * after every iteration.
         */
        private Param[] allParam;


        public LoopExecutor(LoopComponent component, ParamGroup params) {
            this.component = component;
            this.loopTimes = new AtomicInteger(0);
            // The map is mutated by replaceLoopParam before param2Sub is taken, so param2Sub
            // includes the substituted loopTimes and loop params.
            Map<String, Param> paramMap = createParamMap(params.getParams());
            this.loopParam = replaceLoopParam(paramMap, component.getNodeParams(), loopTimes);
            this.param2Sub = paramMap.values().stream().toArray(Param[]::new);
            this.allParam = param2Sub;
        }

        public StepCompleteResult doLoop(JobContext context) throws InterruptedException {
            final Configuration stepResult = context.getStepVariable();

            if (stepResult != null) {
                //表明是子作业执行完成
                LOG.debug("end call sub work of loop times {}", loopTimes.get());

                if ("fail".equals(stepResult.getString("INVOKE_TASK_RESULT"))) {
                    LOG.error("error on call sub work of loop: {}", stepResult.getString("INVOKE_TASK_RESULT_MSG"));
                    // With continueWithError set, the failure is only recorded and the loop goes
                    // on.
                    if (!this.component.isContinueWithError()) {
                        throw new QuietDPException();
                    }

                    this.existException = true;
                }

                String param = stepResult.getString("INVOKE_TASK_OUTPUT_PARAMS");

                if (StringUtils.isNotEmpty(param)) {
                    // Output params are merged ahead of the baseline within each scope. For
                    // example, an output DYNAMIC x=5 overrides a baseline DYNAMIC x=1 for the next
                    // check and iteration.
                    this.allParam = mergeParams(ParamGroup.fromJSONString(param).getParams(), this.param2Sub);
                } else {
                    this.allParam = this.param2Sub;
                }
            }

            //判断是否还需要执行
            if (loopContinue(component, allParam, loopParam, loopTimes.incrementAndGet())) {
                //需要执行的话，进行检查
                if (loopTimes.get() > component.getMaxLoop()) {
                    throw FineDPException.asException(ExecutorErrorCode.LOOP_TIMES_ERROR);
                }

                //将循环子作业下发出去
                String subWorkId = LoopContainerUtils.encodeKey(context.getJobSession().getWorkId(),
                        context.getJobSession().getExecuteId(), context.getJobSession().getJobId());
                //对循环次数变量进行补充
                Configuration extra = Configuration.newDefault();
                // The current iteration number is passed alongside the params as "loopTimes".
                extra.set(LOOP_TIMES, loopTimes.get());
                // Thread.interrupted clears the flag while checking it, so an interrupt is turned
                // into an InterruptedException before the next sub-work starts.
                checkInterrupt();
                LOG.debug("start call sub work of loop times {}", loopTimes.get());
                return SubWorkExecutorUtils.callSubWorkAndEndStep(subWorkId,
                        new ParamGroup(Arrays.stream(allParam).map(Param::toIncome).toArray(Param[]::new)),
                        true, context, extra);
            }

            // A failure deferred under continueWithError is raised only once the loop has ended.
            if (this.existException) {
                throw new QuietDPException();
            }

            return StepCompleteResult.complete();
        }
    }

    /**
     * When names repeat, the first param is kept. LinkedHashMap keeps the incoming order.
     */
    private Map<String, Param> createParamMap(Param[] params) {
        return Arrays.stream(params)
                .collect(Collectors.toMap(
                        Param::getName, param -> param,
                        (oldValue, newValue) -> oldValue,
                        LinkedHashMap::new
                ));
    }

    private List<DynamicParameter> replaceLoopParam(Map<String, Param> params, List<Map<String, String>> nodeParams, AtomicInteger loopTimes) {
        //将内置循环次数变量替换上
        Param param = params.get(LOOP_TIMES);
        // The built-in counter replaces loopTimes when it is absent or has EMBED or WORK scope. A
        // loopTimes passed in with any other scope is left as is.
        if (param == null || StringUtils.equals(param.getScope(), "EMBED") || StringUtils.equals(param.getScope(), "WORK")) {
            params.put(LOOP_TIMES, new Param(LOOP_TIMES, EmbeddedLoopTimesParam.of(loopTimes), "INCOME"));
        }

        // Only DYNAMIC and GLOBAL params are offered to the node-parameter mapping.
        Map<String, Param> dynamicParams = params.entrySet().stream()
                .filter(entry -> StringUtils.equals(entry.getValue().getScope(), "DYNAMIC")
                        || StringUtils.equals(entry.getValue().getScope(), "GLOBAL"))
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        Map.Entry::getValue,
                        (oldValue, newValue) -> oldValue,
                        LinkedHashMap::new
                ));

        Map<String, DynamicParameter> loopParam = ParamTransferUtils.getTransferParameter(dynamicParams, nodeParams);

        //将其放回params中
        loopParam.forEach((name, dynamicParam) -> {
            // Each mapped loop param overwrites any same-named entry with an INCOME param wrapping
            // it with the counter.
            Param param1 = params.put(name, new Param(name, LoopParameter.of(dynamicParam, loopTimes), "INCOME"));
        });

        // These values decide how many times a traversal loop runs.
        return new ArrayList<>(loopParam.values());
    }

    private boolean loopContinue(LoopComponent component, Param[] allParam, List<DynamicParameter> loopParams, int loopTimes) {
        // Every loop type other than DO_WHILE is treated as a traversal.
        if (component.getLoopType() == LoopComponent.LoopType.DO_WHILE) {
            return doWhileContinue(component.getConditionEntity(), allParam, loopTimes);
        } else {
            return doTraversalContinue(loopParams, loopTimes);
        }
    }

    private boolean doWhileContinue(DPConditionEntity conditionEntity, Param[] allParam, int loopTimes) {
        // The first iteration always runs, so the condition is first tested after one sub-work has
        // returned.
        if (loopTimes == 1) {
            return true;
        }
        List<DPParam> executorParams = Arrays.stream(allParam)
                .map(ExecutorParam::new)
                .collect(Collectors.toList());

        // The condition is rendered again from the current params on each check.
        DPConditionEntity entity = conditionEntity.renderParam(executorParams);
        DPExecutorCondition dpExecutorCondition = ConditionConfCreator.buildExecutorCondition(entity);
        return dpExecutorCondition.satisfied();
    }

    private boolean doTraversalContinue(List<DynamicParameter> loopParam, int loopTimes) {
        // A traversal loop with no loop params fails on its first check.
        if (loopParam.isEmpty()) {
            throw FineDPException.asException(ExecutorErrorCode.LOOP_PARAM_EMPTY_ERROR);
        } else {
            // The longest value list sets the count. With sizes 3 and 5, iterations 1 to 5 run and
            // the check for 6 ends the loop.
            int traversalTimes = loopParam.stream()
                    .map(parameter -> parameter.getValue().size())
                    .max(Integer::compare)
                    .orElse(0);
            return loopTimes <= traversalTimes;
        }
    }

    private Param[] mergeParams(Param[]... mergeParams) {
        List<Map<String, List<Param>>> scopeMergeParams = Arrays.stream(mergeParams)
                .map(params -> Arrays.stream(params).collect(Collectors.groupingBy(Param::getScope)))
                .collect(Collectors.toList());

        // Scopes are processed in this order, and within each scope the arrays are taken in the
        // order given. The first param seen for a name wins, so a DYNAMIC x beats an INCOME x, and
        // at the same scope the output params beat the baseline. Params with any other scope are
        // dropped.
        return mergeParamByScope(scopeMergeParams,
                "DYNAMIC", "INCOME", "WORK", "GLOBAL", "EMBED");
    }

    private Param[] mergeParamByScope(List<Map<String, List<Param>>> scopeMergeParams, String... scopes) {
        Map<String, Param> paramResult = new LinkedHashMap<>();
        for (String scope : scopes) {
            for (Map<String, List<Param>> scopeParamsMap : scopeMergeParams) {
                List<Param> params = scopeParamsMap.getOrDefault(scope, Collections.emptyList());
                for (Param param : params) {
                    if (!paramResult.containsKey(param.getName())) {
                        paramResult.put(param.getName(), param);
                    }
                }
            }
        }
        return paramResult.values().stream().toArray(Param[]::new);
    }

    private void checkInterrupt() throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }
}
