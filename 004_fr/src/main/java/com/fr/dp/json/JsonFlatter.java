/*
 * Pads the shorter value columns of a parsed JSON table so each one has as many rows as the
 * reference column chosen by maxRowLengthIndex, using each value's concrete JSON path to decide
 * which rows it belongs to. detailPathMatrix holds, at the same positions as origin, the concrete
 * path of every value. flat sends one-value columns to getListForSingle and longer ones to
 * getListForMulti. Both match paths through findLongestCommonPrefixIndex, which compares paths
 * character by character and then trims the shared prefix back to a bracket boundary.
 */
package com.fr.dp.json;

import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonFlatter {

    private static final Pattern PATH_CONTAINS_NUMERIC_BRACKET_PATTERN = Pattern.compile("(\\[[0-9]*\\])");
    private static final Pattern PATH_END_WITH_NUMERIC_BRACKET_PATTERN = Pattern.compile("(\\[[0-9]*\\]$)");
    /**
     * Matches two or more adjacent single-digit brackets such as [0][1]; an index with two or more
     * digits, as in [10][1], does not match.
     */
    private static final Pattern MULTI_DIMENSIONAL_ARRAY_PATTERN = Pattern.compile("\\[\\d\\](\\[\\d\\])+");
    private final List<List<Object>> origin;
    private final List<List<String>> detailPathMatrix;
    private final int maxRowLengthIndex;

    public JsonFlatter(List<List<Object>> origin, List<List<String>> detailPathMatrix, int maxRowLengthIndex) {
        this.origin = origin;
        this.maxRowLengthIndex = maxRowLengthIndex;
        this.detailPathMatrix = detailPathMatrix;
    }

    /**
     * Mutates and returns origin itself; a replaced column may be an immutable nCopies list, so
     * callers must not add to it afterwards. Columns already as long as the reference column are
     * left as they are.
     */
    public List<List<Object>> flat() {
        int maxRowLength = origin.get(maxRowLengthIndex).size();
        int colLength = origin.size();
        for (int colIndex = 0; colIndex < colLength; colIndex++) {
            List<Object> curCol = origin.get(colIndex);
            int rowSize = curCol.size();
            if (rowSize != maxRowLength) {
                if (rowSize == 0) {
                    origin.set(colIndex, Collections.nCopies(maxRowLength, null));
                } else if (rowSize == 1) {
                    origin.set(colIndex, getListForSingle(colIndex, curCol, maxRowLength));
                } else {
                    origin.set(colIndex, getListForMulti(colIndex, curCol, maxRowLength));
                }
            }
        }
        return origin;
    }

    /**
     * The single value is repeated on every row in three cases: its path has no numeric bracket,
     * no reference path shares a usable prefix (index -1), or two reference paths tie for the
     * longest prefix. Otherwise it lands only on the matching row and the other rows stay null.
     */
    private List<Object> getListForSingle(int colIndex, List<Object> curCol, int maxRowLength) {
        List<String> maxRowLengthPahtList = detailPathMatrix.get(this.maxRowLengthIndex);
        List<Object> list = new ArrayList<>(Collections.nCopies(maxRowLength, null));
        String curPath = detailPathMatrix.get(colIndex).get(0);
        Pair<Integer, Boolean> pair = findLongestCommonPrefixIndex(curPath, maxRowLengthPahtList);
        int index = pair.getLeft();
        Object object = curCol.get(0);
        if (!PATH_CONTAINS_NUMERIC_BRACKET_PATTERN.matcher(curPath).find()) {
            list = Collections.nCopies(maxRowLength, object);
        } else if (index == -1) {
            list = Collections.nCopies(maxRowLength, object);
        } else if (pair.getRight()) {
            list = Collections.nCopies(maxRowLength, object);
        } else {
            list.set(index, object);
        }
        return list;
    }

    /**
     * Fills curCol in place, so it must be mutable. Example: reference paths $['a'][0]['b'],
     * $['a'][1]['b'], $['a'][2]['b'] and this column's paths $['a'][0]['c'], $['a'][2]['c'] give
     * row 2 the value at position 1, row 1 null (its best prefix trims to $a'] and yields -1), and
     * row 0 the value at position 0.
     */
    private List<Object> getListForMulti(int colIndex, List<Object> curCol, int maxRowLength) {
        List<String> maxRowLengthPahtList = detailPathMatrix.get(this.maxRowLengthIndex);
        List<String> curColPathList = detailPathMatrix.get(colIndex);
        // Pads with nulls first so every reference row index can be written with set.
        for (int i = curCol.size(); i < maxRowLength; i++) {
            curCol.add(null);
        }
        int index;

        // Walk backwards so that values are moved before their source rows get overwritten
        for (int rowIndex = maxRowLength - 1; rowIndex >= 0; rowIndex--) {
            index = findLongestCommonPrefixIndex(maxRowLengthPahtList.get(rowIndex), curColPathList).getLeft();
            if (index != -1) {
                curCol.set(rowIndex, curCol.get(index));
            } else {
                curCol.set(rowIndex, null);
            }
        }
        return curCol;
    }

    /**
     * Finds the path in pathList sharing the longest prefix with str; the right value
     * tells whether another path shares a prefix of the same length.
     */
    private Pair<Integer, Boolean> findLongestCommonPrefixIndex(String str, List<String> pathList) {
        // The seed means a candidate must share more than these three characters to be picked; one
        // sharing exactly three sets the tie flag without choosing an index.
        String longestCommonPrefix = "$['";
        int index = -1;
        boolean hasSameLongestCommonPrefix = false;
        int len = pathList.size();
        for (int i = 0; i < len; i++) {
            String commonPrefix = findLongestCommonPrefix(str, pathList.get(i));
            if (StringUtils.isNotEmpty(commonPrefix)) {
                if (commonPrefix.length() > longestCommonPrefix.length()) {
                    longestCommonPrefix = commonPrefix;
                    index = i;
                    // A strictly longer prefix clears the tie flag, so only ties at the final best
                    // length are reported.
                    hasSameLongestCommonPrefix = false;
                } else if (commonPrefix.length() == longestCommonPrefix.length()) {
                    hasSameLongestCommonPrefix = true;
                }

            }
        }
        // A prefix already ending on a closing bracket is returned without the multi-dimensional
        // check.
        if (longestCommonPrefix.endsWith("]")) {
            return Pair.of(index, hasSameLongestCommonPrefix);
        }
        // The prefix stopped inside a segment, so the [' openers are dropped and the text is cut
        // back to its last ]. For example, $['a'][0][' becomes $a'][0] and $['a'][' becomes $a'].
        longestCommonPrefix = longestCommonPrefix.replaceAll("\\['", "");
        int lastValidIndex = longestCommonPrefix.lastIndexOf("]");
        if (lastValidIndex != longestCommonPrefix.length() - 1) {
            longestCommonPrefix = longestCommonPrefix.substring(0, lastValidIndex + 1);
        }
        return Pair.of(getLongestCommonPrefixIndex(str, longestCommonPrefix, index), hasSameLongestCommonPrefix);
    }

    /**
     * Keeps index only when the trimmed prefix ends in a numeric bracket, so a prefix shared only
     * through object keys, such as $a'], gives -1. Even then, -1 is returned if a
     * multi-dimensional run in str starts before the prefix length and ends after it.
     */
    private int getLongestCommonPrefixIndex(String str, String longestCommonPrefix, int index) {
        if (PATH_END_WITH_NUMERIC_BRACKET_PATTERN.matcher(longestCommonPrefix).find()) {
            int start;
            int end;
            Matcher matcher = MULTI_DIMENSIONAL_ARRAY_PATTERN.matcher(str);
            // A prefix ending inside a multi-dimensional array index does not identify a row
            while (matcher.find()) {
                end = matcher.end();
                start = matcher.start();
                int length = longestCommonPrefix.length();
                if (end > length && start < length) {
                    return -1;
                }
            }
            return index;
        } else {
            return -1;
        }
    }

    /**
     * Returns the shared leading characters, or an empty string when StringUtils.isEmpty reports
     * either input empty.
     */
    private String findLongestCommonPrefix(String str1, String str2) {
        if (StringUtils.isEmpty(str1) || StringUtils.isEmpty(str2)) {
            return "";
        }

        int length = Math.min(str1.length(), str2.length());
        StringBuilder prefix = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if (str1.charAt(i) == str2.charAt(i)) {
                prefix.append(str1.charAt(i));
            } else {
                break;
            }
        }
        return prefix.toString();
    }

}
