package com.solberix.api.criterion.projection;

import com.solberix.constant.Type;

/**
 * One output column of a query: a field, a constant, a function or a formula, with an optional alias.
 */
public interface Projection {

    /**
     * The alias if there is one, otherwise a name derived from the projection itself.
     */
    String getName();

    String getAlias();

    Type getType();

    <T> T accept(ProjectionVisitor<T> visitor);

    <T> T accept(ExtendProjectionVisitor<T> visitor);
}
