/*
 * Reads a JSON text through a set of JsonPath expressions and returns one column of values per
 * expression, in the collection's iteration order. parseToTable first collects, for each
 * expression, the concrete paths it matches and checks their segment structure, then reads the
 * values themselves. When every column has the same length and the structure is regular, the
 * values are returned directly. Otherwise it rejects expressions that would need a cross join,
 * inserts null rows for skipped array indexes, and hands the columns to JsonFlatter to align them
 * with the longest column.
 */
package com.fr.dp.json;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.JsonParseErrorCode;
import com.fr.dp.json.path.PathHandler;
import com.fr.dp.util.StringUtils;
import com.fr.third.jayway.jsonpath.Configuration;
import com.fr.third.jayway.jsonpath.DocumentContext;
import com.fr.third.jayway.jsonpath.JsonPath;
import com.fr.third.jayway.jsonpath.Option;
import com.fr.third.jayway.jsonpath.internal.path.PathCompiler;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.org.apache.commons.lang3.tuple.Triple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class JsonParser {
    /**
     * Computed once so that per-expression compilation in the readers is skipped entirely when no
     * expression is a function path.
     */
    private final boolean hasFunctionPath;
    private final Collection<String> jsonPathList;

    public JsonParser(Collection<String> jsonPathList) {
        this.jsonPathList = jsonPathList;
        this.hasFunctionPath = jsonPathList.stream().anyMatch(this::isFunctionPath);
    }

    /**
     * A FineDPException passes through unchanged, while any other failure is wrapped as a common
     * parse error. Empty input returns one list holding a null per expression.
     */
    public List<List<Object>> parseToTable(String json) {
        if (StringUtils.isEmpty(json)) {
            return Collections.singletonList(Collections.nCopies(jsonPathList.size(), null));
        }
        try {
            Triple<List<List<String>>, Boolean, Boolean> detailPathMatrixInfo = getDetailPathMatrixInfo(json);
            boolean isNormal = detailPathMatrixInfo.getMiddle();
            List<List<String>> detailPathMatrix = detailPathMatrixInfo.getLeft();
            Pair<List<List<Object>>, Boolean> pair = parse4Origin(json);
            List<List<Object>> origin = pair.getLeft();
            boolean hasSameRowNumber = pair.getRight();
            // The fast path needs equal column lengths and every first path reaching every segment
            // level of the deepest one.
            if (hasSameRowNumber && isNormal) {
                return origin;
            }
            // Thrown before handlePathAndData, so no path or data list has been changed yet.
            if (detailPathMatrixInfo.getRight()) {
                throw FineDPException.asException(JsonParseErrorCode.JSON_PARSE_CROSS_JOIN_ERROR);
            }
            // Must run before the reference column is chosen, because inserting null rows changes
            // column sizes.
            handlePathAndData(detailPathMatrix, origin);
            JsonFlatter jsonFlatter = new JsonFlatter(origin, detailPathMatrix, getMaxRowLengthIndex(origin));
            return jsonFlatter.flat();
        } catch (FineDPException e) {
            throw e;
        } catch (Exception e) {
            throw FineDPException.asException(JsonParseErrorCode.JSON_PARSE_COMMON_ERROR, e);
        }
    }

    /**
     * Left holds the concrete paths each expression matches, read with AS_PATH_LIST; middle and
     * right come from checkCrossJoin. SUPPRESS_EXCEPTIONS keeps a failing read from throwing.
     */
    private Triple<List<List<String>>, Boolean, Boolean> getDetailPathMatrixInfo(String json) {

        List<List<String>> detailPathMatrix = new ArrayList<>();
        DocumentContext context = JsonPath.using(Configuration.builder()
                        .options(Option.AS_PATH_LIST, Option.SUPPRESS_EXCEPTIONS, Option.DEFAULT_PATH_LEAF_TO_NULL).build())
                .parse(json);
        int maxLengthIndex = 0;
        int maxLength = Integer.MIN_VALUE;
        int i = 0;
        List<String[]> spiltPathList = new ArrayList<>();
        for (String path : jsonPathList) {
            List<String> pathList;
            if (hasFunctionPath && isFunctionPath(path)) {
                // Only the first element returned by PathHandler.splitPath is read as a path list.
                String[] splitPath = PathHandler.splitPath(path);
                pathList = context.read(splitPath[0]);
            } else {
                pathList = context.read(path);
            }
            detailPathMatrix.add(pathList);
            // Only the first matched path is split to measure depth. The deepest expression
            // becomes the reference for checkCrossJoin, with ties keeping the earlier one and
            // index 0 kept when every list is empty.
            if (!pathList.isEmpty()) {
                String handledPath = PathHandler.handlePath(pathList.get(0));
                String[] splitPath = handledPath.split(PathHandler.SEPARATOR);
                spiltPathList.add(splitPath);
                if (splitPath.length > maxLength) {
                    maxLength = splitPath.length;
                    maxLengthIndex = i;
                }
            } else {
                // The empty array keeps spiltPathList aligned with jsonPathList.
                spiltPathList.add(new String[0]);
            }
            i++;
        }

        Pair<Boolean, Boolean> pair = checkCrossJoin(spiltPathList, maxLengthIndex);
        return Triple.of(detailPathMatrix, pair.getLeft(), pair.getRight());
    }

    /**
     * Left: every path has a segment at every level. Right: some level holds more than one
     * distinct wildcard segment, i.e. the paths would need a cross join.
     */
    private Pair<Boolean, Boolean> checkCrossJoin(List<String[]> spiltPathList, int maxLengthIndex) {
        boolean isNormal = true;
        boolean crossJoin = false;
        if (spiltPathList.isEmpty()) {
            return Pair.of(true, false);
        }
        int maxLength = spiltPathList.get(maxLengthIndex).length;
        // Example: if three expressions' first paths split into 3, 3 and 2 segments, level 2
        // collects only two segments and isNormal becomes false. If one level collects two
        // different segments that both contain [*], crossJoin becomes true.
        for (int i = 0; i < maxLength; i++) {
            List<String> list = new ArrayList<>();
            for (String[] spiltPath : spiltPathList) {
                if (spiltPath.length > i) {
                    list.add(spiltPath[i]);
                }
            }
            if (jsonPathList.size() != list.size()) {
                isNormal = false;
            }
            if (list.stream().filter(value -> value.contains("[*]")).collect(Collectors.toSet()).size() > 1) {
                crossJoin = true;
            }
        }
        return Pair.of(isNormal, crossJoin);
    }

    /**
     * hasSameRowNumber compares each column's size with the first column's size. Plain paths use
     * ALWAYS_RETURN_LIST, so even a single match comes back as a list.
     */
    private Pair<List<List<Object>>, Boolean> parse4Origin(String json) {
        List<List<Object>> originResult = new ArrayList<>();
        Configuration jsonConfiguration = Configuration.defaultConfiguration().addOptions(Option.SUPPRESS_EXCEPTIONS, Option.DEFAULT_PATH_LEAF_TO_NULL);
        DocumentContext context = JsonPath.using(jsonConfiguration.addOptions(Option.ALWAYS_RETURN_LIST)).parse(json);
        // Configuration.addOptions returns a new configuration, so this context lacks
        // ALWAYS_RETURN_LIST. A function's non-list result is then wrapped in a one-element list.
        DocumentContext context1 = hasFunctionPath ? JsonPath.using(jsonConfiguration).parse(json) : null;

        boolean hasSameRowNumber = true;
        for (String s : jsonPathList) {
            List<Object> read;
            if (hasFunctionPath && isFunctionPath(s)) {
                Object result = context1.read(s);
                read = result instanceof List ? (List<Object>) result : Collections.singletonList(result);
            } else {
                read = context.read(s);
            }
            if (!originResult.isEmpty() && read.size() != originResult.get(0).size()) {
                hasSameRowNumber = false;
            }
            originResult.add(read);
        }
        return Pair.of(originResult, hasSameRowNumber);
    }


    /**
     * Compiles the expression on every call; an invalid expression throws here, directly from the
     * constructor or wrapped when reached inside parseToTable.
     */
    private boolean isFunctionPath(String path) {
        return PathCompiler.compile(path).isFunctionPath();
    }


    /**
     * Changes the path and data lists in place, so both must be modifiable. The first split row's
     * size sets how many segment positions are scanned, and each position is gap-filled
     * separately.
     */
    private void handlePathAndData(List<List<String>> detailPathMatrix, List<List<Object>> origin) {
        int len = detailPathMatrix.size();
        for (int i = 0; i < len; i++) {
            List<String> pathList = detailPathMatrix.get(i);
            List<Object> dataList = origin.get(i);
            if (!pathList.isEmpty()) {
                List<List<String>> splitData = PathHandler.splitPathList(pathList);
                int colLen = splitData.get(0).size();
                for (int colIndex = 0; colIndex < colLen; colIndex++) {
                    updatePathAndData(splitData, pathList, dataList, colIndex);
                }
            }
        }
    }

    /**
     * Fills gaps in the array indexes of one path segment by inserting the missing paths
     * with null data.
     */
    private void updatePathAndData(List<List<String>> splitData, List<String> pathList, List<Object> dataList,
                                   int colIndex) {
        // index stays -1 until the first gap is filled. After that it tracks where the current row
        // now sits in pathList, shifted by all earlier insertions.
        int lastValue = -1;
        int index = -1;
        int rowLen = splitData.size();
        for (int rowIndex = 0; rowIndex < rowLen; rowIndex++) {
            String value = splitData.get(rowIndex).get(colIndex);
            // Scanning stops at the first non-numeric segment, so only a leading run of numeric
            // values is checked.
            if (!StringUtils.isNumber(value)) {
                break;
            }
            int parsedInt = Integer.parseInt(value);
            int gap = parsedInt - lastValue;
            // Example: values 0 then 3 give gap 3, so k runs 2 then 1 and paths with 1 and 2 are
            // inserted at positions 1 and 2 with null data. index then ends at 4, the position of
            // the next original row. The first value is never filled from below, and equal or
            // decreasing values insert nothing.
            if (lastValue != -1 && gap > 1) {
                List<String> list = splitData.get(rowIndex - 1);
                for (int k = gap - 1; k > 0; k--) {
                    if (index == -1) {
                        index = rowIndex;
                    }
                    // The previous row's split segments serve as the template, with only this
                    // position rewritten before the path is generated.
                    list.set(colIndex, String.valueOf(parsedInt - k));
                    pathList.add(index, PathHandler.generatePath(list));
                    dataList.add(index, null);
                    index++;
                }
            }
            if (index != -1) {
                index++;
            }
            lastValue = parsedInt;
        }
    }

    /**
     * Returns the first of the longest columns, or -1 when origin is empty.
     */
    private int getMaxRowLengthIndex(List<List<Object>> origin) {

        int maxRowLength = Integer.MIN_VALUE;
        int maxRowLengthIndex = -1;
        int i = 0;
        for (List<Object> list : origin) {
            if (list.size() > maxRowLength) {
                maxRowLengthIndex = i;
                maxRowLength = list.size();
            }
            i++;
        }
        return maxRowLengthIndex;
    }

}
