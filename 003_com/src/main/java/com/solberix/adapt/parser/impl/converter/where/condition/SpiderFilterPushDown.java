/*
 * Splits an ordered list of filter conditions into conditions pushed to spider and conditions
 * kept, for one relation node. supportPush is a quick gate on global and context flags that asks
 * whether any condition has a supported leaf. split walks the conditions in order, transforms each
 * pushable one, and stops pushing at the first unsupported or failing condition. At each aggregate
 * condition, the pending pushed conditions are merged with the data source filter and written to
 * the context's auth properties. split captures the data source filter at the start and restores
 * the auth filter from it at the end.
 */
package com.solberix.adapt.parser.impl.converter.where.condition;

import com.lorbenex.polars.api.relation.RelationNode;
import com.solberix.adapt.env.PolarsEnv;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.where.helper.ConditionProjectionVisitor;
import com.solberix.adapt.parser.impl.converter.where.helper.TransferConditionVisitor;
import com.solberix.adapt.utils.AuthConditionHelper;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.utils.CollectionUtils;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * spider 过滤条件下推
 */
public class SpiderFilterPushDown implements FilterPushDown {

    private RelationNode relationNode;
    private ParserContext parserContext;
    private List<String> colNames;

    private ConditionPushDownParser conditionPushDownParser;

    public SpiderFilterPushDown(RelationNode relationNode, ParserContext parserContext) {
        this.relationNode = relationNode;
        this.parserContext = parserContext;
        colNames = relationNode.getColNames();
        conditionPushDownParser = new ConditionPushDownParser(parserContext);
    }

    @Override
    public boolean supportPush(List<Condition> list) {
        // Uses a plain ConditionProjectionVisitor with any-match on combined conditions, so one
        // supported leaf is enough here. The limit and formula checks happen per condition in
        // split.
        return PolarsEnv.isGlobalSupportFilterPushDown() && parserContext.isPushTableAuth() && CollectionUtils.isNotEmpty(list) && list.stream().anyMatch(condition -> conditionPushDownParser.conditionSupport(condition, new ConditionProjectionVisitor(), false));
    }

    /**
     * 支持下推的条件加到下推集合，遇到不支持的条件后其余条件都不下推
     * 遇到聚合条件时先合并并下推之前的下推条件
     */
    @Override
    public Map<FilterType, List<Condition>> split(List<Condition> list) {
        Map<FilterType, List<Condition>> map = new HashMap<>(2);
        List<Condition> conditionsPushDown = new ArrayList<>();
        // Once true, every later condition goes to NOT_PUSH, so the PUSH entries are always a
        // leading run of the input, in order.
        boolean stopPush = false;
        String filterTempString = null;
        Map<String, String> dataSourceProperties = parserContext.getDataSourceProperties();
        // Captured before the loop, because mergePushConditions may write a new filter into the
        // auth properties during it.
        if (dataSourceProperties.containsKey("filter")) {
            filterTempString = dataSourceProperties.get("filter");
        }

        for (Condition condition : list) {
            // For [c1 pushable, c2 aggregate and pushable, c3 not pushable]: c1 goes to PUSH and
            // the pending list. c2 first merges and clears [c1], then goes to PUSH and the new
            // pending list. c3 and everything after it go to NOT_PUSH.
            if (!stopPush && conditionPushDownParser.conditionSupportPushDown(condition)) {
                try {
                    Boolean isAggCondition = condition.accept(new AggConditionVisitor());
                    if (isAggCondition) {
                        /* 获取所有下推条件，获取最终下推条件并下推，如果失败则后续过滤条件都不下推 */
                        stopPush = mergePushConditions(conditionsPushDown);
                        // Cleared whether or not the merge succeeded, so the next aggregate
                        // condition merges only conditions pushed after this one.
                        conditionsPushDown.clear();
                    }
                    Condition conditionTransfer = conditionTransfer(condition);
                    addCondition(FilterType.PUSH, map, conditionTransfer);
                    conditionsPushDown.add(conditionTransfer);
                } catch (Exception e) {
                    stopPush = true;
                    FineLoggerFactory.getLogger().warn("filter push down convert failed ", e);
                    addCondition(FilterType.NOT_PUSH, map, condition);
                }
            } else {
                stopPush = true;
                addCondition(FilterType.NOT_PUSH, map, condition);
            }
        }

        if (filterTempString != null) {
            parserContext.putAuthProperties("filter", filterTempString);
        } else {
            parserContext.removeAuthProperties("filter");
        }

        return map;
    }


    /**
     * Returns true when the merged condition cannot be turned into a filter property, meaning
     * pushing must stop. Returns false after writing the property. If the data source filter
     * parses to F and the pending list is [c1, c2], the result is and(F, and(c1, c2)).
     */
    private boolean mergePushConditions(List<Condition> conditions) {
        /* 合并 spider 侧下推条件和数据连接上的 filter 条件 */
        Condition mergeCondition = BaseRestrictions.and(conditions);
        Map<String, String> dataSourceProperties = parserContext.getDataSourceProperties();
        if (dataSourceProperties.containsKey("filter")) {
            Optional<Condition> optionalCondition = AuthConditionHelper.parseCondition(dataSourceProperties.get("filter"));
            if (optionalCondition.isPresent()) {
                mergeCondition = BaseRestrictions.and(optionalCondition.get(), mergeCondition);
            }
        }
        /* 由于 filter 下推条件中的字段为原始元字段，需要进行下名称转化的操作 */
        List<Condition> updateCondition = new ConditionUpdater(parserContext.getRelationFieldAliasNameMap()).updateConditionProjectionName(Collections.singletonList(mergeCondition));
        /* 尝试 filter 条件下推 */
        Optional<String> optionalS = AuthConditionHelper.filterProperties(updateCondition);
        if (optionalS.isPresent()) {
            parserContext.putAuthProperties("filter", optionalS.get());
            return false;
        } else {
            return true;
        }
    }

    /**
     * A list is created on the first condition of a type, so a type with no conditions has no key
     * in the map. An empty input therefore yields an empty map.
     */
    private void addCondition(FilterType filterType, Map<FilterType, List<Condition>> map, Condition condition) {
        List<Condition> conditions = map.get(filterType);
        if (conditions != null) {
            conditions.add(condition);
        } else {
            map.put(filterType, new ArrayList<>(Collections.singletonList(condition)));
        }
    }

    /**
     * 转换过滤条件
     *
     * @param condition 过滤条件
     * @return 转换后的过滤条件
     */
    private Condition conditionTransfer(Condition condition) {
        // Rewrites the condition against this relation node and context. The rewritten form is the
        // one stored in PUSH and merged.
        return condition.accept(new TransferConditionVisitor(relationNode, parserContext, null));
    }


}
