/*
 * Splits user-typed lists of IDs or numbers into pieces after removing ASCII spaces and turning
 * full-width separators into ASCII ones.
 */
package com.fr.dp.component.domain.entities.entity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class MessageUtils {

    /**
     * A regex, so split breaks on a literal bar; used as a replaceAll replacement it writes a
     * plain bar.
     */
    public static final String OR = "\\|";

    /**
     * Keeps empty pieces except trailing ones, which String.split drops, so "a,,b," gives ["a",
     * "", "b"]. A null input throws.
     */
    public static String[] formatCommaSelectionsWithArray(String selections) {
        return formatCommaSelections(selections).split(",");
    }

    /**
     * Drops empty pieces, so "" gives an empty list.
     */
    public static List<String> formatCommaSelectionsWithList(String selections) {
        return Arrays.stream(formatCommaSelections(selections).split(","))
                .filter(s -> !s.isEmpty())
                .collect(Collectors.toList());
    }

    public static String formatCommaSelections(String selections) {
        return selections.replaceAll(" ", "").replaceAll("，", ",");
    }

    public static List<String> formatOrSelectionsWithList(String selections) {
        return Arrays.stream(formatOrSelections(selections).split(OR))
                .filter(s -> !s.isEmpty())
                .collect(Collectors.toList());
    }

    public static String formatOrSelections(String selections) {
        return selections.replaceAll(" ", "").replaceAll("｜", OR);
    }
}
