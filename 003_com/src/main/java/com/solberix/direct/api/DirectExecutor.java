/*
 * Single-method contract that turns a MODEL input into a RESULT.
 */
package com.solberix.direct.api;

public interface DirectExecutor<RESULT, MODEL> {

    RESULT execute(MODEL model);
}
