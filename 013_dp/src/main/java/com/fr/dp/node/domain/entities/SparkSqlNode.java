/*
 * Holds a user-written Spark SQL script for a transformer node, in which upstream inputs are
 * referenced as $[name] placeholders. check and the input-data preview both run sparkSqlCheck,
 * which compares the placeholder names with the names of the nodes NodesLayerUtil finds in the
 * layer directly before this node. build rewrites those same placeholders from node names to node
 * ids before passing the script to SparkSqlBuilder. render, encrypt and decrypt change only the
 * sql text, and forceSparkCompute returns true.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.transformer.SparkSqlBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.AbstractNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.entities.api.ScriptNode;
import com.fr.dp.node.exception.NodeErrorCode;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.DataFlowPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.NodesLayerUtil;
import com.fr.dp.node.infrastructure.executor.SparkSqlPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * spark sql 转换节点
 */
public class SparkSqlNode extends TransformerNode implements ScriptNode {
    /**
     * Captures the text between $[ and ] lazily, so "$[a] join $[b]" yields a and b instead of one
     * match spanning both.
     */
    private static final Pattern SPARK_SQL_TABLE_PATTERN = Pattern.compile("\\$\\[(.*?)\\]");
    
    /**
     * Raw script, in which placeholders name upstream nodes by display name, not by id.
     */
    private String sql;
    
    public String getSql() {
        return sql;
    }
    
    public void setSql(String sql) {
        this.sql = sql;
    }
    
    @Override
    public void decrypt(String decryptType) {
        // Overwrites sql in place with the decrypted text.
        sql = EncryptUtil.decrypt(sql, decryptType);
    }
    
    @Override
    public void encrypt(String encryptType) {
        // Overwrites sql in place with the encrypted text.
        sql = EncryptUtil.encrypt(sql, encryptType);
    }
    
    @Override
    public SparkSqlNode render(List<DPParam> params) {
        // Returns a new node and leaves this one as it is: common node fields are copied and only
        // the sql has parameters substituted, so the stored template keeps its parameter
        // references.
        SparkSqlNode node = new SparkSqlNode();
        copyDataFlowNode(this, node);
        node.setSql(ParamRenderUtil.renderParam(this.sql, params));
        return node;
    }
    
    @Override
    public void build(String previewCompId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder configurationBuilder) {
        // Names are swapped for ids only for nodes in the directly preceding layer, and every
        // occurrence is replaced. Example: for an upstream node named orders with id n1, "select *
        // from $[orders]" becomes "select * from $[n1]"; a placeholder naming any other node stays
        // as written.
        List<DataFlowNode> preNodeList = NodesLayerUtil.findLastLayerNodesSilently(nodes, lines, this);
        String rSql = this.sql;
        for (DataFlowNode preNode : preNodeList) {
            rSql = rSql.replace("$[" + preNode.getName() + "]", "$[" + preNode.getId() + "]");
        }
        configurationBuilder.addNode(new SparkSqlBuilder()
                .newSqlBuilder(id)
                .rSql(rSql)
                .build());
    }
    
    @Override
    protected void checkPreRelationship(int size, List<ValidityResult> errors) {
        // Overrides the transformer rule that demands exactly one input, so any number of upstream
        // nodes passes here; sparkSqlCheck checks input consistency instead.
        return;
    }
    
    @Override
    public DataFlowPreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines,
                                                         List<DPParam> params, int rowAmount, String previewCompId) {
        return new SparkSqlPreviewExecutor(this, nodeList, lines, params, previewCompId);
    }
    
    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type,
                                                                                                 List<DataFlowNode> dataFlowNodeList,
                                                                                                 List<IDataFlowLine> lines, List<DPParam> params,
                                                                                                 int rowAmount) {
        // INPUT_DATA_PREVIEW validates the script first and throws on the first invalid result; it
        // has no break, so a valid script falls through to default and gets the parent's executor.
        switch (type) {
            case INPUT_DATA_PREVIEW:
                List<ValidityResult> errors = new ArrayList<>();
                sparkSqlCheck(dataFlowNodeList, lines, errors);
                for (ValidityResult error : errors) {
                    if (!error.isValid()) {
                        throw FineDPException.asException(NodeErrorCode.PREVIEW_CHECK_ERROR, error.getMessage());
                    }
                }
                
            default:
                return super.createPreviewExecutor(type, dataFlowNodeList, lines, params, rowAmount);
        }
    }
    
    @Override
    public void check(String previewCompId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> errors = new ArrayList<>();
        
        DevCheckUtils.idCheck(getId(), errors);
        sparkSqlCheck(nodes, lines, errors);
        NodeCheckUtils.buildErrorLogOfSubNode(errors, getName(), nodeBuildLog);
    }
    
    /**
     * Adds an empty-script error and returns, or else compares two sets: every placeholder name
     * must be an input, and every input must be used. Example: with inputs a and b, "select * from
     * $[a]" adds only the absent error, and a script using $[a], $[b] and $[c] adds only the
     * exceed error. Repeated placeholders collapse in the HashSet, so $[a] used twice counts once.
     */
    public void sparkSqlCheck(List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<ValidityResult> errors) {
        if (!DevCheckUtils.check(getSql())) {
            errors.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Spark_Sql_Empty")));
            return;
        }
        List<DataFlowNode> preNodeList = NodesLayerUtil.findLastLayerNodesSilently(nodes, lines, this);
        List<String> inputNodeList = preNodeList.stream().map(AbstractNode::getName).collect(Collectors.toList());
        Matcher matcher = SPARK_SQL_TABLE_PATTERN.matcher(getSql());
        Set<String> tableNamesInSql = new HashSet<>();
        while (matcher.find()) {
            tableNamesInSql.add(matcher.group(1));
        }
        
        if (!inputNodeList.containsAll(tableNamesInSql)) {
            errors.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Spark_Sql_Table_Name_Exceed")));
        }
        if (!tableNamesInSql.containsAll(inputNodeList)) {
            errors.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Spark_Sql_Table_Name_Absent")));
        }
    }
    
    @Override
    public boolean forceSparkCompute() {
        return true;
    }
    
    @Override
    public String script() {
        // Returns sql as stored, without parameter rendering or name-to-id rewriting.
        return sql;
    }
}
