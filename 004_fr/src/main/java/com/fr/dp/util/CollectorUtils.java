/*
 * Joins strings with newlines and puts one more in front, so "a", "b" give "\na\nb" and an empty
 * stream gives "\n".
 */
package com.fr.dp.util;

import java.util.stream.Collector;
import java.util.stream.Collectors;

public class CollectorUtils {

    public static final Collector<CharSequence, ?, String> JOIN_BY_NEW_LINE_WITH_PREFIX_NEW_LINE_COLLECTOR = Collectors.collectingAndThen(Collectors.joining("\n"), s -> "\n" + s);
}
