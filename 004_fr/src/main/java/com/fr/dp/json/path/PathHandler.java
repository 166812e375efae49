/*
 * Normalises and splits JSON path strings. handlePath replaces each bracketed numeric index with
 * "[*]" followed by SEPARATOR. splitPathList cuts paths into segments at square brackets, and
 * generatePath joins segments back into bracket form. splitPath separates a trailing function call
 * or "length" from a dotted path. All methods are static and share only the constants below.
 */
package com.fr.dp.json.path;

import com.fr.third.guava.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 处理json路径, 把type[2].result[1]这种类型的路径变成 type[*]result[*]
 * 并将路径切割 分多次进行解析
 */
public class PathHandler {

    /**
     * Matches a bracketed index, possibly empty, only at the very end of a string, e.g. the "[3]"
     * in "a.b[3]".
     */
    public  static final String ENDS_WITH_NUMERIC_BRACKET_REGEX = "(\\[[0-9]*\\]$)";
    public static final String CONTAINS_NUMERIC_BRACKET_REGEX = "(\\[[0-9]*\\])";
    private static final Set<String> FUNCTION_PATH = Sets.newHashSet("length");
    /**
     * Random for each JVM run, so the marker differs between runs and is unlikely to appear in
     * real path text.
     */
    public static final String SEPARATOR = UUID.randomUUID().toString();

    /**
     * 将各种路径形式转化为统一形式，eg: type => type, type[2].result => type[*]$result[*], [2][3].result[1].name => [*]$[*]$result[*]$name
     *
     * @param path
     * @return
     */
    public static String handlePath(String path) {
        // Empty brackets match too: "type[2].result[]" becomes "type[*]" + SEPARATOR +
        // ".result[*]" + SEPARATOR.
        return path.replaceAll(CONTAINS_NUMERIC_BRACKET_REGEX, "[*]" + SEPARATOR);
    }

    /**
     * 切割路径，按方括号将每条路径切分为若干段
     * @param pathList
     * @return
     */
    public static List<List<String>> splitPathList(List<String> pathList) {
        List<List<String>> columns = new ArrayList<>();
        if(pathList == null || pathList.isEmpty()) {
            return columns;
        }
        int len = pathList.size();
        for(int i = 0; i < len; i++) {
            columns.add(new ArrayList<>());
        }
        int pathCount = pathList.size();
        for (int i = 0; i < pathCount; i++) {
            // Inner list i belongs to pathList[i]; e.g. "a[b][c]" splits into "a", "b", "", "c",
            // and the empty piece between "][" is dropped below.
            String[] parts = pathList.get(i).split("\\[|\\]");
            for (String part : parts) {
                if (!part.isEmpty()) {  // 避免空串进入列表
                    columns.get(i).add(part);
                }
            }
        }
        return columns;
    }

    /**
     * 根据切割后的字段名（字段路径）和字段路径最后一级对应的value生成完整路径
     * @param list
     * @return
     */
    public static String generatePath(List<String> list) {
        if(list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        int len = list.size();
        // Reverses splitPathList: ["a","b","c"] gives "a[b][c]"; the first segment is never
        // bracketed.
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                stringBuilder.append(list.get(i));
            } else {
                stringBuilder.append("[").append(list.get(i)).append("]");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * * 分割最后的方法, 分为字段路径和jsonpath的方法
     * *
     * * @param jsonPath
     * * @return
     * *
     */
    public static String[] splitPath(String jsonPath) {
        int lastDotIndex = jsonPath.lastIndexOf(".");
        if (lastDotIndex == -1) {
            return new String[]{jsonPath, ""};
        }
        String prefixPath = jsonPath.substring(0, lastDotIndex);
        String function = jsonPath.substring(lastDotIndex + 1);
        // "a.b.length" gives {"a.b","length"} and "a.b.size()" gives {"a.b","size()"}, while
        // "a.b.c" keeps the whole path with an empty function part.
        if(function.contains("(") || FUNCTION_PATH.contains(function)) {
            return new String[]{prefixPath, function};
        } else {
            return new String[]{jsonPath, ""};
        }
    }

}
