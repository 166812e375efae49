/*
 * Returns currentName if topNames lacks it; otherwise appends the first free counter from 1, so
 * with "a" and "a1" taken it gives "a2".
 */
package com.solberix.adapt.parser.impl.utils;

import java.util.List;

public class NamesChecker {

    public static String dealWithNames(List<String> topNames, String currentName) {
        int count = 1;
        if (!topNames.contains(currentName)) {
            return currentName;
        }
        while (topNames.contains(currentName + count)) {
            count++;
        }
        return currentName + count;
    }
}
