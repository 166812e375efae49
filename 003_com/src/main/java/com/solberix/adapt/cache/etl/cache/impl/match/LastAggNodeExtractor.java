/*
 * Collects the nodes to cache for the FORCE_LAST_AGG type. extract walks the node list backwards
 * from the end and stops at the first node that can write a cache, which it keeps. Each node it
 * passes over on the way is scanned for union and select-table operators. The source criteria of
 * those operators are rebuilt into node lists through an edit session and extracted recursively.
 * The result holds this pipeline's cache node first, followed by the cache nodes found in the
 * branches.
 */
package com.solberix.adapt.cache.etl.cache.impl.match;

import com.solberix.adapt.cache.etl.cache.api.PolarsEditContext;
import com.solberix.adapt.cache.etl.cache.api.PolarsNode;
import com.solberix.adapt.cache.etl.cache.impl.CacheType;
import com.solberix.adapt.cache.etl.cache.impl.PolarsEtlEditSessionImpl;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.operator.ETLItem;
import com.solberix.api.operator.ETLOperator;
import com.solberix.impl.criterion.entity.AbstractAnalysisEntity;
import com.solberix.impl.operator.ETLSelectTableOperator;
import com.solberix.impl.operator.ETLUnionOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LastAggNodeExtractor implements PolarsNodeExtractor {
    @Override
    public boolean match(CacheType type) {
        return CacheType.FORCE_LAST_AGG == type;
    }

    @Override
    public List<PolarsNode> extract(List<PolarsNode> nodeCacheList, PolarsEditContext context) {
        List<PolarsNode> cacheNode = new ArrayList<>();
        List<List<PolarsNode>> branchNodes = new ArrayList<>();
        // For example, with nodes [n0, n1, n2] where only n1 can write, n2 is scanned for
        // branches, n1 is kept and the loop stops, so n0 is never looked at. If no node can write,
        // every node is scanned and only branch results are returned.
        for (int i = nodeCacheList.size() - 1; i >= 0; i--) {
            PolarsNode polarsNode = nodeCacheList.get(i);
            if (polarsNode.canWriteCache()) {
                cacheNode.add(polarsNode);
                break;
            }
            branchNodes.addAll(parseUnionOrSelect(polarsNode, context));
        }
        if (!branchNodes.isEmpty()){
            for (List<PolarsNode> branchNode : branchNodes) {
                // Each branch goes through the same backward walk, so nested analyses inside
                // branches are searched too; an empty branch contributes nothing.
                cacheNode.addAll(extract(branchNode, context));
            }
        }
        return cacheNode;
    }

    private List<List<PolarsNode>> parseUnionOrSelect(PolarsNode polarsNode, PolarsEditContext context) {
        List<List<PolarsNode>> tempNodes = new ArrayList<>();
        ETLItem etlItem = polarsNode.currentOps();
        etlItem.getEtlOperators().forEach(etlOperator -> {
            if (etlOperator instanceof ETLUnionOperator) {
                // Each right-hand criteria of a union becomes its own branch list.
                List<BaseCriteria> rightCriteriaList = ((ETLUnionOperator) etlOperator).getRightCriteriaList();
                for (BaseCriteria baseCriteria : rightCriteriaList) {
                    tempNodes.add(parseBaseCriteria(baseCriteria, context));
                }
            } else if (etlOperator instanceof ETLSelectTableOperator) {
                BaseCriteria criteria = ((ETLSelectTableOperator) etlOperator).getBaseCriteria();
                tempNodes.add(parseBaseCriteria(criteria, context));
            }
        });
        return tempNodes;
    }

    private List<PolarsNode> parseBaseCriteria(BaseCriteria branchCriteria, PolarsEditContext context) {
        Entity criteriaEntity = branchCriteria.getEntity();
        List<PolarsNode> operatorList = new ArrayList<>();
        // Only analysis entities produce nodes; any other entity gives an empty branch.
        if (EntityHelper.isAnalysisEntity(criteriaEntity)) {
            List<ETLOperator> etlOperators = ((AbstractAnalysisEntity) criteriaEntity).getEtlOperators();
            List<ETLItem> etlItems = etlOperators.stream().map(ETLItem::new).collect(Collectors.toList());
            PolarsEtlEditSessionImpl etlCacheSession = new PolarsEtlEditSessionImpl(context, etlItems);
            // One node is taken per operator index, in pipeline order, from a session built over
            // that branch's operators. extract then walks this list from its end.
            for (int i = 0; i < etlOperators.size(); i++) {
                operatorList.add(etlCacheSession.getCacheNode(i));
            }
        }
        return operatorList;
    }
}
