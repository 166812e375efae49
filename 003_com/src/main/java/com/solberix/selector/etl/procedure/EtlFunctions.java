/*
 * Hands callers the execution-plan function, from ETLContext to QueryFrame, that a fresh
 * ExecPlanFactory picks for a dialect name, which may be null.
 */
package com.solberix.selector.etl.procedure;

import com.solberix.api.etl.ETLContext;
import com.solberix.selector.etl.flow.QueryFrame;
import com.solberix.selector.etl.procedure.plan.ExecPlanFactory;

import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public class EtlFunctions {
    public static Function<ETLContext, QueryFrame> chain(@Nullable String dialectName) {
        return new ExecPlanFactory().getPlan(dialectName);
    }
}
