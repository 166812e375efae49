/*
 * Builds the scheduler's WorkSnapshot for one work run by filling in parameters, run configuration
 * and nested container snapshots on top of what ContainerSnapshotBuilder sets. buildOther first
 * marks a published run's execution record as BUILDING. It then builds the ParamGroup: embedded
 * parameters (work name, referenced ${...opresult} results, cyctime and global parameters), then
 * the work's own parameters with configured overrides. The node list is serialized to JSON once,
 * and that string is scanned for result references and handed to the global-parameter lookup. The
 * shared configuration supplies triggerTime, params, timeout, retry and the other keys that
 * buildConfigure copies.
 */
package com.fr.dp.devwork.work.builder.snapshot;

import com.fr.dp.bind.BindService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.devwork.instance.application.services.WorkExecRecordServiceHolder;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.devwork.param.util.DevGlobalParamUtil;
import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.devwork.work.builder.ContainerSnapshotBuilder;
import com.fr.dp.devwork.work.builder.utils.BuilderUtil;
import com.fr.dp.devwork.work.component.api.IComponentLine;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.devwork.work.container.ContainerComponent;
import com.fr.dp.devwork.work.domain.entities.TimeoutConfig;
import com.fr.dp.devwork.work.param.DevParamType;
import com.fr.dp.devwork.work.param.ParamEntity;
import com.fr.dp.devwork.work.param.impl.CyclicTimeParam;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.monitor.WorkRecordMonitor;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.DPParamValueType;
import com.fr.dp.param.embed.DefaultEmbeddedParam;
import com.fr.dp.param.embed.EmbeddedCyclicTimeParam;
import com.fr.dp.retry.RetryConfig;
import com.fr.dp.scheduler.distributed.spi.metadata.Param;
import com.fr.dp.scheduler.distributed.spi.metadata.ParamGroup;
import com.fr.dp.scheduler.distributed.spi.metadata.RetryPolicy;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 构建快照
 * 1. 配置信息
 *
 */
public class WorkSnapshotBuilder extends ContainerSnapshotBuilder {

    private static final String WORK_NAME = "workname";
    private static final String OP_RESULT = "opresult";
    /**
     * Matches two-part references such as "${daily_load.opresult}", giving group 1 "daily_load";
     * the captured name may not contain a dot or brace, so "${a.b.opresult}" is left to
     * NODE_OP_RESULT_PATTERN instead.
     */
    private static Pattern OP_RESULT_PATTERN = Pattern.compile("\\$\\{([^}\\.]*)\\." + OP_RESULT + "}");
    /**
     * Matches three-part references such as "${daily_load.extract.opresult}", giving work
     * "daily_load" (group 1) and node "extract" (group 2); neither part may contain a dot.
     */
    private static Pattern NODE_OP_RESULT_PATTERN = Pattern.compile("\\$\\{([^\\.]+)\\.([^\\.]+)\\." + OP_RESULT + "}");

    /**
     * The work's declared parameters; buildParamGroup sets the trigger time on the DATE ones,
     * changing these objects in place.
     */
    protected final List<DPParam> workParams;

    public WorkSnapshotBuilder(DPWorkBook workBook, String executorId, List<ICoordinateComponent> nodes, List<IComponentLine> lines, Configuration configuration) {
        super(workBook.getId(), workBook.getName(), executorId, nodes, lines, configuration);
        this.workParams = workBook.getParamList();
    }

    @Override
    protected void buildOther(WorkSnapshot.Builder builder) {
        // Only a published run has its execution record looked up by executorId and saved again
        // with status BUILDING; the code expects the record to exist already.
        if (WorkVersion.fromName(configuration.getString("workVersion")) == WorkVersion.PUBLISHED) {
            WorkExecRecordEntity entity = WorkExecRecordServiceHolder.getInstance().get(executorId);
            entity.setTaskStatus(ExecuteTaskStatus.BUILDING);
            WorkExecRecordServiceHolder.getInstance().addRecord(entity);
        }

        // Parameters and configuration are set before the container snapshots, which are keyed by
        // their own snapshot id.
        builder.setParamGroup(buildParamGroup());
        builder.setConfiguration(buildConfigure());
        buildContainer().forEach(workSnapshot -> builder.putContainer(workSnapshot.getId(), workSnapshot));
    }

    private ParamGroup buildParamGroup() {
        ParamGroup.Builder builder = ParamGroup.Builder.create();
        builder.addParam(new Param(WORK_NAME, DefaultEmbeddedParam.of(workName), "EMBED"));
        // A reference typed anywhere in a node's serialized form, such as a script body, is picked
        // up here by the regex scans below.
        String jsonString = JsonUtil.toJsonString(getNodes());
        buildWorkResultParam(builder, jsonString);
        buildWorkNodeResultParam(builder, jsonString);
        //使用调度时间计算$time
        Long triggerTime = configuration.getLong("triggerTime", System.currentTimeMillis());
        builder.addParam(new Param("cyctime", EmbeddedCyclicTimeParam.of(triggerTime), "EMBED"));
        DevGlobalParamUtil.getGlobalParams(triggerTime, jsonString, WorkRecordMonitor.MONITOR.get(workId, executorId))
                .forEach(builder::addParam);
        // DATE-typed work parameters are cast to CyclicTimeParam so their notion of "now" equals
        // the trigger time.
        workParams.stream().filter(p -> p.getValueType() == DPParamValueType.DATE).forEach(p -> ((CyclicTimeParam) p).setNow(triggerTime));
        // LinkedHashMap keeps declaration order; if two parameters share a name, the later one
        // wins.
        Map<String, DPParam> params = workParams.stream()
                .collect(Collectors.toMap(DPParam::getName, dpParam -> dpParam,
                        (oldValue, newValue) -> newValue, LinkedHashMap::new));
        List<ParamEntity> paramEntities = configuration.getList("params", ParamEntity.class);
        if (paramEntities != null) {
            // Configured entries override work parameters by name while keeping the original
            // position; new names go to the end. With work params a, b and configured b, c the
            // order is a, b (configured value), c.
            for (ParamEntity paramEntity : paramEntities) {
                DPParam param = DevParamType.fromCustomEntity(paramEntity);
                if (param.getValueType() == DPParamValueType.DATE && triggerTime != null) {
                    ((CyclicTimeParam) param).setNow(triggerTime);
                }
                params.put(paramEntity.getName(), param);
            }
        }

        // Work parameters are added after all embedded ones, tagged "WORK" and carrying the
        // formula value alongside the string value.
        params.values().forEach(p -> builder.addParam(new Param(p.getName(), p.getValueAsString(), "WORK",
                p.getFormulaValue())));
        return builder.build();
    }

    /**
     * Gives every referenced work that exists in the catalog an "<name>.opresult" parameter: null
     * first, then replaced by the latest execution status when BuilderUtil finds one, so a
     * never-run work still resolves to null.
     */
    private void buildWorkResultParam(ParamGroup.Builder builder, String jsonString) {
        List<String> workNames = new ArrayList<>();
        Matcher matcher = OP_RESULT_PATTERN.matcher(jsonString);
        while (matcher.find()) {
            String matched = matcher.group(1);
            workNames.add(matched);
        }

        Map<String, String> workExecResult = new HashMap<>();
        CatalogNodeService catalogNodeService = DPServiceFactory.getService(
                "dataDevCatalogNodeService", CatalogNodeService.class);
        // The catalog lookup runs once per match, so a name referenced twice is looked up twice
        // but yields one map key.
        workNames.stream()
                .filter(e -> catalogNodeService.findNodeByName(e) != null)
                .forEach(e -> workExecResult.put(getWorkResultParamKey(e), null));

        BuilderUtil.getLastExecuteResult(workNames)
                .forEach((k, v) -> workExecResult.put(getWorkResultParamKey(k), v));
        workExecResult.forEach((k, v) ->
                builder.addParam(new Param(k, DefaultEmbeddedParam.of(v), "EMBED")));
    }

    /**
     * For "daily_load" this yields "daily_load.opresult", the same text the pattern matched
     * without "${" and "}".
     */
    private String getWorkResultParamKey(String workName) {
        return String.format("%s.%s", workName, OP_RESULT);
    }

    /**
     * Same scheme as buildWorkResultParam, per node: referenced node names are grouped by work,
     * and each work found in the catalog gives "<work>.<node>.opresult" entries set to null or to
     * the node's latest job status.
     */
    private void buildWorkNodeResultParam(ParamGroup.Builder builder, String jsonString) {
        Matcher nodeMatcher = NODE_OP_RESULT_PATTERN.matcher(jsonString);
        Map<String, Set<String>> workNodeNames = new HashMap<>();
        while (nodeMatcher.find()) {
            String workName = nodeMatcher.group(1);
            String nodeName = nodeMatcher.group(2);
            // Node names collect in a set, so repeated references to the same node give one entry.
            Set<String> nodeNameSet = workNodeNames.getOrDefault(workName, new HashSet<>());
            nodeNameSet.add(nodeName);
            workNodeNames.put(workName, nodeNameSet);
        }

        Map<String, String> workNodeExecResult = new HashMap<>();
        CatalogNodeService catalogNodeService = DPServiceFactory.getService(
                "dataDevCatalogNodeService", CatalogNodeService.class);
        workNodeNames.entrySet().stream()
                .filter(e -> catalogNodeService.findNodeByName(e.getKey()) != null)
                .forEach(e -> e.getValue().forEach(nodeName ->
                        workNodeExecResult.put(getWorkNodeResultParamKey(e.getKey(), nodeName), null)));

        BuilderUtil.getLastWorkNodeExecuteResult(workNodeNames)
                .forEach((k, v) -> workNodeExecResult.put(getWorkNodeResultParamKey(k.getLeft(), k.getRight()), v));
        workNodeExecResult.forEach((k, v) ->
                builder.addParam(new Param(k, DefaultEmbeddedParam.of(v), "EMBED")));
    }

    /**
     * For work "daily_load" and node "extract" this yields "daily_load.extract.opresult".
     */
    private String getWorkNodeResultParamKey(String workName, String nodeName) {
        return String.format("%s.%s.%s", workName, nodeName, OP_RESULT);
    }

    /**
     * Reads the "retry" JSON that BuilderUtil.applyFaultTolerant writes; when enabled, the delay
     * is converted from minutes to milliseconds, e.g. 5 minutes gives 300000.
     */
    private RetryPolicy buildRetryPolicy() {
        RetryConfig retry = JsonUtil.parseToObject(configuration.getString("retry"), RetryConfig.class);
        if (retry != null && retry.isEnabled()) {
            return new RetryPolicy(retry.getMax(), (int) TimeUnit.MINUTES.toMillis(retry.getDelayMinute()));
        } else {
            return RetryPolicy.NONE_RETRY;
        }
    }

    /**
     * Reads the "timeout" JSON; hour and minute are summed in milliseconds, e.g. 1 hour 30 minutes
     * gives 5400000. A missing or disabled timeout gives 0.
     */
    private long buildTimeoutMillis() {
        TimeoutConfig timeout = JsonUtil.parseToObject(configuration.getString("timeout"), TimeoutConfig.class);
        if (timeout != null && timeout.isEnabled()) {
            return TimeUnit.MINUTES.toMillis(timeout.getMinute()) +
                    TimeUnit.HOURS.toMillis(timeout.getHour());
        }else {
            return 0L;
        }
    }

    private Configuration buildConfigure() {
        // The local variable hides the field, so every source value is read through
        // this.configuration and only the keys set here reach the snapshot.
        Configuration configuration = Configuration.newDefault();
        configuration.set("triggerMethod", this.configuration.get("triggerMethod"));
        configuration.set("triggerBy", this.configuration.getString("triggerBy"));
        configuration.set("timeoutMillis", buildTimeoutMillis());
        configuration.set("retryPolicy", JsonUtil.toJsonString(buildRetryPolicy()));
        configuration.set("dispatchType", this.configuration.getString("dispatchType"));
        // "priority" and "dispatchType" are filled earlier by BuilderUtil.applyWorkAttribute and
        // applyStrategyConfig when those ran on this configuration.
        configuration.set("priority", this.configuration.get("priority"));
        configuration.set("runWorkDownstream", this.configuration.get("runWorkDownstream"));
        return configuration;
    }

    /**
     * Each node whose component is a ContainerComponent builds its own nested snapshot from this
     * work's id and the full, unfiltered configuration; other nodes add nothing here.
     */
    private List<WorkSnapshot> buildContainer() {
        return getNodes().stream()
                .filter(component -> component.getComponent() instanceof ContainerComponent)
                .map(component -> ((ContainerComponent) component.getComponent()).buildContainerSnapshot(workId, configuration))
                .collect(Collectors.toList());
    }

    /**
     * Records in NODE_WORK that the given node belongs to this work.
     */
    @Override
    protected void bindWorkNodeId(String nodeId) {
        BindService.NODE_WORK.bind(nodeId, workId);
    }
}
