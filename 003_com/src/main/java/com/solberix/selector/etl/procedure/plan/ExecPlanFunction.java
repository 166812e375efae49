/*
 * Contract for building a QueryFrame from an ETLContext; getFamily supplies the key
 * ExecPlanFactory registers it under.
 */
package com.solberix.selector.etl.procedure.plan;

import com.solberix.api.etl.ETLContext;
import com.solberix.selector.etl.flow.QueryFrame;
import com.fr.data.core.db.dialect.DefaultDialect;

import java.util.function.Function;

public interface ExecPlanFunction extends Function<ETLContext, QueryFrame> {
    default String getFamily() {
        return DefaultDialect.class.getName();
    }

}
