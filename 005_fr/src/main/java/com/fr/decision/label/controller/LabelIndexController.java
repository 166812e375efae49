/*
 * Adds, finds and removes label-to-object associations by query condition, and lists the label ids
 * of the matching ones.
 */
package com.fr.decision.label.controller;

import com.fr.decision.label.data.LabelIndex;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

/**
 * 标签关联的存取
 */
public interface LabelIndexController {

    void addLabelIndexList(List<LabelIndex> labelIndexList) throws Exception;

    List<LabelIndex> find(QueryCondition condition) throws Exception;

    /**
     * Removes every association that matches the condition.
     */
    void remove(QueryCondition condition) throws Exception;

    /**
     * @return 符合条件的关联所指的标签id
     */
    List<String> getLabelIndexLabelIdListByCondition(QueryCondition condition) throws Exception;
}
