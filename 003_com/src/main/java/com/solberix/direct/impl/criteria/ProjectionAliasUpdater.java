package com.solberix.direct.impl.criteria;

import com.solberix.api.criterion.projection.Projection;

/**
 * Rebuilds a projection under a new alias; with goThrough its sub projections get the alias too.
 */
public class ProjectionAliasUpdater extends com.solberix.adapt.parser.impl.utils.ProjectionAliasUpdater {

    public ProjectionAliasUpdater(Projection projection, String alias) {
        super(projection, alias);
    }

    public ProjectionAliasUpdater(Projection projection, String alias, boolean goThrough) {
        super(projection, alias, goThrough);
    }
}
