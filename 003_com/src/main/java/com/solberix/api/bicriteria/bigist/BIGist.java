/*
 * Header that exposes a projection and accepts a BIGistVisitor, returning whatever the visitor
 * computes.
 */
package com.solberix.api.bicriteria.bigist;

import com.solberix.api.bicriteria.BIHeader;
import com.solberix.api.criterion.projection.Projection;

public interface BIGist extends BIHeader {
    <T> T accept(BIGistVisitor<T> visitor);

    Projection getProjection();
}
