/*
 * Stores LabelIndex beans as LabelIndexEntity rows through one DAOSession and turns found rows
 * back into beans. Every method works directly on the session and opens no transaction of its own.
 */
package com.fr.decision.label.controller;

import com.fr.decision.label.data.LabelIndex;
import com.fr.decision.label.entity.LabelIndexEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签关联表上的存取
 */
public class LabelIndexControllerImpl implements LabelIndexController {

    private final DAOSession session;

    public LabelIndexControllerImpl(DAOSession session) {
        this.session = session;
    }

    @Override
    public void addLabelIndexList(List<LabelIndex> labelIndexList) throws Exception {
        // Each bean is added with a separate session.add call, in list order.
        for (LabelIndex index : labelIndexList) {
            session.add(LabelIndexEntity.fromBean(index));
        }
    }

    @Override
    public List<LabelIndex> find(QueryCondition condition) throws Exception {
        List<LabelIndex> result = new ArrayList<>();
        for (LabelIndexEntity entity : session.find(condition, LabelIndexEntity.class)) {
            result.add(entity.createBean());
        }
        return result;
    }

    @Override
    public void remove(QueryCondition condition) throws Exception {
        // Deletes every row that matches the condition in one call.
        session.remove(condition, LabelIndexEntity.class);
    }

    @Override
    public List<String> getLabelIndexLabelIdListByCondition(QueryCondition condition) throws Exception {
        // One id per matching row, so a label linked to several objects appears several times.
        List<String> ids = new ArrayList<>();
        for (LabelIndexEntity entity : session.find(condition, LabelIndexEntity.class)) {
            ids.add(entity.getLabelId());
        }
        return ids;
    }
}
