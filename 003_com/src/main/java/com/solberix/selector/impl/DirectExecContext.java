/*
 * Execution context whose exec type is always the fixed value 2.
 */
package com.solberix.selector.impl;

import com.solberix.selector.api.ExecContext;

public class DirectExecContext implements ExecContext {
    @Override
    public int getExecType() {
        return 2;
    }
}
