/*
 * Extracts parts of a CREATE TABLE statement with case-insensitive regular expressions: the ORDER
 * BY field list, the argument of CollapsingMergeTree, and the engine name. Each extractor uses
 * only the first match in the text. validCMTTable combines all three to check that a statement
 * declares ordering fields, a sign field and the expected engine.
 */
package com.fr.dp.datasource.util;

import com.fr.dp.util.StringUtils;
import com.fr.stable.collections.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateTableStatementParser {

    /**
     * 解析建表语句，提取ORDER BY字段
     *
     * @param createTableSql 建表语句
     * @return ORDER BY字段列表
     */
    public static List<String> extractOrderByFields(String createTableSql) {
        List<String> fields = new ArrayList<>();
        // The capture stops at the first whitespace, e.g. "ORDER BY id,ts SETTINGS" captures
        // "id,ts", which then splits into ["id", "ts"].
        String patternString = "ORDER BY\\s*([^\\s]+)";
        Pattern pattern = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(createTableSql);

        // With no ORDER BY the list stays empty rather than null.
        if (matcher.find()) {
            String orderByClause = matcher.group(1);
            // 查找所有字段名
            String[] orderByFields = orderByClause.split(",");
            for (String field : orderByFields) {
                fields.add(field.trim());
            }
        }
        return fields;
    }

    /**
     * 解析建表语句，提取 CollapsingMergeTree 的 sign 字段
     *
     * @param createTableSql 建表语句
     * @return sign 字段名
     */
    public static String extractSignField(String createTableSql) {
        String signField = null;
        // Captures everything between the parentheses, e.g. "CollapsingMergeTree(sign)" gives
        // "sign"; with no match the method returns null.
        String patternString = "CollapsingMergeTree\\(([^\\)]+)\\)";
        Pattern pattern = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(createTableSql);

        if (matcher.find()) {
            String fieldDeclaration = matcher.group(1);
            // fieldDeclaration 已经是去掉括号的内容
            signField = fieldDeclaration.trim();
        }
        return signField;
    }

    /**
     * 获取建表语句的引擎类型
     *
     * @param createTableSql 建表语句
     * @return 引擎类型（如 MergeTree, ReplacingMergeTree, CollapsingMergeTree 等）
     */
    public static String extractEngineType(String createTableSql) {
        String engineType = null;
        // Takes the word characters after ENGINE =, e.g. "ENGINE = CollapsingMergeTree(sign)"
        // gives "CollapsingMergeTree"; with no match it returns null.
        String patternString = "ENGINE\\s*=\\s*(\\w+)";
        Pattern pattern = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(createTableSql);

        if (matcher.find()) {
            engineType = matcher.group(1);
        }
        return engineType;
    }

    public static boolean validCMTTable(String createTableSql, String engineTypeName) {
        List<String> orderByFields = extractOrderByFields(createTableSql);
        String sign = extractSignField(createTableSql);
        // True only if there is at least one ORDER BY field, the sign is non-empty, and the
        // extracted engine equals engineTypeName; the statement is parsed once per extractor.
        return !CollectionUtils.isEmpty(orderByFields) &&
                StringUtils.isNotEmpty(sign) && StringUtils.equals(extractEngineType(createTableSql), engineTypeName);
    }
}
