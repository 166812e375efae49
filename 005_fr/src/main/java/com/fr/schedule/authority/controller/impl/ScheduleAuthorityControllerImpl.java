/*
 * Presents schedule tasks as a two-level authority tree built on demand. The root id has every
 * task as a child, and every other id is a leaf whose parent is the root. Nodes are created from
 * ids alone with only taskId set, and the task list is fetched from the schedule task controller
 * each time children are requested.
 */
package com.fr.schedule.authority.controller.impl;

import com.fr.decision.authority.controller.BaseExternalAuthorityController;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.dp.auth.infrastructure.utils.AuthorityUtils;
import com.fr.schedule.authority.controller.ScheduleAuthorityController;
import com.fr.schedule.authority.data.ScheduleAuthority;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The schedule authority tree: one root and every task directly under it.
 */
public class ScheduleAuthorityControllerImpl extends BaseExternalAuthorityController<ScheduleAuthority>
        implements ScheduleAuthorityController {

    /**
     * Entity type of schedule authorities.
     */
    public static final int AUTH_TYPE = 6;

    public ScheduleAuthorityControllerImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public int getAuthorityEntityType() {
        return AUTH_TYPE;
    }

    @Override
    public ScheduleAuthority getById(String id) throws Exception {
        // Builds the node from the id alone, without checking that a task with that id exists.
        return new ScheduleAuthority().taskId(id);
    }

    @Override
    public List<ScheduleAuthority> find(QueryCondition condition) throws Exception {
        List<ScheduleAuthority> result = new ArrayList<ScheduleAuthority>();
        // AuthorityUtils reduces the condition to a list of ids, and each id becomes a node.
        for (String id : AuthorityUtils.filterExternalQueryCondition(condition)) {
            result.add(new ScheduleAuthority().taskId(id));
        }
        return result;
    }

    @Override
    public ScheduleAuthority findParent(String authorityId) throws Exception {
        // The root is the only node without a parent; any other id, known or not, gets the root as
        // its parent.
        if (StringUtils.equals(authorityId, ScheduleAuthority.ROOT_ID)) {
            return null;
        }
        return new ScheduleAuthority().taskId(ScheduleAuthority.ROOT_ID);
    }

    @Override
    public List<ScheduleAuthority> findChildren(String authorityId, QueryCondition condition) throws Exception {
        // Only the root has children, and for it every task id is returned as a child.
        if (!StringUtils.equals(authorityId, ScheduleAuthority.ROOT_ID)) {
            return Collections.emptyList();
        }
        List<ScheduleAuthority> result = new ArrayList<ScheduleAuthority>();
        for (String id : findAllChildrenId(authorityId)) {
            result.add(new ScheduleAuthority().taskId(id));
        }
        return result;
    }

    @Override
    public Set<String> findAllChildrenId(String authorityId) throws Exception {
        if (!StringUtils.equals(authorityId, ScheduleAuthority.ROOT_ID)) {
            return Collections.emptySet();
        }
        // A new condition from QueryFactory.create() is passed with no restriction added here. The
        // LinkedHashSet keeps the returned order and drops duplicate ids.
        return new LinkedHashSet<String>(ScheduleContext.getInstance().getScheduleTaskController().findAllTaskId(QueryFactory.create()));
    }
}
