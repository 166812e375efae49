/*
 * Rebuilds a field gist with its projection rewritten through BICriteriaTransformUtils.transform,
 * using the projection visitor given at construction. The result is a new BIFieldGist rather than
 * the visited instance.
 */
package com.solberix.impl.bicriteria.visitor;

import com.solberix.api.bicriteria.BICriteriaTransformUtils;
import com.solberix.api.bicriteria.bigist.BIFieldGist;
import com.solberix.api.bicriteria.bigist.BIGist;
import com.solberix.api.bicriteria.bigist.BIGistVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;

public class BIGistTransformerVisitor implements BIGistVisitor<BIGist> {
    private ProjectionVisitor<Projection> projectionVisitor;

    public BIGistTransformerVisitor(ProjectionVisitor<Projection> projectionVisitor) {
        this.projectionVisitor = projectionVisitor;
    }

    @Override
    public BIGist visit(BIFieldGist gist) {
        return new BIFieldGist(updateProjection(gist.getProjection()));
    }

    /**
     * Every projection this visitor rewrites goes through the one stored visitor.
     */
    private Projection updateProjection(Projection projection) {
        return BICriteriaTransformUtils.transform(projection, projectionVisitor);
    }
}
