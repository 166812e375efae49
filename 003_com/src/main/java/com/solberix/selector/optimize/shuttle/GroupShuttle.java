/*
 * Rebuilds grouping keys with each projection passed through the given projection shuttle. A plain
 * group rewrites its single projection. Grouping sets rewrite every projection list and keep the
 * number and order of the sets.
 */
package com.solberix.selector.optimize.shuttle;

import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.group.GroupVisitor;
import com.solberix.impl.criterion.group.GroupImpl;
import com.solberix.impl.criterion.group.GroupingSets;

import java.util.stream.Collectors;

public class GroupShuttle implements GroupVisitor<Group> {
    private ProjectionShuttle projectionShuttle;

    public GroupShuttle(ProjectionShuttle projectionShuttle) {
        this.projectionShuttle = projectionShuttle;
    }

    @Override
    public Group visit(GroupImpl group) {
        return new GroupImpl(ShuttleHelper.shuttleProjection(
                group.getProjection(), projectionShuttle));
    }

    @Override
    public Group visit(GroupingSets groupingSets) {
        return new GroupingSets(groupingSets.getProjectionsList().stream()
                .map(projections -> ShuttleHelper.shuttleProjections(projections, projectionShuttle))
                .collect(Collectors.toList()));
    }
}
