/*
 * Lets a selector node use model-based table creation only when its base table is a ModelEntity
 * and no earlier-comparison or topN/AVG-comparison filter rules it out. A rejection for those
 * filters is stored in the node's model context.
 */
package com.solberix.selector.translator.node.model;

import com.solberix.api.criterion.Table;
import com.solberix.config.SystemConfigManager;
import com.solberix.impl.criterion.entity.model.ModelEntity;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.selector.translator.window.WindowFunctionHelper;

public class ModelTableCreateStrategy implements TableCreateStrategy {
    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        if (selectorNode.getContext().getModelContext().isForbidden()) {
            return false;
        }
        // 未开启自动earlier且包含比较earlier的条件时不走模型
        if (!SystemConfigManager.getSystemConfig().autoEarlier() && ConditionHelper.hasCompareEarlierCondition(selectorNode.getEarlierFilters())) {
            // Once forbidden, later match calls on the same context stop at the first check.
            selectorNode.getContext().getModelContext().setForbidden(true);
            return false;
        }
        // 含topN或比较AVG条件且方言无法用窗口函数实现时不走模型
        if (selectorNode.getSubQueryFilters().values().stream().anyMatch(c -> ConditionHelper.hasTopNCondition(c) || ConditionHelper.hasCompareAVGCondition(c)) && !WindowFunctionHelper.topNCompareAvgConditionByWindowFunction(selectorNode.getContext().initDialect(baseTable).getDialect())) {
            selectorNode.getContext().getModelContext().setForbidden(true);
            return false;
        }
        return baseTable instanceof ModelEntity;
    }

    @Override
    public TableCreator process(SelectorNode selectorNode) {
        // Returns a new ModelTableCreator on every call.
        return new ModelTableCreator();
    }
}
