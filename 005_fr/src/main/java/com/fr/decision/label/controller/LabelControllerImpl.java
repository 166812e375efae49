/*
 * Answers label lookups by querying LabelEntity rows through the DAOSession given at construction.
 */
package com.fr.decision.label.controller;

import com.fr.decision.label.entity.LabelEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签表上的标签查询
 */
public class LabelControllerImpl implements LabelController {

    private final DAOSession session;

    public LabelControllerImpl(DAOSession session) {
        this.session = session;
    }

    @Override
    public List<String> getLabelNameListByIds(List<String> ids) throws Exception {
        List<String> names = new ArrayList<>();
        // Null or empty input returns an empty list without running a query.
        if (ids == null || ids.isEmpty()) {
            return names;
        }
        // One IN query covers all ids. Names follow the order of the returned rows, not the order
        // of ids, and unknown ids add nothing.
        List<LabelEntity> labels = session.find(QueryFactory.create().addRestriction(RestrictionFactory.in("id", ids)), LabelEntity.class);
        for (LabelEntity label : labels) {
            names.add(label.getName());
        }
        return names;
    }

    @Override
    public String getLabelIdByName(String name) throws Exception {
        // findOne on the name; when no row matches, the result is null.
        LabelEntity label = session.findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("name", name)), LabelEntity.class);
        return label == null ? null : label.getId();
    }
}
