/*
 * Builds names from one static counter shared across all callers: "window_" plus a number for
 * derived tables and "__window__" plus a number for window columns, so table and field numbers
 * interleave.
 */
package com.solberix.selector.translator.window;

import com.solberix.selector.translator.helper.IndexCounter;

public class WindowAliasGenerator {

    private static final String PREFIX_TABLE = "window_";

    private static final String PREFIX_FIELD = "__window__";

    private static IndexCounter counter = new IndexCounter();

    public static String generate() {
        return PREFIX_TABLE + counter.Count();
    }
    public static String generateField() {
        return PREFIX_FIELD + counter.Count();
    }
}
