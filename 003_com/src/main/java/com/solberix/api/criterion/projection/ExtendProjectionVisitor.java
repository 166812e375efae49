package com.solberix.api.criterion.projection;

import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;

/**
 * A projection visitor that also handles the extended kinds: window and date-function projections.
 */
public interface ExtendProjectionVisitor<T> extends ProjectionVisitor<T> {

    T visit(WindowProjection projection);

    T visit(DateFunctionProjection projection);
}
