/*
 * Inspects Spark logical plans to find data source tables that are read more than once in one
 * query, optionally translating them to the view ids that introduced them. Also strips the
 * expected-token list from parser error messages and creates random temporary view ids.
 */
package com.fr.dp.etl.util;

import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.catalyst.plans.logical.LogicalPlan;
import org.apache.spark.sql.catalyst.plans.logical.View;
import org.apache.spark.sql.execution.datasources.v2.DataSourceV2Relation;
import org.apache.spark.sql.execution.datasources.v2.DataSourceV2ScanRelation;

import scala.collection.JavaConversions;

public class SparkSQLUtil {

    /**
     * 分析DataFrame加载的数据表使用情况
     *
     * @param frame 被分析的 DataFrame
     * @return 在优化后的执行计划中出现多次的数据表名称
     */
    public static List<String> getMultipleSourceTableUsage(Dataset<Row> frame) {
        // Source names are counted over the optimized plan, so a table read twice appears as two
        // scan relations here. Only names counted more than once are returned, each once.
        LogicalPlan optimize = frame.queryExecution().optimizedPlan();

        List<String> sourceNames = new ArrayList<>();
        traverseOptimizedPlan(optimize, sourceNames);

        return sourceNames.stream()
                .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()))
                .entrySet()
                .stream()
                .filter(e -> e.getValue() > 1)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    /**
     * 分析DataFrame加载的数据表使用情况
     *
     * @param frame 被分析的 DataFrame
     * @return 被多次引用的数据表所对应的视图id
     */
    public static List<String> getMultipleUsedTableNames(Dataset<Row> frame) {
        // 优化后的语句剥离了视图部分，将视图部分替换成了表的引用部分
        LogicalPlan optimize = frame.queryExecution().optimizedPlan();
        // 解析后的语句依然保留了视图部分
        optimize = frame.queryExecution().analyzed();

        // 将视图部分导出，为了查到数据表对应的视图id
        AtomicReference<String> nameCache = new AtomicReference<>();
        // 数据表名称得到的视图id
        Map<String, String> nameVidMap = new HashMap<>();
        // The first optimizedPlan result is not used. The analyzed plan is walked here because it
        // still contains the View nodes that tie each relation name to a view id.
        traverseAnalyzedPlan(optimize, nameCache, nameVidMap);

        // 收集优化后执行计划中的数据表名称
        optimize = frame.queryExecution().optimizedPlan();
        List<String> sourceNames = new ArrayList<>();
        traverseOptimizedPlan(optimize, sourceNames);

        // A table read twice but never reached through a view has no map entry and is filtered
        // out. distinct collapses tables that map to the same view id.
        return sourceNames.stream()
                .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()))
                .entrySet()
                .stream()
                // 出现多次的数据表
                .filter(e -> e.getValue() > 1)
                // 变为视图id
                .map(e -> nameVidMap.get(e.getKey()))
                // 排除没有对应视图id的数据表
                .filter(StringUtils::isNotEmpty)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Pre-order walk over children and then subqueries. The cache holds the identifier of the most
     * recently visited View and is never reset, so any later DataSourceV2Relation, even outside
     * that view's subtree, maps to it. Class equality is exact, so subclasses of these nodes are
     * ignored.
     */
    private static void traverseAnalyzedPlan(LogicalPlan lp, AtomicReference<String> cache, Map<String, String> cacheMap) {
        if (lp.getClass().equals(View.class)) {
            cache.set(((View) lp).desc().identifier().identifier());
        } else if (lp.getClass().equals(DataSourceV2Relation.class) && StringUtils.isNotEmpty(cache.get())) {
            cacheMap.put(((DataSourceV2Relation) lp).name(), cache.get());
        }
        JavaConversions.seqAsJavaList(lp.children()).forEach(l -> traverseAnalyzedPlan(l, cache, cacheMap));
        JavaConversions.seqAsJavaList(lp.subqueries()).forEach(l -> traverseAnalyzedPlan(l, cache, cacheMap));
    }

    /**
     * Collects one name for each DataSourceV2ScanRelation found in children and subqueries,
     * keeping duplicates so the caller can count repeated reads.
     */
    private static void traverseOptimizedPlan(LogicalPlan lp, List<String> usage) {
        if (lp.getClass().equals(DataSourceV2ScanRelation.class)) {
            usage.add(((DataSourceV2ScanRelation) lp).name());
        }
        JavaConversions.seqAsJavaList(lp.children()).forEach(l -> traverseOptimizedPlan(l, usage));
        JavaConversions.seqAsJavaList(lp.subqueries()).forEach(l -> traverseOptimizedPlan(l, usage));
    }

    /**
     * 简化错误信息
     *
     * @param msg 错误信息
     * @return 去除了无效信息的错误信息
     */
    public static String simplifyErrorMsg(String msg) {
        // 去除expecting {...}
        msg = msg.replaceAll("expecting \\{.*?}", "");
        // The non-greedy pattern removes from "expecting {" up to the first "}". For example,
        // "mismatched input 'x' expecting {'(', 'SELECT'}" becomes "mismatched input 'x' ". msg
        // must not be null, and because "." does not cross line breaks, a list spanning lines is
        // left in place.
        return msg;
    }

    /**
     * 生成临时视图id
     *
     * @return 临时视图id
     */
    public static String generateTempViewId() {
        // The UUID with its dashes removed leaves 32 hex characters after the prefix, so the id is
        // unique in practice.
        return "fdl_temp_view_" + UUID.randomUUID().toString().replace("-", "");
    }
}
