/*
 * Extends projection naming to window and date-function projections, so that a date function is
 * named after the projection it wraps.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.impl.criterion.projection.ProjectionNameVisitor;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;

import java.util.Optional;

public class ExtendProjectionNameVisitor extends ProjectionNameVisitor implements ExtendProjectionVisitor<Optional<String>> {
    @Override
    public Optional<String> visit(WindowProjection windowProjection) {
        // Window projections yield no name, so they never match a date field name in the name
        // comparisons callers make.
        return Optional.empty();
    }

    @Override
    public Optional<String> visit(DateFunctionProjection dateFunctionProjection) {
        // Recursing with this same visitor unwraps nested date functions until it reaches a
        // projection that the inherited naming handles.
        return dateFunctionProjection.getProjection().accept(this);
    }
}
