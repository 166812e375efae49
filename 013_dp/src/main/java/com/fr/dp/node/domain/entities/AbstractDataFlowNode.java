/*
 * Base for data flow nodes that checks a node's links by counting its neighbours:
 * checkRelationship reduces the upstream and downstream lists to their sizes and hands each count
 * to a subclass check, which adds failures to the shared results list. render is a no-op here and
 * returns the same instance, so only subclasses that override it produce a separate rendered node.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.param.DPParam;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;

/**
 * 数据流节点的抽象类
 */
public abstract class AbstractDataFlowNode extends DataFlowNode {

    /**
     * 对节点参数进行解析替换
     */
    @Override
    public AbstractDataFlowNode render(List<DPParam> params) {
        // The node itself is returned and nothing is replaced, so a caller mutating the result
        // mutates this node.
        return this;
    }

    @Override
    public void checkRelationship(List<DataFlowNode> preNodes, List<DataFlowNode> nextNodes, List<ValidityResult> results) {
        // Only the list sizes matter to subclasses, so both lists must be non-null. For example, 2
        // upstream and 0 downstream nodes become checkPreRelationship(2, results) and then
        // checkNextRelationship(0, results), both writing into the same results list.
        checkPreRelationship(preNodes.size(), results);
        checkNextRelationship(nextNodes.size(), results);
    }

    /**
     * 验证前置节点关系
     *
     * @param preNodeCount 前置节点数量
     * @param results 验证结果集合
     */
    protected abstract void checkPreRelationship(int preNodeCount, List<ValidityResult> results);

    /**
     * 验证后置节点关系
     *
     * @param nextNodeCount 后置节点数量
     * @param results 验证结果集合
     */
    protected abstract void checkNextRelationship(int nextNodeCount, List<ValidityResult> results);

}
