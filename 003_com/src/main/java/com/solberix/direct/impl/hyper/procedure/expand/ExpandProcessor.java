/*
 * Two-phase contract: expand rewrites the criteria, then operate adapts the result.
 */
package com.solberix.direct.impl.hyper.procedure.expand;

public interface ExpandProcessor<C, R> {
    C expand(C crt);

    R operate(R result);
}
