/*
 * A TagProcedure marker type used for the SQL engine stage.
 */
package com.solberix.direct.impl.hyper;

import com.solberix.procedure.TagProcedure;

public interface SqlEngineProcedure<C, R> extends TagProcedure<C, R> {
}
