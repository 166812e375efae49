/*
 * Defines a data-flow node that runs user Python code with at most one upstream and exactly one
 * downstream node. Its code may refer to nodes as $[name], and parseCode rewrites those references
 * into parameter names generated from node ids; both check and build depend on that rewrite. check
 * validates the rewritten syntax and rejects placement between TRANSFORMER nodes. build stores the
 * rewritten code, optionally samples input fields through an input-data preview, and adds a Python
 * builder node.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.di.python.ast.PythonCodeParser;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.devwork.preview.SqlPreviewBean;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.python.PythonBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.api.ScriptNode;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.NodesLayerUtil;
import com.fr.dp.node.infrastructure.executor.PythonDataPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.PythonFieldsPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.PythonPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class PythonNode extends AbstractDataFlowNode implements ScriptNode {

    private String code;

    /**
     * Ignored by Jackson, so a node read from JSON keeps the default true; render copies it, and
     * build reads it to decide whether to sample input columns.
     */
    @JsonIgnore
    private boolean needPreviewData = true;

    @Override
    protected void checkPreRelationship(int preSize, List<ValidityResult> results) {
        // Zero or one upstream node is allowed; two or more add a localized error naming this
        // node.
        if (preSize > 1) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Python_Pre_Relationship_Error", getName())));
        }
    }

    @Override
    protected void checkNextRelationship(int nextSize, List<ValidityResult> results) {
        // Exactly one downstream node is required, so both a dangling node and a fan-out are
        // reported.
        if (nextSize != 1) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Python_Next_Relationship_Error", getName())));
        }
    }

    @Override
    public PluginType pluginType() {
        return PluginType.PYTHON;
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> results = new ArrayList<>();
        // 要对代码进行解析查看语法 同python算子一样，需要填入正确的语法
        String parseCode = parseCode(code, nodes, lines);
        // After name references are resolved, any remaining ${...} placeholder, for example
        // ${day}, becomes the identifier param, so the parser checks valid Python instead of a
        // substitution marker.
        Pattern pattern = Pattern.compile("\\$\\{([^}]+)\\}");
        Matcher matcher = pattern.matcher(parseCode);
        String executeCode = matcher.replaceAll("param");
        // A non-empty result is treated as the syntax error text and embedded in the message.
        String syntaxError = PythonCodeParser.parseResult(executeCode);
        if (!StringUtils.isEmpty(syntaxError)) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Python_Script_Syntax_Error", getName(), syntaxError)));
        }

        // 要求python算子前后不能同时出现Spark算子
        List<DataFlowNode> allPreviousNodes = NodesLayerUtil.findAllPreviousNodes(nodes, lines, this);
        List<DataFlowNode> allNextNodes = NodesLayerUtil.findAllNextNodes(nodes, lines, this);
        // The search covers all ancestors and descendants, not only direct neighbours. A
        // TRANSFORMER two steps upstream plus another anywhere downstream still triggers the
        // error.
        boolean previousContainSpark = allPreviousNodes.stream().anyMatch(node -> node.pluginType() == PluginType.TRANSFORMER);
        boolean nextContainSpark = allNextNodes.stream().anyMatch(node -> node.pluginType() == PluginType.TRANSFORMER);
        if (previousContainSpark && nextContainSpark) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Python_Between_Transform_Error", getName())));
        }

        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    @Override
    public PythonNode render(List<DPParam> params) {
        // Builds a new node instead of changing this one; only the code text goes through
        // parameter rendering.
        PythonNode renderedNode = new PythonNode();
        copyDataFlowNode(this, renderedNode);
        renderedNode.setCode(ParamRenderUtil.renderParam(code, params));
        renderedNode.setNeedPreviewData(needPreviewData);
        return renderedNode;
    }

    /**
     * Replaces the stored code with the parseCode output first, so later getCode and script calls
     * return resolved names; the builder node is keyed by this node's id.
     */
    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        //在build时需要转义代码
        this.code = parseCode(code, nodes, lines);

        //判断下正式运行时是否需要编写预览数据
        List<DialectMetaColumn> columnList = new ArrayList<>();
        // When false, no preview runs and the builder receives an empty column list.
        if (needPreviewData) {
            //获得输入算子预览数据，需要对其进行加工为构造器需要的column字段
            PreviewExecutor executor = createPreviewExecutor(nodes, lines, new ArrayList<>(), 1, "");
            // The executor gets no params, preview index 1 and an empty component name, then is
            // switched to input-data preview so the fields describe what flows into the script.
            executor.setPreviewType(PreviewType.INPUT_DATA_PREVIEW);
            try {
                // The cast expects the input preview to yield a SqlPreviewBean; each of its fields
                // becomes one DialectMetaColumn, in the same order.
                SqlPreviewBean preview = (SqlPreviewBean) executor.preview();
                List<SqlFieldBean> fields = preview.getFields();
                columnList = fields.stream()
                        .map(SqlFieldBeanConverter::sqlFieldBeanToDialectMetaColumn)
                        .collect(Collectors.toList());
            } catch (Exception e) {
                // Any preview failure, including a failed cast, aborts the build as an unchecked
                // exception wrapping the cause.
                throw new RuntimeException(e);
            }
        }
        //节点构造
        builder.addNode(new PythonBuilder().builder(id).code(code).columns(columnList).build());
    }

    /**
     * 创建预览对象
     *
     * @param nodeList 所有的节点
     * @param lines    所有的线
     * @return 预览对象
     */
    @Override
    public PreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params,
                                                 int previewIndex, String componentName) {
        return new PythonPreviewExecutor(this, nodeList, lines, params, componentName);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type,
                                                                                                 List<DataFlowNode> nodes,
                                                                                                 List<IDataFlowLine> lines,
                                                                                                 List<DPParam> params, int previewIndex) {
        // Only input-data and field previews are supported; any other PreviewType throws
        // UnsupportedOperationException. The raw casts let each concrete executor fit the caller's
        // generic types.
        switch (type) {
            case INPUT_DATA_PREVIEW:
                return (PreviewCacheExecutor) new PythonDataPreviewExecutor(this, nodes, lines);
            case PREVIEW_FIELDS:
                return (PreviewCacheExecutor) new PythonFieldsPreviewExecutor(this, nodes, lines);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * 转义python语句，将代码中 $[组件名称] 形式的引用转换为生成的参数名
     *
     * @param code  前台传输的code
     * @param nodes 图上所有节点
     * @param lines 图上所有线
     * @return 转义后的代码
     */
    public String parseCode(String code, List<DataFlowNode> nodes, List<IDataFlowLine> lines) {
        //转义脚本代码获取图上真正生成的input名称
        List<DataFlowNode> preNodes = NodesLayerUtil.findLastLayerNodesSilently(nodes, lines, this);
        //目前python 算子前后只能存在一个关系，所以直接获取一个node进行开发。
        for (DataFlowNode node : preNodes) {
            // Because of the break, only the first node from preNodes is used. Example: with a
            // predecessor named src, $[src] becomes the name generated from that node's id, and
            // this node's own $[name] becomes the one generated from its id. With no predecessors
            // the loop never runs and the code is returned unchanged.
            code = code.replace("$[" + node.getName() + "]", PythonCodeParser.generateParamName(node.getId()))
                    .replace("$[" + this.getName() + "]", PythonCodeParser.generateParamName(this.getId()));
            break;
        }
        return code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String script() {
        return code;
    }

    /**
     * 返回是否需要编写正式运行时需要预览数据,默认都需要
     *
     * @return boolean
     */
    public boolean isNeedPreviewData() {
        return needPreviewData;
    }

    public void setNeedPreviewData(boolean needPreviewData) {
        this.needPreviewData = needPreviewData;
    }

    @Override
    public boolean forceSparkCompute() {
        return true;
    }
}
