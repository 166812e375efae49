/*
 * Two shared constants: a row-count limit and a name prefix.
 */
package com.solberix.direct.impl.hyper;

public class HyperConstants {
    public static final int CONTROLLER_ROW_LIMIT = 10000 + 1;

    public static final String CASEWHEN_PREFIX = "casewhen_";
}
