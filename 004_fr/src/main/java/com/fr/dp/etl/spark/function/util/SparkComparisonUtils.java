/*
 * Builds Spark SQL that compares two tables through a full join on null-safe equality of their
 * join columns. Every query first selects a comparison-type column computed by nested case
 * expressions. In the default view it then selects the left table's original columns and chosen
 * right columns; in the details view it selects only the join and compared columns of both sides.
 * Callers pass nameLabels as an output map, and each builder records a label (type, left, join, or
 * right plus a name) for every column it selects.
 */
package com.fr.dp.etl.spark.function.util;

import com.fr.dp.etl.common.comparison.ComparisonViewMode;
import com.fr.dp.etl.util.SparkEtlUtils;
import com.fr.stable.StableUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class SparkComparisonUtils {

    /**
     * Alias of the comparison-type column, which is labelled type in nameLabels.
     */
    private static final String FDL_COMPARISON_TYPE = "fdl_comparison_type";

    public static String getSelectComparisonSql(Map<String, String> joinNames,
                                                Map<String, String> comparisonColumns,
                                                List<String> originalTableField,
                                                List<String> flags,
                                                String leftTable,
                                                String rightTable,
                                                List<String> comparisonTableReturnFields,
                                                Map<String, String> nameLabels,
                                                ComparisonViewMode viewMode) {
        // For join map {id→uid} and tables a and b the result reads select ... from a full join b
        // on ((a.`id` <=> b.`uid`)). Because <=> is used, two null keys also match.
        String sql = "select %s from %s full join %s on %s";
        String selectedColumnSql = getSelectedColumnSql(joinNames, comparisonColumns, originalTableField, flags, leftTable, rightTable, comparisonTableReturnFields, nameLabels, viewMode);
        String columnsEqualsSql = getColumnsEqualsSql(joinNames, leftTable, rightTable);

        return String.format(sql, selectedColumnSql, leftTable, rightTable, columnsEqualsSql);
    }

    private static String getSelectedColumnSql(Map<String, String> joinNames, Map<String, String> comparisonColumns, List<String> originalTableField, List<String> flags,
                                               String leftTable, String rightTable, List<String> comparisonTableReturnFields, Map<String, String> nameLabels, ComparisonViewMode viewMode) {
        // Only DETAILS has its own column layout; every other view mode uses the default layout.
        switch (viewMode) {
            case DETAILS:
                return getDetailsSelectedColumnSql(joinNames, comparisonColumns, flags, leftTable, rightTable, nameLabels);
            default:
                return getDefaultSelectedColumnSql(joinNames, comparisonColumns, originalTableField, flags, leftTable, rightTable, comparisonTableReturnFields, nameLabels);
        }
    }

    private static String getDetailsSelectedColumnSql(Map<String, String> joinNames, Map<String, String> comparisonColumns,
                                                      List<String> flags, String leftTable, String rightTable, Map<String, String> nameLabels) {
        List<String> allColumnSqlsWithComparisonType = new ArrayList<>();
        //比对类型
        allColumnSqlsWithComparisonType.add(getComparisonTypeSql(joinNames, comparisonColumns, flags, leftTable, rightTable));
        nameLabels.put(FDL_COMPARISON_TYPE, "type");

        //左表的关联字段和比对字段
        Set<String> leftColumns = new HashSet<>();
        // The set drops a column that is both a join and a compared column, and HashSet iteration
        // gives these columns no fixed order.
        leftColumns.addAll(joinNames.keySet());
        leftColumns.addAll(comparisonColumns.keySet());

        allColumnSqlsWithComparisonType.addAll(
                dealLeftJoinAndCompareColumns(leftColumns, leftTable, nameLabels)
        );

        //右表的关联字段和比对字段，与左表字段重名时加序号重命名
        Set<String> rightColumns = new HashSet<>();
        rightColumns.addAll(joinNames.values());
        rightColumns.addAll(comparisonColumns.values());

        allColumnSqlsWithComparisonType.addAll(
                dealRightJoinAndCompareColumns(leftColumns, rightColumns, rightTable, nameLabels)
        );

        return StableUtils.join(allColumnSqlsWithComparisonType, ",");

    }

    private static List<String> dealLeftJoinAndCompareColumns(Set<String> leftColumns, String tableName, Map<String, String> nameLabels) {
        leftColumns.forEach(e -> {
            String s = nameLabels.put(e, "left");
        });
        // Left columns keep their own names with no alias, and each is labelled left.
        return new ArrayList<>(getAllColumnSqlList(
                new ArrayList<>(leftColumns), tableName));
    }

    private static List<String> dealRightJoinAndCompareColumns(Set<String> leftColumns, Set<String> rightColumns, String tableName, Map<String, String> nameLabels) {
        // The copies are lower-cased so name clashes are found regardless of case, and
        // finalLeftColumns also collects each alias as it is picked.
        Set<String> finalLeftColumns = lowerCaseStringSet(leftColumns);
        Set<String> lowerRightColumns = lowerCaseStringSet(rightColumns);

        return rightColumns.stream()
                .map(e -> {
                    String name = e.toLowerCase();
                    String rename = e;
                    int i = 1;
                    // The counter is appended to the original name, not to the last attempt: with
                    // left columns {id, id1}, right column Id becomes Id2. Renames are checked
                    // against left names, other right names and aliases already chosen.
                    while (finalLeftColumns.contains(name) || (!rename.equals(e) && lowerRightColumns.contains(name))) {
                        rename = e + i;
                        name = rename.toLowerCase();
                        i++;
                    }
                    finalLeftColumns.add(name);
                    // The label keeps the original right name after right, so Id renamed to Id2 is
                    // labelled rightId.
                    String label = "right" + e;
                    nameLabels.put(rename, label);

                    // Selects the right column by its original name under the chosen alias.
                    return getTableToColumnName(tableName, e) + " as " + SparkEtlUtils.column(rename);
                }).collect(Collectors.toList());
    }

    private static Set<String> lowerCaseStringSet(Set<String> set) {
        return set.stream().map(String::toLowerCase).collect(Collectors.toSet());
    }


    private static String getDefaultSelectedColumnSql(Map<String, String> joinNames, Map<String, String> comparisonColumns, List<String> originalTableField, List<String> flags, String leftTable, String rightTable, List<String> comparisonTableReturnFields, Map<String, String> nameLabels) {
        List<String> allColumnSqlsWithComparisonType = new ArrayList<>();
        //比对类型
        allColumnSqlsWithComparisonType.add(getComparisonTypeSql(joinNames, comparisonColumns, flags, leftTable, rightTable));
        nameLabels.put(FDL_COMPARISON_TYPE, "type");

        //添加所有的原始的字段
        Map<String, String> allColumnSqls = getAllColumnSqls(originalTableField, leftTable);
        allColumnSqls.keySet().forEach(e->{
            String s = nameLabels.put(e, "left");
        });

        //关联字段替换为逻辑主键的取值
        Map<String, String> primaryKeyColumnSqls = getLogicalPrimaryKeyColumnSqls(joinNames, leftTable, rightTable);
        // putAll overwrites the plain left entries of the join columns. Join columns missing from
        // originalTableField get an entry, but the sort below does not select them.
        replacePrimaryKeySql(allColumnSqls, primaryKeyColumnSqls);
        //关联字段标记为join
        joinNames.keySet().forEach(e->{
            // Join columns are relabelled after every field was marked left, so join wins.
            String s = nameLabels.put(e, "join");
        });

        // Restores the order of originalTableField, since the map keeps no order.
        allColumnSqlsWithComparisonType.addAll(sortAllColumnSqls(originalTableField, allColumnSqls));
        allColumnSqlsWithComparisonType.addAll(getComparisonTableReturnFieldSqls(joinNames, originalTableField, rightTable,comparisonTableReturnFields, nameLabels));
        return StableUtils.join(allColumnSqlsWithComparisonType, ",");
    }


    /**
     * 根据字段对比筛选的对比2表字段sql
     */
    private static List<String> getComparisonTableReturnFieldSqls(Map<String, String> joinNames, List<String> originalTableField, String rightTable,List<String> comparisonTableReturnFields, Map<String, String> nameLabels) {
        // Right return fields are renamed against left names case-insensitively, and each chosen
        // alias is added so later fields avoid it too. With left [name] and return fields [Name,
        // Name1], Name becomes Name1 and Name1 becomes Name11.
        Set<String> leftNames = originalTableField.stream().map(String::toLowerCase).collect(Collectors.toSet());
        Set<String> rightJoinNames = joinNames.values().stream().map(String::toLowerCase).collect(Collectors.toSet());
        return comparisonTableReturnFields.stream().map(e -> {
                    String name = e.toLowerCase();
                    String rename = e;
                    int i = 1;
                    while (leftNames.contains(name)) {
                        rename = e + i;
                        name = rename.toLowerCase();
                        i++;
                    }
                    leftNames.add(name);
                    String label = "right";
                    // A returned field that is a right join column, matched case-insensitively, is
                    // labelled join instead of right.
                    if(rightJoinNames.contains(e.toLowerCase())){
                        label = "join";
                    }
                    nameLabels.put(rename, label);
                    return getTableToColumnName(rightTable, e) + " as " + SparkEtlUtils.column(rename);
                }
        ).collect(Collectors.toList());
    }

    private static List<String> getAllColumnSqlList(List<String> fieldArray, String tableName) {
        return fieldArray.stream().map(column -> {
            return getTableToColumnName(tableName, column);
        }).collect(Collectors.toList());
    }

    private static Map<String, String> getAllColumnSqls(List<String> originalTableField, String leftTable) {
        return originalTableField.stream().collect(Collectors.toMap(
                leftColumn -> leftColumn, leftColumn -> getTableToColumnName(leftTable, leftColumn)));
    }

    private static void replacePrimaryKeySql(Map<String, String> allColumnSqls, Map<String, String> primaryKeyColumnSqls) {
        allColumnSqls.putAll(primaryKeyColumnSqls        );
    }

    private static List<String> sortAllColumnSqls(List<String> originalTableField, Map<String, String> allColumnSqls) {
        return originalTableField.stream().map(allColumnSqls::get).collect(Collectors.toList());
    }

    private static String getComparisonTypeSql(Map<String, String> joinNames, Map<String, String> comparisonNames,
                                               List<String> relationMark, String leftTable, String rightTable) {
        List<String> comparisonConditionSql = getComparisonConditionSqls(joinNames, comparisonNames, leftTable, rightTable);
        StringBuilder sql = new StringBuilder();
        // Builds nested cases from the flags. Each flag but the last pairs with the condition at
        // the same index, the last flag is the final else, and one end closes each case. With four
        // flags f0 to f3 this gives case when delete then f0 else case when add then f1 else case
        // when identical then f2 else f3 end end end. Only three conditions exist, so the flags
        // must hold one to four entries, and a single flag yields just that constant.
        int relationMarkSize = relationMark.size();
        String caseWhenSql = " case when %s then %s else ";
        for(int i=0; i<relationMarkSize - 1; i++) {
            sql.append(String.format(caseWhenSql, comparisonConditionSql.get(i), withConstantValue(relationMark.get(i))));
        }
        sql.append(withConstantValue(relationMark.get(relationMarkSize - 1)));
        for (int i = 0; i < relationMarkSize - 1; i++) {
            sql.append(" end ");
        }
        sql.append(" as ").append(getAlias(FDL_COMPARISON_TYPE));
        return sql.toString();
    }


    private static List<String> getComparisonConditionSqls(Map<String, String> joinNames, Map<String, String> comparisonNames,
                                                           String leftTable, String rightTable) {
        List<String> comparisonConditionSqls = new ArrayList<>();
        // Order matters: condition i is paired with flag i, and the first condition that holds
        // decides the type.
        comparisonConditionSqls.add(getDeleteConditionSql(joinNames, leftTable, rightTable));
        comparisonConditionSqls.add(getAddConditionSql(joinNames, leftTable, rightTable));
        comparisonConditionSqls.add(getIdenticalConditionSql(joinNames, comparisonNames, leftTable, rightTable));
        return comparisonConditionSqls;
    }

    private static String getDeleteConditionSql(Map<String, String> joinNames, String leftTable, String rightTable) {
        // True when every left join key is null and at least one right join key is not.
        return getAnd(
                getPrimaryKeyAllNullSql(joinNames.keySet(), leftTable),
                getPrimaryKeyNotAllNullSql(joinNames.values(), rightTable)
        );
    }

    private static String getAddConditionSql(Map<String, String> joinNames, String leftTable, String rightTable) {
        // The mirror case: some left key is set and every right key is null.
        return getAnd(
                getPrimaryKeyNotAllNullSql(joinNames.keySet(), leftTable),
                getPrimaryKeyAllNullSql(joinNames.values(), rightTable)
        );
    }

    private static String getIdenticalConditionSql(Map<String, String> joinNames, Map<String, String> comparisonNames,
                                                   String leftTable, String rightTable) {
        // Join and compared columns must all be null-safe equal. With no compared columns, getAnd
        // drops the empty part, so only the join keys are compared.
        return getAnd(
                getColumnsEqualsSql(joinNames, leftTable, rightTable),
                getColumnsEqualsSql(comparisonNames, leftTable, rightTable)
        );
    }

    private static String withConstantValue(String comparisonTypeValue) {
        // Wraps the flag in double quotes, so the case yields it as a string constant.
        return String.format("\"%s\"", comparisonTypeValue);
    }

    private static String getColumnsEqualsSql(Map<String, String> columnNames, String leftTable, String rightTable) {
        return getAnd(
                columnNames.keySet().stream().map(leftColumn -> {
                    // Left column k is paired with the right column mapped from k, for example
                    // (a.`id` <=> b.`uid`).
                    return String.format("(%s <=> %s)", getTableToColumnName(leftTable, leftColumn), getTableToColumnName(rightTable, columnNames.get(leftColumn)));
                }).toArray(String[]::new)
        );

    }

    private static Map<String, String> getLogicalPrimaryKeyColumnSqls(Map<String, String> joinNames, String leftTable, String rightTable) {
        // One when-condition is shared by every join column, so all keys switch to the right side
        // together.
        String joinColumnWhenCondition = getLogicalPrimaryColumnWhenCondition(joinNames, leftTable, rightTable);
        return joinNames.keySet().stream().collect(Collectors.toMap(
                leftColumn -> leftColumn,
                leftColumn -> getLogicalPrimaryColumnConditionSql(joinColumnWhenCondition, leftTable, leftColumn, rightTable, joinNames.get(leftColumn))
                ));
    }

    private static String getLogicalPrimaryColumnConditionSql(String whenCondition, String leftTable, String leftColumn, String rightTable, String rightColumn) {
        // For id→uid this yields case when C then b.`uid` else a.`id` end as `id`, keeping the
        // left name as the alias.
        return String.format(
                " case when %s then %s else %s end as %s",
                whenCondition,
                getTableToColumnName(rightTable, rightColumn),
                getTableToColumnName(leftTable, leftColumn),
                getAlias(leftColumn)
        );
    }



    private static String getLogicalPrimaryColumnWhenCondition(Map<String, String> joinNames, String leftTableName, String rightTableName) {
        // Same expression as the delete condition, so right-side key values are used on exactly
        // the rows that condition matches.
        return getAnd(
                getPrimaryKeyAllNullSql(joinNames.keySet(), leftTableName),
                getPrimaryKeyNotAllNullSql(joinNames.values(), rightTableName)
        );
    }

    private static String getPrimaryKeyAllNullSql(Collection<String> joinColumnNames, String tableName) {
        return getAnd(
                joinColumnNames.stream()
                .map(columnName -> {
                    // Once getAnd wraps and joins the parts, this gives (a.`x` is null ) and
                    // (a.`y` is null ).
                    return String.format("%s is null ", getTableToColumnName(tableName, columnName));
                }).toArray(String[]::new)
        );
    }

    private static String getAnd(String ...conditions) {
        return StableUtils.join(
                Arrays.stream(conditions).filter(StringUtils::isNotEmpty).map(condition -> {
                    return String.format("(%s)", condition);
                }).collect(Collectors.toList()), " and "
        );
    }

    private static String getPrimaryKeyNotAllNullSql(Collection<String> joinColumnNames, String tableName) {
        return getOr(
                joinColumnNames.stream()
                .map(columnName -> {
                    // An or of is-not-null tests, true when at least one key column has a value.
                    return String.format("%s is not null ", getTableToColumnName(tableName, columnName));
                }).toArray(String[]::new)
        );
    }

    private static String getOr(String ...conditions) {
        return StableUtils.join(
                Arrays.stream(conditions).filter(StringUtils::isNotEmpty).map(condition -> {
                    return String.format("(%s)", condition);
                }).collect(Collectors.toList()), " or "
        );
    }

    private static String getTableToColumnName(String tableName, String columnName) {
        // Backticks quote the column so names with spaces or reserved words resolve, while the
        // table name is used bare.
        return String.format("%s.`%s`", tableName, columnName);
    }

    private static String getAlias(String columnName) {
        return String.format("`%s`", columnName);
    }

}
