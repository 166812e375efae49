package com.solberix.procedure.routing;

import com.solberix.procedure.TagProcedure;

/**
 * A procedure that decides itself whether it handles the criteria.
 */
public interface StrategyProcedure<C, R> extends Strategy<C>, TagProcedure<C, R> {
}
