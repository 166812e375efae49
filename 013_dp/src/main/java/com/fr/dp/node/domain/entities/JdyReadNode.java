/*
 * Models a dataflow input node that reads records from a Jdy app entry through a stored
 * connection. render returns a copy in which parameter placeholders in the filter are replaced.
 * build and inputReadPreviewEntity both look up the connection bean by connectionName. They pass
 * its settings, with the filter cleaned by processFilter, through buildJdyInputMap. build then
 * uses that map to fetch column metadata and adds a reader configuration to the
 * ConfigurationBuilder. processFilter depends on isTrueCondition, isFalseCondition and
 * processFalseCondition to drop or rewrite conditions whose parameter values came out empty.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.connect.jdy.JdyConnectionBean;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.http.conf.SSLConf;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.reader.JdyReaderBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.application.services.JdyConfigService;
import com.fr.dp.node.domain.entities.api.DataConnectionProvider;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

@JsonDeserialize(using = JdyReadComponentDeserializer.class)
public class JdyReadNode extends AbstractInputNode implements DataConnectionProvider{

    /**
     * Key passed to JdyConfigService.getJdyConnection to fetch the API key, time zone, retry
     * count, base URL and SSL settings that build and preview use.
     */
    private String connectionName;

    private String appId;

    private String entryId;

    /**
     * Read by processFilter as a "rel" entry (or / and) and a "cond" list of condition maps with
     * field, method, type, inputType and value; it may hold parameter placeholders until render
     * runs.
     */
    private Map<String, Object> filter;


    public String getConnectionName() {
        return this.connectionName;
    }

    @Override
    public void setConnectionName(String connectionId) {
        this.connectionName = connectionId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public Map<String, Object> getFilter() {
        return filter;
    }

    public void setFilter(Map<String, Object> filter) {
        this.filter = filter;
    }

    /**
     * Builds a new node and leaves this one unchanged. The filter is serialized to JSON, its
     * placeholders are replaced by ParamRenderUtil from params, and the text is parsed back into a
     * map; the other fields are copied as they are.
     */
    @Override
    public JdyReadNode render(List<DPParam> params) {
        JdyReadNode renderedNode = new JdyReadNode();
        copyInputNode(this, renderedNode);
        renderedNode.setConnectionName(this.connectionName);
        renderedNode.setAppId(this.appId);
        renderedNode.setEntryId(this.entryId);
        renderedNode.setFilter(JsonUtil.toMap(ParamRenderUtil.renderParam(JsonUtil.toJsonString(this.filter), params)));
        return renderedNode;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes,
                      List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        DPDatasource datasource = DatasourceService.INSTANCE.getDatasourceByDsType(this.fromDatasourceType);
        JdyConfigService connectService = DPServiceFactory.getService(JdyConfigService.class);
        JdyConnectionBean bean = connectService.getJdyConnection(this.connectionName);
        String apiKey = bean.getApiKey();
        String offsetId = bean.getTimeZone();
        int retry = bean.getRetry();
        String baseUrl = bean.getBaseUrl();
        SSLConf sslConf = bean.getSSLConf();

        // Column metadata is fetched with the same map that preview uses, so the read columns
        // match the preview. processFilter runs here and again for rFilter, each time on a fresh
        // Configuration built from this.filter.
        List<DPMetaColumn> columnMetaData = datasource.getColumnMetaData(this.buildJdyInputMap(this.fromDatasourceType, apiKey,
                appId,
                entryId,
                Configuration.from(filter),
                offsetId,
                retry,
                baseUrl,
                sslConf));

        // Names, types, precision and scale come from one metadata list in one order, so index i
        // of each list describes the same column. The reader gets the SSL settings as JSON of
        // their toJdySSLConf form.
        Configuration configuration = new JdyReaderBuilder(this.id, datasource).newReader()
                .rApiKey(apiKey)
                .rAppId(appId)
                .rEntryId(entryId)
                .rFilter(this.processFilter(Configuration.from(this.filter)))
                .rTimeZone(offsetId)
                .rRetry(retry)
                .rBaseUrl(baseUrl)
                .rSSLConf(JsonUtil.toJsonString(bean.getSSLConf().toJdySSLConf()))
                .rColumns(columnMetaData.stream().map(DPMetaColumn::getName).collect(Collectors.toList()))
                .rColumnTypes(columnMetaData.stream().map(DPMetaColumn::getColumnType).collect(Collectors.toList()))
                .rColumnPrecision(columnMetaData.stream().map(DPMetaColumn::getPrecision).collect(Collectors.toList()))
                .rColumnScale(columnMetaData.stream().map(DPMetaColumn::getScale).collect(Collectors.toList()))
                .build();
        builder.addNode(configuration);
    }

    @Override
    public Map<String, Object> inputReadPreviewEntity() {
        JdyConfigService connectService = DPServiceFactory
                .getService(JdyConfigService.class);
        JdyConnectionBean bean = connectService.getJdyConnection(this.connectionName);
        String apiKey = bean.getApiKey();
        String timeZone = bean.getTimeZone();
        String baseUrl = bean.getBaseUrl();
        int retry = bean.getRetry();
        SSLConf sslConf = bean.getSSLConf();
        Map<String, Object> resultMap = this.buildJdyInputMap(this.fromDatasourceType, apiKey, appId, entryId,
                Configuration.from(this.filter), timeZone, retry, baseUrl, sslConf);
        resultMap.put("samples", Optional.ofNullable(samples).orElse(new ArrayList<>()));
        return resultMap;
    }

    /**
     * Holds dsType, apiKey, appId, entryId, filter, timeZone, retry, baseUrl and sslConf; the
     * filter entry is the processFilter result wrapped back into a Configuration.
     */
    private Map<String, Object> buildJdyInputMap(String dsType, String apiKey, String appId, String entryId,
                                                 Configuration filter, String timeZoneId, int retry, String baseUrl, SSLConf sslConf) {
        Map<String, Object> previewMap = new HashMap<>();
        previewMap.put("dsType", dsType);
        previewMap.put("apiKey", apiKey);
        previewMap.put("appId", appId);
        previewMap.put("entryId", entryId);
        previewMap.put("filter", Configuration.from(this.processFilter(filter)));
        previewMap.put("timeZone", timeZoneId);
        previewMap.put("retry", retry);
        previewMap.put("baseUrl", baseUrl);
        previewMap.put("sslConf", sslConf);
        return previewMap;
    }

    /**
     * 过滤条件中涉及到控件参数时需要进行处理
     * 如条件中字段值的取值为控件，在点击查询按钮后如果控件值为空
     * 这时就需要将筛选条件处理为【空/非空】的类型
     * */
    private Map<String, Object> processFilter(Configuration configuration) {
        // Only a rel of "or" or "and" changes anything; for any other rel the map is returned as
        // read.
        Map<String, Object> filter = configuration.toMap();
        List conditions = (List) filter.get("cond");
        // 条件类型or | and
        if ("or".equals(filter.get("rel"))) {
            // 如果条件中有一个满足【空/非空】就直接过滤掉所有条件
            if (conditions.stream().anyMatch(e -> isTrueCondition((Map<String, Object>)e))) {
                // Under or, a single condition whose value came out empty removes the whole cond
                // list, so only rel is returned.
                filter.remove("cond");
                return filter;
            }
            // 如果条件中有满足【空/非空】，将其过滤，只保留正常条件去进行数据过滤
            conditions.removeIf(e -> isFalseCondition((Map<String, Object>) e));
        }

        // Example: rel and, cond [{eq a ""}, {eq b "x"}] has no empty nin, so the empty eq on a is
        // removed and only b remains.
        if ("and".equals(filter.get("rel"))) {
            if (conditions.stream().anyMatch(e -> isFalseCondition((Map<String, Object>) e))) {
                // An empty nin under and makes processFalseCondition replace the list; the early
                // return skips the removal below.
                processFalseCondition(conditions);
                return filter;
            }
            // 条件类型为and是只要有一个条件满足【空/非空】，就过滤掉这个条件
            conditions.removeIf(e -> isTrueCondition((Map<String, Object>)e));
        }
        return filter;
    }

    // 将条件为一个条件为非正常条件需要多元化处理的情况变为过滤空和过滤非空
    private void processFalseCondition(List conditions) {
        // Field, type and inputType come from the first condition, which need not be the nin that
        // triggered the call; the caller's anyMatch guarantees the list is not empty.
        Map<String, Object> condition = (Map<String, Object>) conditions.get(0);
        String field = (String) condition.get("field");
        String type = (String) condition.get("type");
        String inputType = (String) condition.get("inputType");
        conditions.remove("cond");
        Map<String, String> empty = new HashMap<>();
        empty.put("field", field);
        empty.put("method", "empty");
        empty.put("type", type);
        empty.put("inputType", inputType);
        empty.put("value", "");

        Map<String, Object> notEmpty = new HashMap<>();
        notEmpty.put("field", field);
        notEmpty.put("method", "not_empty");
        notEmpty.put("type", type);
        notEmpty.put("inputType", inputType);
        notEmpty.put("value", "");

        // The list is refilled in place, so the caller's map ends with two conditions on that
        // field, one with method empty and one with not_empty, both with value "".
        conditions.clear();
        conditions.add(empty);
        conditions.add(notEmpty);
    }

    /**
     * 只有条件内容中含有参数才会出现method属性方式一共 eq ne range in nin 这5种, range的value是个数组如果全是""就直接跳过, 其他为""就跳过
     * 目前没有处理如果内容含有类似于$user这样的不是参数的
     */
    private boolean isTrueCondition(Map<String, Object> condition) {
        // True for eq, ne and in when value is null or prints as empty. For range it is true when
        // value is not a List or every element is empty, including an empty list, where allMatch
        // holds. An in value given as an empty list prints "[]" and so is kept. Every other method
        // gives false.
        String method = (String)condition.get("method");
        if ("eq".equals(method) || "ne".equals(method)) {
            Object value = condition.get("value");
            return value == null || StringUtils.isEmpty(String.valueOf(condition.get("value")));
        } else if("range".equals(method)) {
            Object value = condition.get("value");
            if (!(value instanceof List)) {
                return true;
            }
            List<String> rangeValue = (List<String>) value;
            return rangeValue.stream().allMatch(v -> StringUtils.isEmpty(v));
        } else if("in".equals(method)) {
            Object v = condition.get("value");
            return v == null || StringUtils.isEmpty(String.valueOf(condition.get("value")));
        }
        return false;
    }

    private boolean isFalseCondition(Map<String, Object> condition) {
        // Only nin is tested, using the same null-or-empty test as eq, ne and in.
        if ("nin".equals(condition.get("method"))) {
            Object v = condition.get("value");
            return v == null || StringUtils.isEmpty(String.valueOf(condition.get("value")));
        }
        return false;
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        // Results are collected first and written to the build log in one step at the end, so
        // every failed check is reported together.
        List<ValidityResult> results = new ArrayList<>();

        // ID 检查
        DevCheckUtils.idCheck(this.getId(), results);
        // 数据源检查
        DevCheckUtils.dataSourcesCheck(this.getFromDatasourceType(), this.getConnectionName(),  results);
        // 应用 id 检查
        if(!DevCheckUtils.check(this.getAppId())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Jdy_App_Id")));
        }
        // 表单集合 id 检查
        if(!DevCheckUtils.check(this.getEntryId())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Jdy_Entry_Id")));
        }
        // 子组件日志写入
        NodeCheckUtils.buildErrorLogOfSubNode(results, this.getName(), nodeBuildLog);
    }

    @Override
    public String datasourceType() {
        return this.fromDatasourceType;
    }

    @Override
    public String connectionName() {
        return this.connectionName;
    }
}
