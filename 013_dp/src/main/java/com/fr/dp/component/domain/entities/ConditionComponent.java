/*
 * Holds a branching component's list of condition items, each pointing at a next node by id.
 * changeId remaps those targets after ids change, and executeRender builds a copy whose items have
 * parameters rendered in.
 */
package com.fr.dp.component.domain.entities;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.component.domain.entities.entity.DPConditionItem;
import com.fr.dp.condition.entity.item.AbstractConditionItem;
import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.param.DPParam;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ConditionComponent extends AbstractComponent {

    List<DPConditionItem> conditionItems;


    public List<DPConditionItem> getConditionItems() {
        return conditionItems;
    }

    public void setConditionItems(List<DPConditionItem> conditionItems) {
        this.conditionItems = conditionItems;
    }

    @Override
    public void changeId(Map<String, String> idMap) {
        for (AbstractConditionItem conditionItem : conditionItems) {
            // Ids absent from idMap are kept. For example, with idMap {a: b}, an item pointing at
            // a now points at b, while one pointing at c keeps c.
            conditionItem.setNextNodeId(idMap.getOrDefault(conditionItem.getNextNodeId(), conditionItem.getNextNodeId()));
        }
    }

    @Override
    public Component executeRender(List<DPParam> params) {
        ConditionComponent renderedComponent = new ConditionComponent();
        renderedComponent.setId(id);
        renderedComponent.setName(name);
        // A null or empty list is passed to the copy as the same reference rather than rebuilt.
        if (CollectionUtils.isEmpty(conditionItems)) {
            renderedComponent.setConditionItems(conditionItems);
        } else {
            renderedComponent.setConditionItems(conditionItems.stream()
                    .map(conditionItem -> conditionItem.renderParam(params))
                    .collect(Collectors.toList()));
        }
        return renderedComponent;
    }

    @Override
    public void executeCheck(BuildLog workBuildLog) {
        // There are no checks, so a condition component never adds build errors.
        return;
    }
}
