/*
 * Reports whether an internal type name cannot be pivoted, by exact, case-sensitive match against
 * the single listed name "Bytes".
 */
package com.fr.dp.etl.spark.function.util;

import com.fr.third.guava.collect.Lists;

import java.util.List;

public class SparkPivotUtils {
    private static final List<String> UNSUPPORTED_INTERNAL_TYPES = Lists.newArrayList("Bytes");

    public static boolean isPivotUnsupportedType(String internalTypeName) {
        return UNSUPPORTED_INTERNAL_TYPES.contains(internalTypeName);
    }
}
