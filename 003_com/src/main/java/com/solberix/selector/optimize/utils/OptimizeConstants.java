/*
 * Holds a delimiter and one-letter codes for the query node kinds group, table, sort, limit,
 * filter, project, join and CTE.
 */
package com.solberix.selector.optimize.utils;

public class OptimizeConstants {

    public static final String DELIMITER = "-";

    public class DESCRIPTION {
        public static final String GROUP = "G";
        public static final String TABLE = "T";
        public static final String SORT = "S";
        public static final String LIMIT = "L";
        public static final String FILTER = "F";
        public static final String PROJECT = "P";
        public static final String JOIN = "J";
        public static final String CTE = "C";
    }
}
